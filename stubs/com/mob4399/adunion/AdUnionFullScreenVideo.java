/*
 * Shows a local plain ad instead of a served full-screen video; a skip reports an incomplete play,
 * and each close loads again.
 */
package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuFullScreenVideoAdListener;

import adstandin.PlainAd;

/**
 * Stand-in for the 4399 ad union SDK (not served by any registry here):
 * a full-screen video, shown as a plain ad.
 */
public class AdUnionFullScreenVideo extends AdUnionVideo {
    private final OnAuFullScreenVideoAdListener mListener;

    public AdUnionFullScreenVideo(Activity activity, String posId, int orientation, OnAuFullScreenVideoAdListener listener) {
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
