package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuInterstitialAdListener;

/**
 * Stand-in for the 4399 ad union SDK (not served by any registry here):
 * an interstitial, loaded when it is created.
 */
public class AdUnionInterstitial {
    public AdUnionInterstitial(Activity activity, String posId, final OnAuInterstitialAdListener listener) {
        AdUnionSDK.post(new Runnable() {
            @Override
            public void run() {
                if (AdUnionSDK.isStarted()) {
                    listener.onInterstitialLoaded();
                } else {
                    listener.onInterstitialLoadFailed(AdUnionSDK.NOT_STARTED);
                }
            }
        });
    }
}
