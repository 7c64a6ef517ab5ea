/*
 * A mutable holder of one int message code, read and written directly.
 */
package com.lanmera.xsdk;

public class SetRoleInfoMessage {
    public int mMessageCode;
}
