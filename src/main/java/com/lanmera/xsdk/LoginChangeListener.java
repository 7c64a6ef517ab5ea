/*
 * Registered through SdkInterface.setLoginChangeListener; it has one logout notice that takes no
 * arguments.
 */
package com.lanmera.xsdk;

public interface LoginChangeListener {
    void onOnlySdkLogout();
}
