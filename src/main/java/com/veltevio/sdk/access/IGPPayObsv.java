/*
 * Receives the GPPayResult when an IGPApi.buy call finishes.
 */
package com.veltevio.sdk.access;

public interface IGPPayObsv {
    void onPayFinish(GPPayResult gpPayResult);
}
