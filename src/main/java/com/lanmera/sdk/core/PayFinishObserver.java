/*
 * Ends a purchase: forwards the error code from gpApi.buy unchanged to the caller's PayListener
 * through the adapter's main-thread notify.
 */
package com.lanmera.sdk.core;

import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.IGPPayObsv;

class PayFinishObserver implements IGPPayObsv {

    final PayResultCallback resultCallback;

    PayFinishObserver(PayResultCallback callback) {
        this.resultCallback = callback;
    }

    @Override
    public void onPayFinish(GPPayResult gpPayResult) {
        resultCallback.adapter.notifyPayResult(resultCallback.listener, gpPayResult.mErrCode);
    }
}
