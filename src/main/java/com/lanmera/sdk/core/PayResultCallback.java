/*
 * Handles the server's pre-order reply. On code 0 it builds a GPSDKGamePayment, fills its serial
 * number and ext from third_pay_res, passes that JSON to gpApi and calls gpApi.buy, whose outcome
 * PayFinishObserver reports.
 */
package com.lanmera.sdk.core;

import android.text.TextUtils;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.lanmera.xsdk.PayListener;
import com.lanmera.xsdk.PayParam;

import org.json.JSONObject;

class PayResultCallback implements ResultCallback{

    final GpSdkAdapter adapter;
    final PayParam param;
    final PayListener listener;

    PayResultCallback(GpSdkAdapter adapter,PayParam param,PayListener listener) {
        this.adapter = adapter;
        this.param = param;
        this.listener = listener;
    }

    @Override
    public void onResult(int code, JSONObject resObj) {
        // Code 0 means the server accepted the pre-order. Any other code shows the server's msg as
        // a toast, if there is one, and reports 1000. A missing result object counts as empty.
        if (resObj == null) {
            resObj = new JSONObject();
        }
        if (code == 0) {
            // A fresh payment is built from the same PayParam, independent of the one used for the
            // pre-order request.
            GPSDKGamePayment payment = PayParamConverter.toGamePayment(param);
            // 预下单
            payment.mSerialNumber = "";
            // The serial number stays empty when the reply lacks third_pay_res. A present object
            // without third_order_no also yields an empty string through optString.
            JSONObject payResJson = resObj.optJSONObject("third_pay_res");
            if (payResJson != null) {
                //设置paymentJson
                Logger.log("XSDK2GPApi", "pay res json:" + payResJson);
                adapter.callSetPayResJson(payResJson.toString());

                payment.mSerialNumber = payResJson.optString("third_order_no");
                payment.mExt = payResJson.optString("third_ext");
            }

            // Without gpApi the purchase never starts, and the listener never hears back.
            if (adapter.gpApi != null) {
                adapter.gpApi.buy(payment, new PayFinishObserver(this));
            }
        } else {
            String tipsMsg = resObj.optString("msg");
            if (!TextUtils.isEmpty(tipsMsg)) {
                ToastUtil.show(tipsMsg);
            }
            adapter.notifyPayResult(listener, 1000);
        }
    }

    @Override
    public void onFailure() {
        // A failed request reports the same 1000 code as a rejected pre-order, but shows no toast.
        adapter.notifyPayResult(listener, 1000);
    }
}
