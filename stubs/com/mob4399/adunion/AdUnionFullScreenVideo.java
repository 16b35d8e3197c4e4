package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuFullScreenVideoAdListener;

import adstandin.PlainAd;

/**
 * Stand-in for the 4399 ad union SDK (not served by any registry here): 
 * a full-screen video, loaded when it is created and again after
 * each show, and shown as a plain ad.
 */
public class AdUnionFullScreenVideo {
    private final Activity mActivity;
    private final String mPosId;
    private final OnAuFullScreenVideoAdListener mListener;
    private boolean mReady = false;

    public AdUnionFullScreenVideo(Activity activity, String posId, int orientation, OnAuFullScreenVideoAdListener listener) {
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
        PlainAd.show(mActivity, "Full-screen video " + mPosId, new PlainAd.Listener() {
            @Override
            public void onClick() {
                mListener.onAdVideoBarClick();
            }

            @Override
            public void onSkip() {
                mListener.onVideoAdComplete(false);
                mListener.onVideoAdClosed();
                load();
            }

            @Override
            public void onEnd() {
                mListener.onVideoAdComplete(true);
                mListener.onVideoAdClosed();
                load();
            }
        });
        mListener.onVideoAdShow();
    }
}
