package com.mob4399.adunion.listener;

/**
 * Stand-in for the 4399 ad union SDK (not served by any registry here):
 * what a splash ad reports.
 */
public interface OnAuSplashAdListener {
    void onSplashExposure();

    void onSplashDismissed();

    void onSplashLoadFailed(String error);

    void onSplashClicked();
}
