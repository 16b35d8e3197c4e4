/*
 * Each load here posts one task to the main thread and answers at once from local state, with no
 * network request. The splash timeout argument is ignored, whereas the Pangle SDK fetches ads over
 * the network and uses that timeout to limit the splash load.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Pangle ad SDK (not served by any registry here):
 * ad loads. Each answers on the main thread: with a plain ad (a video ad's load callback, then its
 * cached callback, for the same ad), or with an error while the SDK has not started.
 */
public class TTAdNative {
    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    private static final int NOT_STARTED = 4001;
    private static final String NOT_STARTED_MSG = "sdk not started";

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        mContext = context;
    }

    public void loadSplashAd(final AdSlot slot, final CSJSplashAdListener listener, int timeout) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!TTAdSdk.isStarted()) {
                    listener.onSplashLoadFail(new CSJAdError(NOT_STARTED, NOT_STARTED_MSG));
                    return;
                }
                CSJSplashAd ad = new CSJSplashAd(mContext, slot.codeId);
                listener.onSplashLoadSuccess(ad);
                listener.onSplashRenderSuccess(ad);
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!TTAdSdk.isStarted()) {
                    listener.onError(NOT_STARTED, NOT_STARTED_MSG);
                    return;
                }
                TTRewardVideoAd ad = new TTRewardVideoAd(slot.codeId);
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached(ad);
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!TTAdSdk.isStarted()) {
                    listener.onError(NOT_STARTED, NOT_STARTED_MSG);
                    return;
                }
                TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot.codeId);
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached(ad);
            }
        });
    }
}
