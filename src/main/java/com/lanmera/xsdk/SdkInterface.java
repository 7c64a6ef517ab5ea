/*
 * The contract the game calls. initSdk and login take a Context, and they and the other actions
 * report through listeners. The getters return the current login's uin, account name, token and
 * channel name directly, without a listener.
 */
package com.lanmera.xsdk;

import android.content.Context;

/**
 * What the game calls once XSDK.getSdkInterface has handed it out.
 */
public interface SdkInterface {
    void initSdk(Context context, InitListener listener);

    void login(Context context, LoginListener listener);

    void logout();

    boolean isLogin();

    void pay(PayParam payParam, PayListener listener);

    void setRoleInfo(RoleInfo roleInfo, SetRoleInfoListener listener);

    void exit(ExitListener listener);

    void queryCertInfo(QueryCertInfoListener listener);

    void openCertWindow(OpenCertWindowListener listener);

    void setLoginChangeListener(LoginChangeListener listener);

    void destroyAccount(IDestroyAccountListener listener);

    String getLoginUin();

    String getAccountName();

    String getLoginToken();

    String getChannelName();
}
