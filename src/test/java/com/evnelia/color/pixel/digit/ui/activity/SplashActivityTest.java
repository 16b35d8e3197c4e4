/*
 * Walks through the splash screen's paths: the first-launch consent dialog and its links, refusal
 * and agreement, a later launch with stored consent, the hot start marked by fromMain, and each
 * channel's splash ad with its skip, tap, fallback timer and click-eye ending. The ad SDK has to
 * be started with startAdSdk before launch, or the splash ad fails and the screen moves straight
 * on. Navigation is checked through the next started intent and isFinishing. idle moves the main
 * looper's clock, so delays such as the two-second fetch can be stepped over exactly.
 */
package com.evnelia.color.pixel.digit.ui.activity;

import static com.evnelia.color.pixel.digit.TestSupport.idle;
import static com.evnelia.color.pixel.digit.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evnelia.color.pixel.digit.App;
import com.evnelia.color.pixel.digit.PrivacyCache;
import com.evnelia.color.pixel.digit.R;
import com.evnelia.color.pixel.digit.TestSupport;
import com.evnelia.color.pixel.digit.utils.SplashClickEyeManager;
import com.umeng.commonsdk.UMConfigure;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The splash screen as a person meets it: consent, later and hot starts and the splash ad.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private App app;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = App.getApp();
    }

    private ActivityController<SplashActivity> launch(boolean fromMain) {
        // fromMain true marks a hot start: the splash image is hidden and the ad is fetched on the
        // next looper turn, with no consent dialog.
        Intent intent = new Intent(app, SplashActivity.class).putExtra("fromMain", fromMain);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    private AlertDialog consentDialog() {
        // The consent dialog is taken as the latest dialog shown, so this works only while no
        // other dialog has opened since.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(int button) {
        consentDialog().getButton(button).performClick();
        // idle(0) runs any work the button's handler posted for now before the caller checks.
        idle(0);
    }

    private Spanned consentText() {
        return (Spanned) ((TextView) consentDialog().findViewById(R.id.tv_content)).getText();
    }

    private ClickableSpan linkOn(Spanned text, int term) {
        // indexOf finds the term's first occurrence, and the clickable span over its first
        // character is that term's link.
        int start = text.toString().indexOf(app.getString(term));
        return text.getSpans(start, start + 1, ClickableSpan.class)[0];
    }

    /** Starts the channel's ad SDK, as the game screen does, so that a splash ad can load. */
    private void startAdSdk() {
        // Makes the same call AppActivity makes in onCreate; idle(0) delivers the SDK's success so
        // the channel's splash ad can load.
        app.initAD();
        idle(0);
    }

    private void assertWentToMain(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("no screen started", next);
        // Going to the main screen means starting AppActivity with from_splash set to true while
        // the splash finishes.
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("from_splash", false));
        assertTrue(splash.isFinishing());
    }

    private void assertStayed(SplashActivity splash) {
        // Nothing started and not finishing: the splash is still waiting on its ad.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void firstLaunchShowsConsentDialog() {
        launch(false);
        AlertDialog dialog = consentDialog();
        assertTrue(dialog.isShowing());
        // Not cancelable, so back does not dismiss the dialog; only its buttons decide.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(app.getString(R.string.policy_title),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        Spanned text = consentText();
        assertEquals(app.getString(R.string.policy_content), text.toString());
        // All three terms are coloured, but the two-span counts below match only the private and
        // user policy links, which open pages in policyLinksOpenWebView.
        for (int term : new int[]{R.string.private_policy, R.string.user_policy, R.string.umeng_policy}) {
            int start = text.toString().indexOf(app.getString(term));
            assertEquals(1, text.getSpans(start, start + 1, ForegroundColorSpan.class).length);
        }
        assertEquals(2, text.getSpans(0, text.length(), UnderlineSpan.class).length);
        assertEquals(2, text.getSpans(0, text.length(), ClickableSpan.class).length);
        // 22 sp converted to pixels for the current display; at density 3 and font scale 1 that is
        // 66 px, compared within 0.01.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, app.getResources().getDisplayMetrics());
        assertEquals(app.getString(R.string.agree), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(app.getString(R.string.refuse), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(size, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getTextSize(), 0.01);
        assertEquals(size, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getTextSize(), 0.01);
    }

    @Test
    public void refuseFinishesAndStoresNothing() {
        SplashActivity splash = launch(false).get();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        // Refusing stores no key at all, not a false value, so the next launch asks again.
        assertFalse(app.getSharedPreferences("config", Context.MODE_PRIVATE).contains("agreeUserPolicy"));
        assertTrue(PrivacyCache.isNotAgreePrivacy("test"));
        // Even 3 s later no screen has been started, so refusing schedules nothing.
        idle(3000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void agreeStoresConsentStartsUmengAndFetchesSplashAdTwoSecondsLater() {
        startAdSdk();
        // Cleared so that getInitStatus below shows that agreeing itself started the analytics.
        UMConfigure.isInit = false;
        SplashActivity splash = launch(false).get();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(app.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("agreeUserPolicy", false));
        assertFalse(PrivacyCache.isNotAgreePrivacy("test"));
        assertTrue(UMConfigure.getInitStatus());
        ViewGroup container = splash.findViewById(R.id.container);
        // The splash ad is requested 2 s after agreeing: at 1.9 s the container is empty, and at
        // 2.0 s it holds the ad view while the splash stays.
        idle(1900);
        assertEquals(0, container.getChildCount());
        idle(100);
        assertEquals(1, container.getChildCount());
        assertStayed(splash);
    }

    @Test
    public void agreeInDebuggableBuildGoesStraightToMainScreen() {
        // In a debuggable build the splash ad is skipped: after 2 s the container is still empty
        // and the main screen has been started.
        TestSupport.setDebuggable();
        startAdSdk();
        SplashActivity splash = launch(false).get();
        press(DialogInterface.BUTTON_POSITIVE);
        idle(2000);
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.container)).getChildCount());
        assertWentToMain(splash);
    }

    @Test
    public void policyLinksOpenWebView() {
        SplashActivity splash = launch(false).get();
        TextView content = consentDialog().findViewById(R.id.tv_content);
        int[] terms = {R.string.private_policy, R.string.user_policy};
        // The expected titles, in the same order as terms and urls.
        String[] titles = {"隐私政策", "用户协议"};
        String[] urls = {"https://policy.example/file/private_policy.html", "https://policy.example/file/user_policy.html"};
        for (int i = 0; i < terms.length; i++) {
            // Clicking a link starts WebViewActivity with the term's title and address as extras.
            linkOn(consentText(), terms[i]).onClick(content);
            Intent intent = shadowOf(splash).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(titles[i], intent.getStringExtra("title"));
            assertEquals(urls[i], intent.getStringExtra("url"));

            // The intent that was started is fed to WebViewActivity to check that the page shows
            // that title and loads that address.
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            assertEquals(titles[i], page.getSupportActionBar().getTitle().toString());
            assertEquals(urls[i], shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }

    @Test
    public void icpLineOpensFilingSiteInNewTask() {
        SplashActivity splash = launch(false).get();
        TextView icp = splash.findViewById(R.id.tv_icp);
        Spanned text = (Spanned) icp.getText();
        assertEquals(app.getString(R.string.icp), text.toString());
        // The first clickable span on the filing line opens the filing site with ACTION_VIEW.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(icp);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://beian.miit.gov.cn/", intent.getDataString());
        // The mask checks that both flags are set and ignores any others the intent carries.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, intent.getFlags() & flags);
    }

    @Test
    public void laterLaunchRestoresConsentAtAppStartAndFetchesTwoSecondsLater() {
        // commit writes at once, so the onCreate below reads the stored consent.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("agreeUserPolicy", true).commit();
        UMConfigure.isInit = false;
        // Calling onCreate again replays an app start: stored consent opens the privacy gate and
        // starts the analytics.
        app.onCreate();
        assertFalse(PrivacyCache.isNotAgreePrivacy("test"));
        assertTrue(UMConfigure.getInitStatus());

        SplashActivity splash = launch(false).get();
        // With consent stored, no consent dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
        // The fetch still waits 2 s, so at 1.9 s the splash is waiting.
        idle(1900);
        assertStayed(splash);
        // the ad SDK has not started yet, so the splash ad fails to load
        idle(100);
        assertWentToMain(splash);
    }

    @Test
    public void backWithinTheTwoSecondsFetchesNoSplashAd() {
        TestSupport.setChannel("4399");
        startAdSdk();
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("agreeUserPolicy", true).commit();
        ActivityController<SplashActivity> controller = launch(false);
        SplashActivity splash = controller.get();
        // Back is pressed and the screen destroyed before the 2 s fetch, so even 10 s later no ad
        // view has been added and no screen started.
        splash.onBackPressed();
        controller.pause().stop().destroy();
        idle(10000);
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.container)).getChildCount());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void hotStartHidesSplashImageAndFetchesAtOnce() {
        startAdSdk();
        SplashActivity splash = launch(true).get();
        // A hot start hides the splash image and fetches on the next looper turn, without the 2 s
        // wait.
        assertEquals(View.GONE, splash.findViewById(R.id.splash).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        idle(0);
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.container)).getChildCount());
    }

    @Test
    public void ttSplashAdShowsInContainerAndSkipGoesToMainScreen() {
        startAdSdk();
        SplashActivity splash = launch(true).get();
        idle(0);
        ViewGroup container = splash.findViewById(R.id.container);
        assertStayed(splash);
        // Skip on this channel's splash ad goes to the main screen at once.
        tap(container, "skip");
        assertWentToMain(splash);
    }

    @Test
    public void tappedSplashAdGoesToMainScreenOnReturnOnly() {
        startAdSdk();
        ActivityController<SplashActivity> controller = launch(true);
        SplashActivity splash = controller.get();
        idle(0);
        tap(splash.findViewById(R.id.container), "ad");
        // the ad's landing page covers the splash: the fallback timer is dropped
        controller.pause().stop();
        // 20 s is well past the 10 s fallback seen below, so staying here shows that no timer
        // fired while the splash was covered.
        idle(20000);
        assertStayed(splash);
        // Coming back to the splash (restart, resume) is what starts the main screen after a
        // tapped ad.
        controller.restart().resume();
        assertWentToMain(splash);
    }

    @Test
    public void fallbackTimerGoesToMainScreenWhenTheAdNeverCloses() {
        startAdSdk();
        SplashActivity splash = launch(true).get();
        idle(0);
        // a tap stops the ad's countdown; with no landing page shown, only the timer is left
        tap(splash.findViewById(R.id.container), "ad");
        // The fallback fires 10 s after the tap: at 9.9 s the splash waits, at 10.0 s it moves on.
        idle(9900);
        assertStayed(splash);
        idle(100);
        assertWentToMain(splash);
    }

    @Test
    public void channel4399FetchesItsOwnSplashAd() {
        TestSupport.setChannel("4399");
        // not started: straight on
        SplashActivity splash = launch(true).get();
        assertWentToMain(splash);

        startAdSdk();
        splash = launch(true).get();
        idle(0);
        ViewGroup container = splash.findViewById(R.id.container);
        assertEquals(1, container.getChildCount());
        // On channel 4399 a tapped ad is followed by an 8 s timer: at 7.9 s the splash waits, at
        // 8.0 s it moves on.
        tap(container, "ad");
        idle(7900);
        assertStayed(splash);
        idle(100);
        assertWentToMain(splash);

        splash = launch(true).get();
        idle(0);
        // Skip goes on at once on this channel too.
        tap(splash.findViewById(R.id.container), "skip");
        assertWentToMain(splash);
    }

    @Test
    public void endedTtSplashShrinksIntoClickEye() {
        startAdSdk();
        SplashActivity splash = launch(true).get();
        idle(0);
        ViewGroup container = splash.findViewById(R.id.container);
        View adView = container.getChildAt(0);
        // Left alone, the ad ends after 5 s: the click-eye flag is raised and the main screen is
        // started while the ad view stays in the container.
        idle(5000);
        assertTrue(SplashClickEyeManager.getInstance().isSupportSplashClickEye());
        assertWentToMain(splash);
        // After the 300 ms shrink the ad view is scaled below 1 and a second child, the click-eye
        // window, has been added.
        idle(300);
        assertTrue(adView.getScaleX() < 1);
        assertEquals(2, container.getChildCount());
        View clickEye = container.getChildAt(1);
        // Skip on the click-eye window removes it and leaves the container with one child.
        tap(clickEye, "skip");
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void publicSplashAdListenerStaysForClickEyeOnly() {
        SplashActivity splash = launch(false).get();
        // With click-eye supported, a listener made with true leaves the screen in place when the
        // ad closes, so the ad can shrink; one made with false starts the main screen and finishes
        // the splash.
        SplashClickEyeManager.getInstance().setSupportSplashClickEye(true);
        new SplashActivity.SplashAdListener(splash, true).onSplashAdClose(null, 1);
        assertNull(shadowOf(splash).getNextStartedActivity());

        new SplashActivity.SplashAdListener(splash, false).onSplashAdClose(null, 1);
        assertEquals(AppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
