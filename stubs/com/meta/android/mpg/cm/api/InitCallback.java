package com.meta.android.mpg.cm.api;

/**
 * Stand-in for the 233 ad SDK (not served by any registry here):
 * the answer to its start.
 */
public interface InitCallback {
    void onInitSuccess();

    void onInitFailed(int code, String message);
}
