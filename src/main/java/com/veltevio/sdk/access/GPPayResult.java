/*
 * The error code of a purchase, passed to IGPPayObsv.onPayFinish.
 */
package com.veltevio.sdk.access;

public class GPPayResult {
    public int mErrCode;
}
