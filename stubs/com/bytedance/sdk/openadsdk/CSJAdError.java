package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad SDK (not served by any registry here):
 * why a splash ad failed.
 */
public class CSJAdError {
    private final int mCode;
    private final String mMsg;

    CSJAdError(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    @Override
    public String toString() {
        return mCode + " " + mMsg;
    }
}
