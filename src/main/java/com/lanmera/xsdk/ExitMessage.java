/*
 * The result of an exit request, carried as a single integer code.
 */
package com.lanmera.xsdk;

public class ExitMessage {
    public int mMessageCode;
}
