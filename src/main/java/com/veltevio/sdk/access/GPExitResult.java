/*
 * The plugin's exit outcome, passed to IGPExitObsv as one code.
 */
package com.veltevio.sdk.access;

public class GPExitResult {
    public int mResultCode;
}
