/*
 * Receives the result when IGPApi.openCertWindow finishes.
 */
package com.veltevio.sdk.access;

public interface IGPOpenCertWindowObsv {
    void onOpenCertWindowFinish(GPOpenCertWindowResult gpOpenCertWindowResult);
}
