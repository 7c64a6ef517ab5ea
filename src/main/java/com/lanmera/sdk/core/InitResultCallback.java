/*
 * Bridges the server init to the gpApi init. A server reply with any code starts gpApi.initSdk
 * with the GameParams app id and secret key, and InitFinishObserver reports that outcome. A server
 * failure reports 1.
 */
package com.lanmera.sdk.core;

import android.content.Context;
import android.util.Log;

import com.lanmera.xsdk.InitListener;

import org.json.JSONObject;

class InitResultCallback implements ResultCallback {
    final GpSdkAdapter adapter;
    final Context context;
    final InitListener listener;

    InitResultCallback(GpSdkAdapter adapter, Context context, InitListener listener) {
        this.adapter = adapter;
        this.context = context;
        this.listener = listener;

    }

    @Override
    public void onResult(int code, JSONObject resObj) {
        // Without gpApi, the listener is never called after a server reply.
        if (adapter.gpApi != null) {
            adapter.gpApi.initSdk(context, String.valueOf(GameParams.appId), GameParams.secretKey, new InitFinishObserver(this));
        }
    }

    @Override
    public void onFailure() {
        Log.i("XSDK2GPApi", "onInit onFailure");
        adapter.notifyInitResult(listener, 1);
    }
}
