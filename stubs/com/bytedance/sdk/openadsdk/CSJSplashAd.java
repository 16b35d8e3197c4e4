package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import adstandin.PlainAd;

/**
 * Stand-in for the Pangle ad SDK (not served by any registry here):
 * a loaded splash ad. Its view is a plain ad with a Skip control;
 * a tap stops its countdown. When it ends (skipped or run out) and a click-eye listener is set, the
 * click-eye is first reported ready to show, then the ad closes.
 */
public class CSJSplashAd {
    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public interface SplashClickEyeListener {
        void onSplashClickEyeReadyToShow(CSJSplashAd ad);

        void onSplashClickEyeClick();

        void onSplashClickEyeClose();
    }

    private final Context mContext;
    private final String mCodeId;
    private View mView;
    private SplashAdListener mListener;
    private SplashClickEyeListener mClickEyeListener;

    CSJSplashAd(Context context, String codeId) {
        mContext = context;
        mCodeId = codeId;
    }

    public View getSplashView() {
        if (mView == null) {
            mView = new PlainAd(mContext, "Splash ad " + mCodeId, true, new PlainAd.Listener() {
                @Override
                public void onClick() {
                    if (mListener != null) {
                        mListener.onSplashAdClick(CSJSplashAd.this);
                    }
                }

                @Override
                public void onSkip() {
                    close(1);
                }

                @Override
                public void onEnd() {
                    close(2);
                }
            });
        }
        return mView;
    }

    private void close(int closeType) {
        if (mClickEyeListener != null) {
            mClickEyeListener.onSplashClickEyeReadyToShow(this);
        }
        if (mListener != null) {
            mListener.onSplashAdClose(this, closeType);
        }
    }

    public void setSplashAdListener(SplashAdListener listener) {
        mListener = listener;
    }

    public void setSplashClickEyeListener(SplashClickEyeListener listener) {
        mClickEyeListener = listener;
    }

    /**
     * Puts the click-eye, a small plain ad, into the lower right corner of the container. Its Skip
     * control or its end closes it.
     */
    public void showSplashClickEyeView(final ViewGroup container) {
        final View[] eye = new View[1];
        eye[0] = new PlainAd(container.getContext(), "Ad", true, new PlainAd.Listener() {
            @Override
            public void onClick() {
                mClickEyeListener.onSplashClickEyeClick();
            }

            @Override
            public void onSkip() {
                onEnd();
            }

            @Override
            public void onEnd() {
                container.removeView(eye[0]);
                mClickEyeListener.onSplashClickEyeClose();
            }
        });
        container.addView(eye[0], new FrameLayout.LayoutParams(container.getWidth() / 3,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }
}
