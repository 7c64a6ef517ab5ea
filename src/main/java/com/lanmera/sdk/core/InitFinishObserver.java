/*
 * Final step of initSdk: forwards gpApi's init error code unchanged to the game's InitListener.
 * The adapter posts it on the main thread.
 */
package com.lanmera.sdk.core;

import android.util.Log;

import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.IGPSDKInitObsv;

class InitFinishObserver implements IGPSDKInitObsv {

    final InitResultCallback resultCallback;

    InitFinishObserver(InitResultCallback callback) {
        this.resultCallback = callback;
    }

    @Override
    public void onInitFinish(GPSDKInitResult gpsdkInitResult) {

        Log.i("XSDK2GPApi", "onInitFinish:" + gpsdkInitResult.mInitErrCode);
        resultCallback.adapter.notifyInitResult(resultCallback.listener, gpsdkInitResult.mInitErrCode);
    }
}
