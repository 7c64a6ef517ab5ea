/*
 * The framework's logging switch. Debug mode wins and writes at debug level; otherwise the plain
 * switch, on by default, writes at info level. With both off, nothing is written.
 */
package com.veltevio.sdkf.util;

import android.util.Log;

public class LogUtil {
    private static boolean sLogEnabled = true;
    private static boolean sDebugLogEnabled = false;

    public static void enableLog(boolean enable) {
        sLogEnabled = enable;
    }

    public static void enableDebugLog(boolean enable) {
        sDebugLogEnabled = enable;
    }

    public static void log(String tag, String msg) {
        if (sDebugLogEnabled) {
            Log.d(tag, msg);
        } else if (sLogEnabled) {
            Log.i(tag, msg);
        }
    }
}
