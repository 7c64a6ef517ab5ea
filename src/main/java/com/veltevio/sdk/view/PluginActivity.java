/*
 * Shows a full-screen loading text, centred on a dark background. The activity publishes itself
 * through a static field as soon as it is created.
 */
package com.veltevio.sdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The loading screen shown while a call waits for the plugin. GPApiImpl finishes it through
 * current once the plugin is ready.
 */
public class PluginActivity extends Activity {
    /**
     * Set on every onCreate and never cleared here, so it can still refer to an activity that has
     * already finished.
     */
    public static PluginActivity current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        TextView loading = new TextView(this);
        loading.setText("加载中…");
        loading.setTextColor(Color.WHITE);
        loading.setBackgroundColor(Color.parseColor("#272b37"));
        loading.setGravity(Gravity.CENTER);
        setContentView(loading);
    }
}
