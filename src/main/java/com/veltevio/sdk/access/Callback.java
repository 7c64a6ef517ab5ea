/*
 * Receives the IGPApi instance from GPApiFactory.getGPApiForMarshmellow.
 */
package com.veltevio.sdk.access;

public interface Callback {
    void onCallBack(IGPApi iGPApi);
}
