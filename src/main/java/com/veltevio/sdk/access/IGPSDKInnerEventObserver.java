/*
 * The observer set through setSDKInnerEventObserver, for logout and account-switch events.
 */
package com.veltevio.sdk.access;

public interface IGPSDKInnerEventObserver {
    void onSdkLogout();

    void onSdkSwitchAccount();
}
