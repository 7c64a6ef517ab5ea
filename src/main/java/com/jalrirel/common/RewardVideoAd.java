/*
 * Loads and shows a reward video ad through the NG ad SDK, forwards its callbacks to the game's
 * listener, and posts ad event and error logs through JmhyApi. showRewardVideoAd logs a click,
 * swaps in the listener, destroys any previous ad and starts a load. The cache callback then hands
 * over to showAd, which checks readiness and attaches the interaction listener. All log entries of
 * one show share requestId as their trace id and GXLAPI.posid as their ad unit.
 */
package com.jalrirel.common;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.sirius.nga.NGAdSdk;
import cn.sirius.nga.ad.NGAdBase;
import cn.sirius.nga.ad.NGRewardVideoAd;
import cn.sirius.nga.config.AdPlacement;

import com.adsdk.common.GxlRewardVideoAdListener;
import com.jalrirel.http.ApiAsyncTask;
import com.jalrirel.http.ApiRequestListener;
import com.jalrirel.sdk.JmhyApi;

import java.util.UUID;

/**
 * Handles one reward video at a time. Listener, request id and ad are static, so each new show
 * call replaces those of the previous one, and the ad of a load still pending for it is dropped.
 */
public class RewardVideoAd {

    private static final String TAG = "RewardVideoAd";

    /**
     * The ad currently loaded or showing. It is cleared when that ad is closed or replaced.
     */
    private static NGRewardVideoAd sRewardVideoAd;
    /**
     * Never null after the first show, because a null argument is replaced by a no-op listener.
     */
    private static GxlRewardVideoAdListener sListener;
    public static ApiAsyncTask adLogTask;
    /**
     * A fresh UUID for each show. It is the trace id of every log for that show and also
     * identifies stale load callbacks.
     */
    private static String requestId;
    public static ApiAsyncTask adLogErrorTask;

    public static void showRewardVideoAd(Activity activity, GxlRewardVideoAdListener iRewardVideoAdListener) {
        // The new id is made before anything else, so the click log and all later callbacks carry
        // it.
        requestId = UUID.randomUUID().toString();
        //点击广告
        submitAdLog("click", requestId, GXLAPI.posid, "");

        // 保存监听器（为空时使用空实现，避免空指针）
        sListener = (iRewardVideoAdListener == null) ? new GxlRewardVideoAdListener() {
            // 空实现：广告展示外显
            @Override
            public void onAdShow() {
                // 空实现，不处理任何逻辑
            }
            // 空实现：广告点击
            @Override
            public void onAdVideoBarClick() {
                // 空实现，不处理任何逻辑
            }
            // 空实现：广告关闭
            @Override
            public void onAdClose() {
                // 空实现，不处理任何逻辑
            }
            // 空实现：视频播放完成
            @Override
            public void onVideoComplete() {
                // 空实现，不处理任何逻辑
            }
            // 空实现：视频播放错误
            @Override
            public void onVideoError() {
                // 空实现，不处理任何逻辑
            }
            // 空实现：奖励发放
            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                // 空实现，不处理任何逻辑
            }
            // 空实现：跳过视频
            @Override
            public void onSkippedVideo() {
                // 空实现，不处理任何逻辑
            }
            // 空实现：错误回调
            @Override
            public void onError(int code, String message) {
                // 空实现，不处理任何逻辑
            }
        } : iRewardVideoAdListener;

        // 销毁旧广告
        if (sRewardVideoAd != null) {
            try {
                // The old ad's resources are released before a new load starts. A destroy failure
                // is only logged, so loading still goes ahead.
                sRewardVideoAd.getMediationManager().destroy();
            } catch (Exception e) {
                Log.e(TAG, "destroy old ad error", e);
            }
            sRewardVideoAd = null;
        }


        String adUnitId  = GXLAPI.posid;

        AdPlacement placement = new AdPlacement.Builder().setCodeId(adUnitId).setOrientation(1).build();
        NGAdBase adLoader = NGAdSdk.getAdManager().createAdNative(activity);
        // This show's id: once a later show has replaced it, its loaded ad is not kept or shown.
        final String showId = requestId;

