/*
 * The result of a login attempt, carried as a single integer code.
 */
package com.lanmera.xsdk;

public class LoginMessage {
    public int mMessageCode;
}
