/*
 * Receives the result code and the certification details from SdkInterface.queryCertInfo.
 */
package com.lanmera.xsdk;

public interface QueryCertInfoListener {
    void onQueryCertInfoFinish(QueryCertInfoMessage message, QueryCertInfo certInfo);
}
