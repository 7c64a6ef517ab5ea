/*
 * The callback through which XSDK.getSdkInterface delivers the SdkInterface to the game.
 */
package com.lanmera.xsdk;

public interface Callback {
    void onCallBack(SdkInterface sdkInterface);
}
