/*
 * Receives the outcome of SdkInterface.destroyAccount as a bare integer code.
 */
package com.lanmera.xsdk;

public interface IDestroyAccountListener {
    void onCallback(int code);
}
