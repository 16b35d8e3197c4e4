package com.mob4399.adunion;

import android.app.Activity;

/**
 * Stand-in for the 4399 ad union SDK (not served by any registry here): what its reward and
 * full-screen videos share. Each loads when it is created and again after each show.
 */
abstract class AdUnionVideo {
    final Activity mActivity;
    final String mPosId;
    private boolean mReady = false;

    AdUnionVideo(Activity activity, String posId) {
        mActivity = activity;
        mPosId = posId;
        load();
    }

    abstract void onLoaded();

    abstract void onFailed(String message);

    void load() {
        AdUnionSDK.post(new Runnable() {
            @Override
            public void run() {
                if (!AdUnionSDK.isStarted()) {
                    onFailed(AdUnionSDK.NOT_STARTED);
                    return;
                }
                mReady = true;
                onLoaded();
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    void shown() {
        mReady = false;
    }
}
