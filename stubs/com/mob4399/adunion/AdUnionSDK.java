package com.mob4399.adunion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mob4399.adunion.listener.OnAuInitListener;

/**
 * Stand-in for the 4399 ad union SDK (not served by any registry here):
 * starts on the main thread. Its ads load only once it has
 * started, and each answers on the main thread.
 */
public class AdUnionSDK {
    static final String NOT_STARTED = "ad union not initialized";
    private static boolean sStarted = false;

    public static void init(Context context, String appId, final OnAuInitListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                sStarted = true;
                listener.onSucceed();
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static boolean isStarted() {
        return sStarted;
    }
}
