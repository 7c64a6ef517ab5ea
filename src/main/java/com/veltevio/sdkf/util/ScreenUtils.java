/*
 * Reads the display density factor through AppContextHolder's application context.
 */
package com.veltevio.sdkf.util;

public class ScreenUtils {
    public static float getDensity() {
        return AppContextHolder.getContext().getResources().getDisplayMetrics().density;
    }
}
