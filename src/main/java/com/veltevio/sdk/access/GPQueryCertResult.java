/*
 * The error code of a certification query, passed alongside GPQueryCertInfo.
 */
package com.veltevio.sdk.access;

public class GPQueryCertResult {
    public int mErrCode;
}
