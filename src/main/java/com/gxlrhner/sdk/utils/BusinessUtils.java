/*
 * Two server steps for the third-party channel. thirdPlatformLogin exchanges its session id for a
 * GXL user, and createOrder makes an order and hands it to GXLAPI.payWithThirdPlatform. Both go
 * through JmhyApi, so their listeners run on the main thread. The account id saved at sign-in is
 * shared through GXLAPI.maccountId and sent with each order, so sign-in must come first.
 */
package com.gxlrhner.sdk.utils;

import android.app.Activity;
import android.util.Log;

import com.jalrirel.common.GXLAPI;
import com.jalrirel.common.GXLApiListenerInfo;
import com.jalrirel.common.GXLLoginListener;
import com.jalrirel.http.ApiRequestListener;
import com.jalrirel.model.GXLLoginMessageinfo;
import com.jalrirel.model.GXLPaymentInfo;
import com.jalrirel.model.PayData;
import com.jalrirel.sdk.JmhyApi;

import org.json.JSONObject;

/**
 * The GXL server's side of UC sign-in and payment.
 */
public class BusinessUtils {
    private static final String TAG = "BusinessUtils";

    /**
     * Exchanges the UC session id on the GXL server. Its answer reaches onSuccess as a
     * GXLLoginMessageinfo and keeps the UC account id for payments; a refusal or failure is
     * onCancel.
     */
    public static void thirdPlatformLogin(String sid, final GXLLoginListener listener) {
        JmhyApi.get().thirdPlatformLogin(sid, new ApiRequestListener() {
            @Override
            public void onSuccess(Object data) {
                JSONObject user = (JSONObject) data;
                // Stored statically and read by createOrder, so an order sent before a successful
                // sign-in carries whatever value was there before.
                GXLAPI.maccountId = user.optString("accountId");
                // optString gives empty text for a missing field, so a reply without uid still
                // reaches onSuccess.
                listener.onSuccess(new GXLLoginMessageinfo("success", user.optString("uid"), user.optString("token")));
            }

            @Override
            public void onError(int errorCode) {
                Log.i(TAG, "thirdPlatformLogin error " + errorCode);
                listener.onCancel();
            }
        });
    }

    /**
     * Has the GXL server make the order, then pays it through UC. A failed order is only logged.
     */
    public static void createOrder(final Activity activity, final GXLPaymentInfo payInfo, final GXLApiListenerInfo listener) {
        JmhyApi.get().createOrder(payInfo, GXLAPI.subZeroAndDot(payInfo.getAmount()), GXLAPI.maccountId, new ApiRequestListener() {
            @Override
            public void onSuccess(Object data) {
                JSONObject order = (JSONObject) data;
                // ext is passed on as unparsed text inside PayData.
                PayData payData = new PayData(order.optString("orderid"), order.optString("ext"));
                GXLAPI.payWithThirdPlatform(activity, payInfo, payData, listener);
            }

            @Override
            public void onError(int errorCode) {
                Log.i(TAG, "createOrder error " + errorCode);
            }
        });
    }
}
