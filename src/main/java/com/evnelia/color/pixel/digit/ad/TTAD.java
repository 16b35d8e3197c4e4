/*
 * Loads and shows rewarded and full-screen video ads through TTAdSdk, keeping at most one
 * preloaded ad of each kind. initAD starts both loads. Each show method takes the cached ad,
 * clears the field so that ad is shown only once, shows it and starts loading the next one. With
 * nothing cached, it loads with loadAndShow set, so the ad is shown as soon as it arrives. Failed
 * loads retry with exponential backoff on a Handler for each ad type. Rewarded outcomes reach the
 * game through window.videoEndCallback or window.videoErrorCallback on the GL thread, while
 * full-screen ads are rate-limited and skipped in test mode.
 */
package com.evnelia.color.pixel.digit.ad;

import android.os.Bundle;
import android.os.Handler;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.evnelia.color.pixel.digit.App;
import com.evnelia.color.pixel.digit.utils.ReflectUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class TTAD implements ADIml {
    private TTFullScreenVideoAd mInterAd;
    /**
     * Minimum gap between full-screen ads, 2 * 60 * 1000 = 120000 ms. showFullVideoAD compares it
     * with lastInterTime.
     */
    private int interAdInterval = 2 * 60 * 1000;//间隔大于time(ms)才能产生效果
    private TTNativeExpressAd mTTAd;
    private TTFullScreenVideoAd mttFullVideoAd;
    private TTRewardVideoAd mttRewardVideoAd;

    /**
     * Counts consecutive failed loads for each ad type. Each failure raises it, each successful
     * load resets it to zero, and its value sets the backoff delay.
     */
    private int fullVideoRetryAttempt=0;
    private int rewardVideoRetryAttempt=0;

    private boolean isRewardVideoReady=false;

    /**
     * new Handler() binds to the Looper of the thread that creates TTAD, so that thread must have
     * one. Each handler holds at most the one pending retry of its ad type.
     */
    private Handler mVideoHandler = new Handler();
    private Handler mInterHandler = new Handler();

    @Override
    public void initAD() {
        // Both loads run with loadAndShow false, so they only preload and fill the cached fields.
        loadVideoAD(false);

        loadFullVideoAD(false);
    }

    @Override
    public void showInterAD() {
        showFullVideoAD();
    }

    private void loadVideoAD(final boolean loadAndShow) {
        // Cancels any pending backoff retry, so an explicit load and a scheduled one do not both
        // run.
        mVideoHandler.removeCallbacksAndMessages(null);
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(ReflectUtils.activity);

        mTTAdNative.loadRewardVideoAd(new AdSlot.Builder()
                .setCodeId("947812365")
                .build(), new TTAdNative.RewardVideoAdListener() {
            // Both the load and the cached callbacks can fire for one request. Once the load
            // callback has taken the ad, the cached one leaves it, so it is never shown twice.
            private boolean isAdLoaded = false;

            @Override
            public void onError(int code, String message) {
                MobclickAgent.onEvent(ReflectUtils.activity, "tt_video_error", code + "  " + message);
                // Only a load started by showVideoAD, where loadAndShow is true, reports the error
                // to the game. A background preload has no waiting request to fail.
                if(loadAndShow) {
                    if (ReflectUtils.activity != null)
                        ReflectUtils.activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                String jsStr = "if(window.videoErrorCallback) {window.videoErrorCallback();}";
                                Cocos2dxJavascriptJavaBridge.evalString(jsStr);
                            }
                        });
                }
                rewardVideoRetryAttempt++;
                // The delay is 2^min(6, attempts) seconds: 2 s after the first failure, 4 s after
                // the second, 8 s after the third, and 64 s from the sixth on. The retry loads
                // with false, so it refills the cache but never shows.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, rewardVideoRetryAttempt)));
                mVideoHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadVideoAD(false);
                    }
                }, delayMillis);
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                {
                    isAdLoaded = true;
                    mttRewardVideoAd = ad;
                    // The field is now non-null, so showVideoAD takes the ad and shows it instead
                    // of starting another loadAndShow load.
                    if (loadAndShow)
                        showVideoAD();
                    rewardVideoRetryAttempt=0;

                }
            }

            @Override
            public void onRewardVideoCached(final TTRewardVideoAd ad) {
                {
                    // The flag belongs to this listener, and each load creates a new listener.
                    // Only the callbacks of a single request are deduplicated.
                    if (isAdLoaded)
                        return;
                    mttRewardVideoAd = ad;
                    if (loadAndShow)
                        showVideoAD();
                    rewardVideoRetryAttempt=0;

                }
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    @Override
    public void showVideoAD() {
        if (mttRewardVideoAd != null) {
            // The field is cleared before showing, so a second call during this show cannot reuse
            // the same ad and starts a new load instead.
            TTRewardVideoAd temp = mttRewardVideoAd;
            mttRewardVideoAd = null;

            // onAdClose, onVideoComplete, onSkippedVideo and onRewardArrived are empty. The game
            // gets its result only from onRewardVerify or onVideoError.
            temp.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdShow() {

                    MobclickAgent.onEvent(ReflectUtils.activity, "tt_video", "show");
                }

                @Override
                public void onAdVideoBarClick() {
                    MobclickAgent.onEvent(ReflectUtils.activity, "tt_video", "onAdVideoBarClick");
                }

                @Override
                public void onAdClose() {

                }

                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onVideoError() {
                    MobclickAgent.onEvent(ReflectUtils.activity, "tt_video", "onVideoError");
                    //广告加载失败的callback回调
                    if (ReflectUtils.activity != null)
                        ReflectUtils.activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {

                                String jsStr = "if(window.videoErrorCallback) {window.videoErrorCallback();}";
                                Cocos2dxJavascriptJavaBridge.evalString(jsStr);
                            }
                        });

                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {

                    // A verified reward passes true and an unverified one passes false. Both clear
                    // window.videoEndCallback, so one show yields one result.
                    if (rewardVerify) {
                        MobclickAgent.onEvent(ReflectUtils.activity, "tt_video", "onVideoComplete");
                        if (ReflectUtils.activity != null)
                            ReflectUtils.activity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    String jsStr = "if(window.videoEndCallback) {window.videoEndCallback(true); window.videoEndCallback=null;}";
                                    Cocos2dxJavascriptJavaBridge.evalString(jsStr);
                                }
                            });
                    } else {
                        MobclickAgent.onEvent(ReflectUtils.activity, "tt_video", "onSkippedVideo");
                        if (ReflectUtils.activity != null)
                            ReflectUtils.activity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    String jsStr = "if(window.videoEndCallback) {window.videoEndCallback(false); window.videoEndCallback=null;}";
                                    Cocos2dxJavascriptJavaBridge.evalString(jsStr);
                                }
                            });
                    }
                }

                @Override
                public void onSkippedVideo() {
                }

                @Override
                public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {

                }
            });
            // The download listener only logs installs started from the ad.
            temp.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    MobclickAgent.onEvent(ReflectUtils.activity, "tt_video_installed", appName);
                }
            });

            // After showing, a preload for the next request starts at once. This is the reason the
            // cached field was cleared above.
            temp.showRewardVideoAd(ReflectUtils.activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            loadVideoAD(false);
        } else {
            // With nothing cached, the load shows the ad as soon as it arrives. If it fails,
            // videoErrorCallback is evaluated.
            loadVideoAD(true);
        }
    }


    private void loadFullVideoAD(final boolean loadAndShow) {
        mInterHandler.removeCallbacksAndMessages(null);

        final TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(ReflectUtils.activity);
        
        App.getApp().getADInit();

        // Vertical slot with a 1080 x 1920 accepted image size and deep links allowed.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("945574239")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();

        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            // As with the reward video, the cached callback leaves an ad that the load one took.
            private boolean isAdLoaded = false;

            // Unlike the reward path, a failure here never reaches JavaScript, even for a
            // loadAndShow request. Only the backoff retry runs, with the same delays of 2, 4, 8 up
            // to 64 s.
            @Override
            public void onError(int i, String s) {
                fullVideoRetryAttempt++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, fullVideoRetryAttempt)));
                mInterHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFullVideoAD(false);
                    }
                }, delayMillis);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                isAdLoaded = true;
                mttFullVideoAd = ttFullScreenVideoAd;
                // showFullVideoAD checks test mode and the interval again. If either blocks the
                // show, the loaded ad stays cached for a later call.
                if (loadAndShow)
                    showFullVideoAD();
                fullVideoRetryAttempt=0;
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd fullScreenVideoAd) {
                if (isAdLoaded)
                    return;
                mttFullVideoAd = fullScreenVideoAd;
                if (loadAndShow)
                    showFullVideoAD();
                fullVideoRetryAttempt=0;
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }

    private long lastInterTime = 0;

    @Override
    public void showFullVideoAD() {
        // Returning here also skips loading, so in test mode no full-screen load starts from this
        // method.
        if (ReflectUtils.isTest()) {
            return;//调试时不显示
        }

        long time = System.currentTimeMillis();
        // lastInterTime starts at zero, so the first request passes. For example, after a show at
        // t=0, a request at t=90000 returns and one at t=120000 goes ahead.
        if (time - lastInterTime < interAdInterval) {
            return;
        }

        if (mttFullVideoAd != null) {
            TTFullScreenVideoAd temp = mttFullVideoAd;
            // The field is cleared before showing, so the same ad is never shown twice.
            mttFullVideoAd = null;
            temp.showFullScreenVideoAd(ReflectUtils.activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            loadFullVideoAD(false);
            // The time is recorded only when an ad is actually shown. The loadAndShow branch
            // records it later, when the load callback calls this method again.
            lastInterTime = System.currentTimeMillis();
        } else
            loadFullVideoAD(true);
    }
}
