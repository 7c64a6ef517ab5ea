/*
 * The age and certification flag reported with a certification query's result.
 */
package com.veltevio.sdk.access;

public class GPQueryCertInfo {
    public int mAge;
    public boolean mHasCertified;
}
