/*
 * Looks up the app's own package info with its meta-data and reads one string entry by name. A
 * missing bundle, a missing entry and a failed lookup all end in "".
 */
package com.lanmera.sdk.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads a named key from the game's manifest meta-data; "" when it has none.
 */
public class KeyProvider {
    public static String getKey(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // A value stored under the name that is not a string also yields the "" default.
                return info.metaData.getString(name, "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError("KeyProvider", e.getMessage());
        }
        return "";
    }
}
