package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Pangle ad SDK (not served by any registry here):
 * starts on the main thread, and fails with no app id. No
 * network is asked.
 */
public class TTAdSdk {
    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static boolean sStarted = false;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, final TTAdConfig config, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (config.appId == null || config.appId.isEmpty()) {
                    callback.fail(4000, "app id is empty");
                    return;
                }
                sStarted = true;
                callback.success();
            }
        });
    }

    static boolean isStarted() {
        return sStarted;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
