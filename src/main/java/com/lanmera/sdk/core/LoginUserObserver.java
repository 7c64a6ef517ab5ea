/*
 * Receives gpApi's login result. Error code 0 sends gpApi's uin, account name, token and the
 * reflected extend info to ServerRequest.login, and LoginResultCallback finishes the flow. Any
 * other code reports 1 to the listener.
 */
package com.lanmera.sdk.core;

import android.content.Context;
import android.util.Log;

import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPUserObsv;
import com.lanmera.xsdk.LoginListener;

class LoginUserObserver implements IGPUserObsv {
    final GpSdkAdapter adapter;
    final Context context;
    final LoginListener listener;

    LoginUserObserver(GpSdkAdapter adapter, Context context, LoginListener listener) {
        this.adapter = adapter;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onFinish(GPUserResult gpUserResult) {
        Log.i("XSDK2GPApi", "onFinish:" + gpUserResult.mErrCode);
        if (gpUserResult.mErrCode == 0) {
            // Each gpApi value falls back to an empty string when gpApi is null. The extend info
            // is null whenever the reflective lookup fails.
            ServerRequest.login(context, adapter.gpApi == null ? "" : adapter.gpApi.getLoginUin(), adapter.gpApi == null ? "" : adapter.gpApi.getAccountName(), adapter.gpApi == null ? "" : adapter.gpApi.getLoginToken(), adapter.loadLoginExtendInfo(), new LoginResultCallback(this));
        } else {
            adapter.notifyLoginResult(listener, 1);
            Logger.log("XSDK2GPApi", "login failed 3");
        }
    }
}
