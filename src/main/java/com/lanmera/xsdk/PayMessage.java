/*
 * The result of a payment request, carried as a single integer code.
 */
package com.lanmera.xsdk;

public class PayMessage {
    public int mMessageCode;
}
