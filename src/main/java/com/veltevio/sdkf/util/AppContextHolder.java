/*
 * A static slot for the Application. getContext returns null until init is called, and
 * Preferences, ProcessUtil and ScreenUtils all depend on that order.
 */
package com.veltevio.sdkf.util;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the GP framework.
 */
public class AppContextHolder {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Context getContext() {
        return sApplication;
    }
}
