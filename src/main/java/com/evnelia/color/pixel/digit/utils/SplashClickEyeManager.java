/*
 * Keeps one process-wide holder for a splash ad that shrinks into a corner window instead of
 * closing. Callers store the ad, its view and the window's decor view with setCSJSplashInfo and
 * raise the support flag. startSplashClickEyeAnimation then scales and moves the view, reporting
 * start and end through AnimationCallBack. clearCSJSplashStaticData drops the three references
 * once the window is no longer needed.
 */
package com.evnelia.color.pixel.digit.utils;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

/**
 * Click-eye: the splash ad shrinks into a small window in a corner instead of closing. Holds the
 * splash data that the click-eye shares until it is cleared.
 */
public class SplashClickEyeManager {
    /**
     * There is a single shared instance, so the stored data and the flag outlive the screen that
     * set them until they are cleared or reset.
     */
    private static final SplashClickEyeManager INSTANCE = new SplashClickEyeManager();
    private static final int ANIMATION_TIME = 300;

    /**
     * These are strong references to views, so that screen's view tree stays reachable until
     * clearCSJSplashStaticData runs.
     */
    private CSJSplashAd mSplashAd;
    private View mSplashShotView;
    private View mDecorView;
    /**
     * Starts false and changes only through setSupportSplashClickEye; clearing the splash data
     * leaves it as it is.
     */
    private boolean mIsSupportSplashClickEye = false;

    public interface AnimationCallBack {
        void animationStart(int animationImageWidth);

        void animationEnd();
    }

    public static SplashClickEyeManager getInstance() {
        return INSTANCE;
    }

    public void setCSJSplashInfo(CSJSplashAd splashAd, View splashView, View decorView) {
        mSplashAd = splashAd;
        mSplashShotView = splashView;
        mDecorView = decorView;
    }

    /**
     * Shrinks the splash view to a third of the container's width and moves it to the lower right
     * corner, 16 dp from the edges.
     */
    public void startSplashClickEyeAnimation(View splashView, ViewGroup container, final AnimationCallBack callBack) {
        // Example: a container 1080 px wide gives a target of 360 px, so a splash view 1080 px
        // wide gets a scale of 0.333.
        final int targetWidth = container.getWidth() / 3;
        // Math.max(1, …) keeps a view that has not been measured (width 0) from dividing by zero;
        // the scale then equals the target width itself.
        float scale = (float) targetWidth / Math.max(1, splashView.getWidth());
        float margin = 16 * container.getResources().getDisplayMetrics().density;
        // With the pivot at the top-left corner, scaling keeps the view's origin in place, so the
        // translations below can be worked out from getLeft and getTop alone.
        splashView.setPivotX(0);
        splashView.setPivotY(0);
        // Translation is relative to the laid-out position, hence the subtraction of the view's
        // own left and top. Example: a 1080x1920 container at density 3 gives a margin of 48; for
        // a view at 0,0 of the same size with scale 1/3, translationX = 1080-360-48 = 672 and
        // translationY = 1920-640-48 = 1232.
        splashView.animate()
                .scaleX(scale)
                .scaleY(scale)
                .translationX(container.getWidth() - targetWidth - margin - splashView.getLeft())
                .translationY(container.getHeight() - splashView.getHeight() * scale - margin - splashView.getTop())
                .setDuration(ANIMATION_TIME)
                .withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        // The receiver is given the final width in pixels, not the scale factor.
                        callBack.animationStart(targetWidth);
                    }
                })
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Runs when the 300 ms animation ends; ViewPropertyAnimator skips end
                        // actions of a cancelled animation.
                        callBack.animationEnd();
                    }
                });
    }

    public void setSupportSplashClickEye(boolean isSupportSplashClickEye) {
        mIsSupportSplashClickEye = isSupportSplashClickEye;
    }

    public boolean isSupportSplashClickEye() {
        return mIsSupportSplashClickEye;
    }

    public void clearCSJSplashStaticData() {
        mSplashAd = null;
        mSplashShotView = null;
        mDecorView = null;
    }
}
