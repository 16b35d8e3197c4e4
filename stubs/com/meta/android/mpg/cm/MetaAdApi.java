/*
 * Start always succeeds one main-thread turn after init, whatever the app key, and no network is
 * asked. The lifecycle callbacks are registered once for each new Application and track the
 * resumed activity that a show appears over.
 */
package com.meta.android.mpg.cm;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.meta.android.mpg.cm.api.IAdCallback;
import com.meta.android.mpg.cm.api.InitCallback;

import adstandin.PlainAd;

/**
 * Stand-in for the 233 ad SDK (not served by any registry here):
 * starts on the main thread and shows a video as a plain
 * ad over the resumed activity of the app that started it. Before it has started, or with no
 * activity on screen, a show fails with "uninitialized verification".
 */
public class MetaAdApi {
    private static final MetaAdApi INSTANCE = new MetaAdApi();

    private Application mApp;
    private Activity mResumed;
    private boolean mStarted = false;

    public static MetaAdApi get() {
        return INSTANCE;
    }

    public void init(Application app, String appKey, final InitCallback callback) {
        if (mApp != app) {
            mApp = app;
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    mResumed = activity;
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (mResumed == activity) {
                        mResumed = null;
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mStarted = true;
                callback.onInitSuccess();
            }
        });
    }

    public void showVideoAd(int posId, final IAdCallback.IVideoIAdCallback callback) {
        if (!mStarted || mResumed == null) {
            callback.onAdShowFailed(1001, "uninitialized verification");
            return;
        }
        PlainAd.show(mResumed, "Video ad " + posId, new PlainAd.Listener() {
            @Override
            public void onClick() {
                callback.onAdClick();
            }

            @Override
            public void onSkip() {
                callback.onAdClickSkip();
                callback.onAdClose(false);
            }

            @Override
            public void onEnd() {
                callback.onAdReward();
                callback.onAdClose(true);
            }
        });
        callback.onAdShow();
    }
}
