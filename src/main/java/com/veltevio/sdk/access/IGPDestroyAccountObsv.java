/*
 * Receives the outcome of IGPApi.destroyAccount as a bare integer code.
 */
package com.veltevio.sdk.access;

public interface IGPDestroyAccountObsv {
    void onDestroyCallback(int code);
}
