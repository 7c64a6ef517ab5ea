/*
 * Receives the outcome of SdkInterface.initSdk, wrapped in an InitMessage.
 */
package com.lanmera.xsdk;

public interface InitListener {
    void onInitCallback(InitMessage message);
}
