/*
 * Receives the result of SdkInterface.exit as an ExitMessage code.
 */
package com.lanmera.xsdk;

public interface ExitListener {
    void onExitCallback(ExitMessage message);
}
