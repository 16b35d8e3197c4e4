package com.mob4399.adunion.listener;

/**
 * Stand-in for the 4399 ad union SDK (not served by any registry here):
 * what an interstitial reports.
 */
public interface OnAuInterstitialAdListener {
    void onInterstitialLoaded();

    void onInterstitialLoadFailed(String message);

    void onInterstitialClicked();

    void onInterstitialClosed();
}
