/*
 * Loads an origin SDK type, once per process, from a JSON asset whose file name is decoded by
 * StreamDecoder, and exposes it through a lazily created singleton.
 */
package com.lanmera.sdk.core;

import android.content.Context;

import com.veltevio.sdkf.util.AppContextHolder;
import com.veltevio.sdkf.io.StreamDecoder;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class OriginSdkConfig {
    private static volatile OriginSdkConfig instance;
    /**
     * Stays 0 if the asset can't be opened or parsed, or lacks origin_sdk_type, because loadConfig
     * swallows every exception.
     */
    private int originSdkType = 0;

    private OriginSdkConfig() {
        loadConfig();
    }

    /**
     * The volatile field with double-checked locking makes the constructor, and so loadConfig, run
     * only once.
     */
    public static OriginSdkConfig getInstance() {
        if (instance == null) {
            synchronized (OriginSdkConfig.class) {
                if (instance == null) {
                    instance = new OriginSdkConfig();
                }
            }
        }
        return instance;
    }

    private void loadConfig() {
        try {
            // Uses the application context held by AppContextHolder to open assets; any failure
            // here also leaves the type at 0.
            Context context = AppContextHolder.getContext().getApplicationContext();
            String filePath = StreamDecoder.decode(new ByteArrayInputStream("er]qfi]f{lcoka]amldke,hqml".getBytes()));
            InputStream jsonStream = context.getAssets().open(filePath);
            String json = StreamDecoder.decode(jsonStream);
            JSONObject jsonObject = new JSONObject(json);
            originSdkType = jsonObject.optInt("origin_sdk_type");
        } catch (Exception e) {
        }
    }

    public int getOriginSdkType() {
        return originSdkType;
    }
}
