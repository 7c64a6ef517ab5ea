package com.lanmera.sdk.core;

import android.os.Handler;
import android.widget.Toast;

public class ToastUtil {
    public static void show(CharSequence text) {
        showWithDuration(text, Toast.LENGTH_SHORT);
    }

    /**
     * This can be called from any thread. AppContext must already hold a context, or the call
     * fails.
     */
    public static void showWithDuration(final CharSequence message, final int duration) {
        // toasts must be shown on the main thread
        new Handler(AppContext.getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getContext(), message, duration).show();
            }
        });
    }
}
