/*
 * Delivers the process-wide GPApiImpl singleton to the callback synchronously, on the calling
 * thread, before the method returns.
 */
package com.veltevio.sdk.access;

import android.content.Context;

import com.veltevio.sdkf.api.GPApiImpl;

public class GPApiFactory {
    /**
     * Hands the shared GP api to the callback. Getting it the first time starts the plugin load;
     * calls made before the plugin is ready wait inside GPApiImpl.
     */
    public static void getGPApiForMarshmellow(Context context, Callback callback) {
        callback.onCallBack(GPApiImpl.getInstance());
    }
}
