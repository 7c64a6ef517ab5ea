/*
 * Static holder for the Application, set by init and read through three getters.
 */
package com.lanmera.sdk.core;

import android.app.Application;
import android.content.Context;

/**
 * Holds the game's application for the XSDK layer.
 */
public class AppContext {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application get() {
        return sApplication;
    }

    public static Context getContext() {
        return sApplication;
    }

    /**
     * Throws NullPointerException if called before init.
     */
    public static String getPackageName() {
        return sApplication.getPackageName();
    }
}
