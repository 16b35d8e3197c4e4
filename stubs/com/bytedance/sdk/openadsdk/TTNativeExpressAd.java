package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle ad SDK (not served by any registry here):
 * an express ad (declared by the app, never loaded).
 */
public interface TTNativeExpressAd {
}
