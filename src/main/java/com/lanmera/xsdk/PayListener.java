/*
 * Receives the outcome of SdkInterface.pay, wrapped in a PayMessage.
 */
package com.lanmera.xsdk;

public interface PayListener {
    void onPayCallback(PayMessage message);
}
