/*
 * The result of opening the certification window, as one integer code.
 */
package com.lanmera.xsdk;

public class OpenCertWindowMessage {
    public int mMessageCode;
}
