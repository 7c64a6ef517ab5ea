/*
 * Receives the outcome of SdkInterface.login, wrapped in a LoginMessage.
 */
package com.lanmera.xsdk;

public interface LoginListener {
    void onLoginCallback(LoginMessage message);
}
