/*
 * The error code of plugin initialization, passed to IGPSDKInitObsv.onInitFinish.
 */
package com.veltevio.sdk.access;

public class GPSDKInitResult {
    public int mInitErrCode;
}
