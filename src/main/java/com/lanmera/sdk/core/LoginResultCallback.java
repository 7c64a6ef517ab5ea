/*
 * Last step of login, after LoginUserObserver. A server reply carrying login_res hands that JSON
 * to gpApi, stores uid, username and access_token on the adapter, reports 0 and starts the
 * heartbeat. Otherwise it reports 1.
 */
package com.lanmera.sdk.core;

import android.util.Log;

import org.json.JSONObject;

class LoginResultCallback implements ResultCallback {
    final LoginUserObserver observer;

    LoginResultCallback(LoginUserObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onResult(int code, JSONObject resObj) {
        // The server code is not checked; only the presence of a login_res object decides success,
        // and a null reply counts as failure.
        JSONObject loginRes = resObj == null ? null : resObj.optJSONObject("login_res");
        if (loginRes != null) {
            observer.adapter.callSetLoginResJson(loginRes.toString());
            // optString turns any of these keys missing from login_res into an empty string.
            observer.adapter.loginUin = loginRes.optString("uid");
            observer.adapter.accountName = loginRes.optString("username");
            observer.adapter.loginToken = loginRes.optString("access_token");

            //通知登录成功
            Log.i("XSDK2GPApi", "login success");
            // Success is posted before the heartbeat starts; the first ping follows 8 s later.
            observer.adapter.notifyLoginResult(observer.listener, 0);

            //开启心跳
            observer.adapter.startHeartBeat();
        } else {
            observer.adapter.notifyLoginResult(observer.listener, 1);
            Log.i("XSDK2GPApi", "login failed 1");
        }
    }

    @Override
    public void onFailure() {
        observer.adapter.notifyLoginResult(observer.listener, 1);
        Logger.log("XSDK2GPApi", "login failed 2");
    }
}
