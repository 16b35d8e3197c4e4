package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import adstandin.PlainAd;

/**
 * Stand-in for the Pangle ad SDK (not served by any registry here):
 * a loaded reward video, shown as a plain ad. When it closes the
 * reward is verified if it was watched to the end, and not if it was skipped.
 */
public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);

        void onSkippedVideo();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
    }

    private final String mCodeId;
    private RewardAdInteractionListener mListener;

    TTRewardVideoAd(String codeId) {
        mCodeId = codeId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        PlainAd.show(activity, "Reward video " + mCodeId, new PlainAd.Listener() {
            @Override
            public void onClick() {
                mListener.onAdVideoBarClick();
            }

            @Override
            public void onSkip() {
                mListener.onSkippedVideo();
                mListener.onRewardVerify(false, 0, "", 0, "skipped");
                mListener.onAdClose();
            }

            @Override
            public void onEnd() {
                mListener.onVideoComplete();
                mListener.onRewardVerify(true, 1, "reward", 0, "");
                mListener.onAdClose();
            }
        });
        mListener.onAdShow();
    }
}
