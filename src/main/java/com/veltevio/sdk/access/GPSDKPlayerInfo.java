/*
 * A mutable record passed to uploadPlayerInfo or createPlayerInfo. Level and VIP level are held as
 * strings, while balance is a float.
 */
package com.veltevio.sdk.access;

/**
 * The player's role as the plugin's uploadPlayerInfo receives it.
 */
public class GPSDKPlayerInfo {
    public int mType;
    public String mGameLevel;
    public String mPlayerId;
    public String mPlayerNickName;
    public String mServerId;
    public String mServerName;
    public String mPartyName;
    public String mGameVipLevel;
    public float mBalance;

    @Override
    public String toString() {
        // Prints only the type, player id and server id.
        return "GPSDKPlayerInfo{mType=" + mType + ", mPlayerId='" + mPlayerId + "', mServerId='" + mServerId + "'}";
    }
}
