/*
 * Application subclass that only logs its creation after the platform's onCreate.
 */
package com.jalrirel.common;

import android.app.Application;
import android.util.Log;

public class GxlApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("GXLAPI", "GxlApplication");
    }
}
