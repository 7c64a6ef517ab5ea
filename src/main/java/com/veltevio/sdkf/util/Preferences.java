/*
 * Reads and writes one private SharedPreferences file through the application context, so
 * AppContextHolder.init must run before any call here.
 */
package com.veltevio.sdkf.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The GP framework's own shared preferences.
 */
public class Preferences {
    private static final String NAME = "gp_sdk_prefs";

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply returns at once and writes to disk in the background, while the next read already
        // sees the new value in memory.
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Returns "" when the key is not stored.
     */
    public static String getString(String key) {
        return prefs().getString(key, "");
    }
}
