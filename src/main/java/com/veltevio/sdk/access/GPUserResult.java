/*
 * The error code of a login or relogin, passed to IGPUserObsv.onFinish.
 */
package com.veltevio.sdk.access;

public class GPUserResult {
    public int mErrCode;
}
