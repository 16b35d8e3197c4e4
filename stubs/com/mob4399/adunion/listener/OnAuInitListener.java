package com.mob4399.adunion.listener;

/**
 * Stand-in for the 4399 ad union SDK (not served by any registry here):
 * the answer to its start.
 */
public interface OnAuInitListener {
    void onSucceed();

    void onFailed(String message);
}
