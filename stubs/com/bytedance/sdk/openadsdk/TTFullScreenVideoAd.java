package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adstandin.PlainAd;

/**
 * Stand-in for the Pangle ad SDK (not served by any registry here):
 * a loaded full-screen video, shown as a plain ad.
 */
public class TTFullScreenVideoAd {
    private final String mCodeId;

    TTFullScreenVideoAd(String codeId) {
        mCodeId = codeId;
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        PlainAd.show(activity, "Full-screen video " + mCodeId, new PlainAd.Listener() {
            @Override
            public void onClick() {
            }

            @Override
            public void onSkip() {
            }

            @Override
            public void onEnd() {
            }
        });
    }
}
