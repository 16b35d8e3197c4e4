/*
 * Shows a local plain ad instead of a served reward video; only its end reports completion, and
 * each close reloads.
 */
package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuRewardVideoAdListener;

import adstandin.PlainAd;

/**
 * Stand-in for the 4399 ad union SDK (not served by any registry here):
 * a reward video, shown as a plain ad.
 */
public class AdUnionRewardVideo extends AdUnionVideo {
    private final OnAuRewardVideoAdListener mListener;

    public AdUnionRewardVideo(Activity activity, String posId, OnAuRewardVideoAdListener listener) {
        super(activity, posId);
        mListener = listener;
    }

    @Override
    void onLoaded() {
        mListener.onVideoAdLoaded();
    }

    @Override
    void onFailed(String message) {
        mListener.onVideoAdFailed(message);
    }

    public void show() {
        shown();
        PlainAd.show(mActivity, "Reward video " + mPosId, new PlainAd.Listener() {
            @Override
            public void onClick() {
                mListener.onVideoAdClicked();
            }

            @Override
            public void onSkip() {
                mListener.onVideoAdClosed();
                load();
            }

            @Override
            public void onEnd() {
                mListener.onVideoAdComplete();
                mListener.onVideoAdClosed();
                load();
            }
        });
        mListener.onVideoAdShow();
    }
}
