/*
 * Stand-in for the crash-report service. It logs what it is given and sends nothing.
 */
package com.veltevio.sdkf.crash;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class CrashReporter {
    private static String uuid;

    public static void init(Context context, String appKey) {
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
        }
        Log.i("CrashReporter", "init " + appKey);
    }

    public static void setChannel(String value) {
        Log.i("CrashReporter", "channel " + value);
    }

    public static void setAppVersion(String value) {
        Log.i("CrashReporter", "app version " + value);
    }

    public static String getUUID() {
        return uuid;
    }
}
