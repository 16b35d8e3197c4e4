package com.mob4399.adunion;

import android.app.Activity;
import android.view.ViewGroup;

import com.mob4399.adunion.listener.OnAuSplashAdListener;

import adstandin.PlainAd;

/**
 * Stand-in for the 4399 ad union SDK (not served by any registry here):
 * a splash ad, shown as a plain ad in the given container. A tap
 * stops its countdown; skipping or the end dismisses it.
 */
public class AdUnionSplash {
    public void loadSplashAd(final Activity activity, final ViewGroup container, final String posId, final OnAuSplashAdListener listener) {
        AdUnionSDK.post(new Runnable() {
            @Override
            public void run() {
                if (!AdUnionSDK.isStarted()) {
                    listener.onSplashLoadFailed(AdUnionSDK.NOT_STARTED);
                    return;
                }
                container.removeAllViews();
                container.addView(new PlainAd(activity, "Splash ad " + posId, true, new PlainAd.Listener() {
                    @Override
                    public void onClick() {
                        listener.onSplashClicked();
                    }

                    @Override
                    public void onSkip() {
                        listener.onSplashDismissed();
                    }

                    @Override
                    public void onEnd() {
                        listener.onSplashDismissed();
                    }
                }));
                listener.onSplashExposure();
            }
        });
    }
}
