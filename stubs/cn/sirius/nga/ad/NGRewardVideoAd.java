/*
 * Part of the stand-in for the ad SDK (see cn.sirius.nga.NGAdSdk).
 */
package cn.sirius.nga.ad;

import android.app.Activity;
import android.os.Bundle;

import cn.sirius.nga.NGAdSdk;

public class NGRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    public class MediationManager {
        public boolean isReady() {
            return cached && !destroyed;
        }

        public void destroy() {
            destroyed = true;
        }
    }

    private final String codeId;
    private final MediationManager mediationManager = new MediationManager();
    private RewardAdInteractionListener listener;
    boolean cached;
    private boolean destroyed;

    NGRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public MediationManager getMediationManager() {
        return mediationManager;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Plays the whole video: show, complete, a valid reward, close. */
    public void showRewardVideoAd(Activity activity) {
        // The activity is ignored here and nothing is shown, unlike the real SDK, which plays the
        // video on that activity before these callbacks come.
        final RewardAdInteractionListener l = listener;
        NGAdSdk.later(new Runnable() {
            @Override
            public void run() {
                l.onAdShow();
                l.onVideoComplete();
                Bundle extra = new Bundle();
                extra.putString("code_id", codeId);
                l.onRewardArrived(true, 0, extra);
                l.onAdClose();
            }
        });
    }
}
