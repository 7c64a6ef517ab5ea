/*
 * The error code from opening the certification window, passed to IGPOpenCertWindowObsv.
 */
package com.veltevio.sdk.access;

public class GPOpenCertWindowResult {
    public int mErrCode;
}
