package com.mob4399.adunion.listener;

/**
 * Stand-in for the 4399 ad union SDK (not served by any registry here):
 * what a full-screen video reports.
 */
public interface OnAuFullScreenVideoAdListener {
    void onVideoAdLoaded();

    void onVideoAdFailed(String message);

    void onVideoAdShow();

    void onVideoAdClosed();

    void onVideoAdComplete(boolean complete);

    void onAdVideoBarClick();
}
