/*
 * Receives the outcome of SdkInterface.openCertWindow as an OpenCertWindowMessage.
 */
package com.lanmera.xsdk;

public interface OpenCertWindowListener {
    void onOpenCertWindowFinish(OpenCertWindowMessage message);
}
