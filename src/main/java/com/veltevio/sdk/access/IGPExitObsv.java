/*
 * Receives the plugin's GPExitResult when IGPApi.exit finishes.
 */
package com.veltevio.sdk.access;

public interface IGPExitObsv {
    void onExitFinish(GPExitResult gpExitResult);
}
