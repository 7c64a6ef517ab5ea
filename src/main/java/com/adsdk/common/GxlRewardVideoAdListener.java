/*
 * Ad callbacks; in GameActivity only onAdClose leads on, to GXLAPI.exit.
 */
package com.adsdk.common;

import android.os.Bundle;

public interface GxlRewardVideoAdListener {
    void onAdShow();

    void onAdVideoBarClick();

    void onAdClose();

    void onVideoComplete();

    void onVideoError();

    void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

    void onSkippedVideo();

    void onError(int code, String message);
}
