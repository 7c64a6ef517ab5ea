/*
 * A one-method callback that is handed a SetRoleInfoMessage.
 */
package com.lanmera.xsdk;

public interface SetRoleInfoListener {
    void onSetRoleInfoCallback(SetRoleInfoMessage message);
}
