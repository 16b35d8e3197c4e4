package com.evnelia.color.pixel.digit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.evnelia.color.pixel.digit.utils.ReflectUtils;
import com.evnelia.color.pixel.digit.utils.SplashClickEyeManager;
import com.meta.android.mpg.cm.MetaAdApi;
import com.mob4399.adunion.AdUnionSDK;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What the tests share: the process state that outlives one test's App, the build's channel and
 * debuggable flag, the looper's clock, and what a person sees and taps.
 */
public class TestSupport {
    /**
     * A new process: no consent, nothing cached, no ad SDK started, no game screen, and the clock at
     * a real date (the throttles count from 0).
     */
    public static void reset() throws Exception {
        SystemClock.setCurrentTimeMillis(1_800_000_000_000L);
        PrivacyCache.setAgreePrivacy(false);
        ((Map<?, ?>) field(PrivacyCache.class, "sPrivacyCache").get(null)).clear();
        PrivacyCache.sGetConnectionInfoTime = 0;
        ReflectUtils.activity = null;
        SplashClickEyeManager.getInstance().setSupportSplashClickEye(false);
        stopAdSdks();
    }

    /** Every ad network stand-in back to "not started", as after a failed start. */
    public static void stopAdSdks() throws Exception {
        field(TTAdSdk.class, "sStarted").set(null, false);
        field(AdUnionSDK.class, "sStarted").set(null, false);
        field(MetaAdApi.class, "mStarted").set(MetaAdApi.get(), false);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    public static void setChannel(String channel) {
        App app = App.getApp();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
    }

    public static void setDebuggable() {
        App.getApp().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The scripts that reached the game, in order. */
    public static List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    /** Taps the view tagged "ad" or "skip" of the ad on screen. */
    public static void tap(View screen, String tag) {
        screen.findViewWithTag(tag).performClick();
    }

    public static Dialog shownAd() {
        return ShadowDialog.getLatestDialog();
    }

    public static void tapShownAd(String tag) {
        tap(shownAd().getWindow().getDecorView(), tag);
    }
}
