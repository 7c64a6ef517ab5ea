/*
 * Part of the stand-in for the ad SDK (see cn.sirius.nga.NGAdSdk).
 */
package cn.sirius.nga.ad;

import android.text.TextUtils;

import cn.sirius.nga.NGAdSdk;
import cn.sirius.nga.config.AdPlacement;

public class NGAdBase {
    public static final int ERROR_NO_CODE_ID = 40006;
    public static final int ERROR_NOT_STARTED = 40001;

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(NGRewardVideoAd ad);

        void onRewardVideoCached(NGRewardVideoAd ad);
    }

    public void loadRewardVideoAd(final AdPlacement placement, final RewardVideoAdListener listener) {
        NGAdSdk.later(new Runnable() {
            @Override
            public void run() {
                if (!NGAdSdk.isSdkReady()) {
                    listener.onError(ERROR_NOT_STARTED, "ad sdk not started");
                } else if (TextUtils.isEmpty(placement.getCodeId())) {
                    listener.onError(ERROR_NO_CODE_ID, "empty code id");
                } else {
                    final NGRewardVideoAd ad = new NGRewardVideoAd(placement.getCodeId());
                    listener.onRewardVideoAdLoad(ad);
                    NGAdSdk.later(new Runnable() {
                        @Override
                        public void run() {
                            ad.cached = true;
                            listener.onRewardVideoCached(ad);
                        }
                    });
                }
            }
        });
    }
}
