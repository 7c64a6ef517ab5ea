/*
 * Receives the upload result from both uploadPlayerInfo and createPlayerInfo.
 */
package com.veltevio.sdk.access;

public interface IGPUploadPlayerInfoObsv {
    void onUploadFinish(GPUploadPlayerInfoResult gpUploadPlayerInfoResult);
}
