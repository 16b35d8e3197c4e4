package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad SDK (not served by any registry here):
 * why a splash ad failed.
 */
public class CSJAdError {
    final int code;
    final String msg;

    CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
