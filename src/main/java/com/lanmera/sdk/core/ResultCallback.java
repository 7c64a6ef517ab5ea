/*
 * Reports a server call: onResult when a reply was parsed, onFailure when none came or it could
 * not be read.
 */
package com.lanmera.sdk.core;

import org.json.JSONObject;

public interface ResultCallback {
    /**
     * Callback when the server responded.
     *
     * @param result    0 -> success
     *                  other -> failure
     * @param resultObj the "function_res" json object, may be null
     */
    void onResult(int result, JSONObject resultObj);

    void onFailure();
}
