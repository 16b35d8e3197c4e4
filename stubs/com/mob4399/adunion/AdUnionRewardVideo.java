package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuRewardVideoAdListener;

import adstandin.PlainAd;

/**
 * Stand-in for the 4399 ad union SDK (not served by any registry here): 
 * a reward video, loaded when it is created and again after each
 * show, and shown as a plain ad.
 */
public class AdUnionRewardVideo {
    private final Activity mActivity;
    private final String mPosId;
    private final OnAuRewardVideoAdListener mListener;
    private boolean mReady = false;

    public AdUnionRewardVideo(Activity activity, String posId, OnAuRewardVideoAdListener listener) {
        mActivity = activity;
        mPosId = posId;
        mListener = listener;
        load();
    }

    private void load() {
        AdUnionSDK.post(new Runnable() {
            @Override
            public void run() {
                if (!AdUnionSDK.isStarted()) {
                    mListener.onVideoAdFailed(AdUnionSDK.NOT_STARTED);
                    return;
                }
                mReady = true;
                mListener.onVideoAdLoaded();
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void show() {
        mReady = false;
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
