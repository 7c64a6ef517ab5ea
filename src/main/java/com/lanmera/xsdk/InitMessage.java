/*
 * The result of SDK initialization, carried as a single integer code.
 */
package com.lanmera.xsdk;

public class InitMessage {
    public int mMessageCode;
}