        // 广告加载回调
        NGAdBase.RewardVideoAdListener rewardListener = new NGAdBase.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "load error: " + code + ", " + message);
                // A load failure goes to the game and is logged at the "load" stage, with the
                // numeric code converted to text.
                sListener.onError(code, message);
                submitAdLogError(requestId, GXLAPI.posid, "load", code + "", message, "", "3.2.4.0");
            }

            @Override
            public void onRewardVideoAdLoad(NGRewardVideoAd ad) {
                // 广告已加载，等待缓存完成后再展示
                Log.i(TAG, "ad loaded, wait for cached");
                // A loaded ad is kept only if no later show has started. The cache callback below
                // decides whether it gets shown.
                if (showId.equals(requestId)) {
                    sRewardVideoAd = ad;
                }
            }

            @Override
            public void onRewardVideoCached(NGRewardVideoAd ad) {
                Log.i(TAG, "ad cached, ready to show");
                if (!showId.equals(requestId)) {
                    // A replaced show's ad is released, not shown.
                    ad.getMediationManager().destroy();
                    return;
                }
                sRewardVideoAd = ad;
                showAd(activity);
            }
        };

        // 执行广告加载
        adLoader.loadRewardVideoAd(placement, rewardListener);
        Log.i(TAG, "loading reward video...");
    }

    /**
     * 展示广告
     */
    private static void showAd(Activity activity) {
        // 校验：广告对象不为空 && mediationManager非空 && 广告已准备好
        if (sRewardVideoAd == null) {
            // Code -1 means there is no ad object, and -2 means there is no mediation manager or
            // the ad is not ready. In both cases nothing is shown.
            sListener.onError(-1, "广告对象为空");
        }else if(sRewardVideoAd.getMediationManager() == null || !sRewardVideoAd.getMediationManager().isReady()){
            sListener.onError(-2, "广告未准备就绪");
        }else {
            NGRewardVideoAd.RewardAdInteractionListener interactionListener = new NGRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdShow() {
                    // The pullup log is sent after the game's onAdShow has run.
                    sListener.onAdShow();
                    //拉起广告
                    submitAdLog("pullup", requestId, GXLAPI.posid, "");
                }

                @Override
                public void onAdVideoBarClick() {
                    // 广告点击
                    sListener.onAdVideoBarClick();
                }

                /**
                 * 广告主动关闭时被调用
                 */
                @Override
                public void onAdClose() {
                    sListener.onAdClose();
                    // The ad is destroyed on close, so the next show starts with no ad held.
                    if (sRewardVideoAd != null) {
                        sRewardVideoAd.getMediationManager().destroy();
                        sRewardVideoAd = null;
                    }
                }

                /**
                 * 广告播放完毕时被调用
                 */
                @Override
                public void onVideoComplete() {
                    sListener.onVideoComplete();
                }

                /**
                 * 广告播放失败时被调用
                 */
                @Override
                public void onVideoError() {
                    sListener.onVideoError();
                    // Play errors carry no code, so the message is logged as the error detail.
                    submitAdLogError(requestId, GXLAPI.posid, "play", "", "视频播放出错", "", "3.2.4.0");
                }

                /**
                 * 激励发放时被调用
                 */
                @Override
                public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                    // The finish log is sent whenever a reward callback arrives, whether
                    // isRewardValid is true or false.
                    sListener.onRewardArrived(isRewardValid, rewardType, extraInfo);
                    //完播广告
                    submitAdLog("finish", requestId, GXLAPI.posid, "");
                }

                /**
                 * 广告点击跳过视频时被调用
                 */
                @Override
                public void onSkippedVideo() {
                    sListener.onSkippedVideo();
                }
            };

            // 设置激励视频广告回调
            sRewardVideoAd.setRewardAdInteractionListener(interactionListener);
            // 展示激励视频广告
            sRewardVideoAd.showRewardVideoAd(activity);
        }
    }


    /**
     * 广告日志
     **/
    private static void submitAdLog(String event_type, String trace_id, String prime_rit,
                                    String mediation_rit) {
        // The result is ignored. The task is kept in adLogTask and replaced on every log.
        adLogTask = JmhyApi.get().submitAdLog(event_type, trace_id, prime_rit, mediation_rit, new ApiRequestListener() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(int errorCode) {
            }
        });
    }

    /**
     * 广告日志错误
     * @param trace_id 流水 ID
     * @param prime_rit 主广告位 ID
     * @param error_stage 错误阶段
     * @param error_code 错误详情码
     * @param error_message 错误详情信息
     * @param raw_error 原始错误信息
     * @param channel_sdk_version 渠道 SDK 版本号
     */
    private static void submitAdLogError(String trace_id, String prime_rit,
                                    String error_stage, String error_code, String error_message, String raw_error, String channel_sdk_version) {
        // An empty message falls back to the code: code "5" with message "" is sent as "5". Play
        // errors instead pass an empty code together with a message.
        String errorMsg = TextUtils.isEmpty(error_message) ? error_code : error_message;
        adLogErrorTask = JmhyApi.get().submitAdLogError(trace_id, prime_rit, error_stage, error_code, errorMsg, raw_error, channel_sdk_version, new ApiRequestListener() {
            @Override
            public void onSuccess(Object data) {
                Log.i(TAG, "---提交成功--");
            }

            @Override
            public void onError(int errorCode) {
                Log.i(TAG, "---提交失败--");
            }
        });
    }


}
