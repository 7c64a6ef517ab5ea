/*
 * Stand-in for GouxlSDK, the GXL account SDK (a sign-in service, not rebuilt). init succeeds and
 * takes the two AppConfig switches from the game's config; login signs in a new local user with
 * result "success"; switchAccount tells the listener given to setUserListener. The rest logs.
 */
package com.jalrirel.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jalrirel.config.AppConfig;
import com.jalrirel.model.GXLLoginMessageinfo;
import com.jalrirel.model.GXLRoleParam;
import com.jalrirel.utils.ConfigUtils;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class GouxlSDK {
    private static final String TAG = "GouxlSDK";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicInteger USERS = new AtomicInteger();
    private static GXLLogoutListenerInfo sUserListener;

    /** A test's own switch: the result the next sign-ins answer. */
    public static volatile String loginResult = "success";
    /** Whether the float window shows, and the last role reported. */
    public static volatile boolean floatShown;
    public static volatile GXLRoleParam lastRole;

    public static void initInterface(Context context, final GXLInitListener listener) {
        final JSONObject config = ConfigUtils.getConfigData(context);
        MAIN.post(() -> {
            if (config == null) {
                listener.fail("no config");
                return;
            }
            AppConfig.switch_login = config.optString("switch_login");
            AppConfig.is_sdk_float_on = config.optString("is_sdk_float_on");
            listener.Success("success");
        });
    }

    public static void login(Activity activity, final GXLApiListenerInfo listener) {
        final GXLLoginMessageinfo info = new GXLLoginMessageinfo(loginResult,
                "gxl" + USERS.incrementAndGet(), UUID.randomUUID().toString());
        MAIN.post(() -> listener.onSuccess(info));
    }

    public static void showFloat() {
        floatShown = true;
    }

    public static void setUserListener(GXLLogoutListenerInfo listener) {
        sUserListener = listener;
    }

    public static void switchAccount(Activity activity) {
        floatShown = false;
        if (sUserListener != null) {
            sUserListener.onLogout();
        }
    }

    public static void setExtData(Context context, GXLRoleParam roleParam) {
        lastRole = roleParam;
    }

    public static void openCommunity(Activity activity) {
        Log.i(TAG, "openCommunity");
    }

    public static boolean isshowCommunity() {
        return false;
    }

    public static String getChannelid(Context context) {
        return "uc";
    }

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public static void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public static void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public static void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode);
    }
}
