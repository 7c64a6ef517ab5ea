/*
 * Thin wrappers over android.util.Log at info, debug and error levels. logError passes
 * String.valueOf(msg), so a null message is written as the text null.
 */
package com.lanmera.sdk.core;

import android.util.Log;

public class Logger {
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
