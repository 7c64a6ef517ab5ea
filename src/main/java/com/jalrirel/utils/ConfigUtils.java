/*
 * Loads gxl_config.json from the app's assets as one JSON object.
 */
package com.jalrirel.utils;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Reads the game's GXL config, a JSON asset with gameid, posid, adappid and the AppConfig switches.
 */
public class ConfigUtils {
    public static final String CONFIG_ASSET = "gxl_config.json";

    /**
     * Returns null when the asset is missing or is not JSON.
     */
    public static JSONObject getConfigData(Context context) {
        // Reads the whole asset as UTF-8; the stream closes whether or not parsing succeeds.
        try (InputStream in = context.getAssets().open(CONFIG_ASSET)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Logged at error level before null is returned.
            Log.e("ConfigUtils", "no config: " + e.getMessage());
            return null;
        }
    }
}
