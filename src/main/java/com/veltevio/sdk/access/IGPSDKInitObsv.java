/*
 * Receives the GPSDKInitResult when IGPApi.initSdk finishes.
 */
package com.veltevio.sdk.access;

public interface IGPSDKInitObsv {
    void onInitFinish(GPSDKInitResult gpsdkInitResult);
}
