package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad SDK (not served by any registry here):
 * how an ad is loaded.
 */
public enum TTAdLoadType {
    PRELOAD
}
