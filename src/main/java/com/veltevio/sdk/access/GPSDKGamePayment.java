/*
 * A mutable record that the game fills in and passes to IGPApi.buy together with an IGPPayObsv.
 * Prices and rate are floats, and mCurrentActivity keeps a live Activity reference for as long as
 * the object is kept.
 */
package com.veltevio.sdk.access;

import android.app.Activity;

/**
 * One purchase as the plugin's buy receives it.
 */
public class GPSDKGamePayment {
    public String mItemName;
    public String mPaymentDes;
    public float mItemOrigPrice;
    public float mItemPrice;
    public String mItemId;
    public int mItemCount;
    public String mSerialNumber;
    public String mReserved;
    public String mExt;
    public Activity mCurrentActivity;
    public String mPlayerNickName;
    public String mPlayerId;
    public String mServerId;
    public String mServerName;
    public float mRate;
}
