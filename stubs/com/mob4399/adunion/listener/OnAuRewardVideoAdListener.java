package com.mob4399.adunion.listener;

/**
 * Stand-in for the 4399 ad union SDK (not served by any registry here):
 * what a reward video reports.
 */
public interface OnAuRewardVideoAdListener {
    void onVideoAdLoaded();

    void onVideoAdFailed(String message);

    void onVideoAdShow();

    void onVideoAdClicked();

    void onVideoAdComplete();

    void onVideoAdClosed();
}
