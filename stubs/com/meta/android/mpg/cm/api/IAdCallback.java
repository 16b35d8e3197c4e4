package com.meta.android.mpg.cm.api;

/**
 * Stand-in for the 233 ad SDK (not served by any registry here):
 * what a shown ad reports.
 */
public interface IAdCallback {
    void onAdShow();

    void onAdShowFailed(int code, String message);

    void onAdClose();

    void onAdClick();

    interface IVideoIAdCallback extends IAdCallback {
        void onAdClose(Boolean rewarded);

        void onAdClickSkip();

        void onAdReward();
    }
}
