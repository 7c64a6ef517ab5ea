/*
 * The result code of a certification query, sent alongside QueryCertInfo.
 */
package com.lanmera.xsdk;

public class QueryCertInfoMessage {
    public int mMessageCode;
}
