/*
 * Drives the game screen of each ad channel under Robolectric and calls ReflectUtils as the game's
 * script would. createGame sets the manifest channel and creates AppActivity, which picks the
 * channel's ad implementation and starts its SDK. The SDK's success arrives through the main
 * looper, so idle(0) is needed before ads load. Results are read from the dialogs shown for ads
 * and from the scripts logged under the bridge's tag; taps on an ad's "ad" or "skip" view act as a
 * person's taps.
 */
package com.evnelia.color.pixel.digit.ad;

import static com.evnelia.color.pixel.digit.TestSupport.idle;
import static com.evnelia.color.pixel.digit.TestSupport.scripts;
import static com.evnelia.color.pixel.digit.TestSupport.tapShownAd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.evnelia.color.pixel.digit.App;
import com.evnelia.color.pixel.digit.TestSupport;
import com.evnelia.color.pixel.digit.utils.ReflectUtils;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * The game screen and its ads on each channel, as the game's script asks for them through
 * ReflectUtils.
 */
@RunWith(RobolectricTestRunner.class)
public class AdTest {
    /**
     * Sent when a reward video ends watched (true) or skipped (false); it clears the callback, so
     * it fires only once per request.
     */
    private static final String END_TRUE = "if(window.videoEndCallback) {window.videoEndCallback(true); window.videoEndCallback=null;}";
    private static final String END_FALSE = "if(window.videoEndCallback) {window.videoEndCallback(false); window.videoEndCallback=null;}";
    /**
     * Sent when an ad fails to load or show; unlike the end scripts, it leaves the callback in
     * place.
     */
    private static final String ERROR = "if(window.videoErrorCallback) {window.videoErrorCallback();}";

    private App app;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = App.getApp();
    }

    /** The game screen of a build of the given channel, just created: its ad SDK has not answered. */
    private ActivityController<AppActivity> createGame(String channel) {
        TestSupport.setChannel(channel);
        // create() alone runs AppActivity.onCreate, which records the activity in ReflectUtils and
        // calls App.initAD; the SDK's answer is still queued.
        return Robolectric.buildActivity(AppActivity.class).create();
    }

    /** The game screen up, its ad SDK started. */
    private void openGame(String channel) {
        createGame(channel).start().resume().visible();
        // Runs the queued SDK success, which sets adInit and loads the channel's ads.
        idle(0);
    }

    private int shownAds() {
        // Counts every dialog shown so far in the test, closed ones included, so the number only
        // grows.
        return ShadowDialog.getShownDialogs().size();
    }

    @Test
    public void gameScreenStartsTheChannelsAdSdk() {
        AppActivity game = createGame("tt").get();
        assertSame(game, ReflectUtils.activity);
        // Channel "tt" falls to the last branch of initAD: any channel other than 233, 4399 or
        // momoyu gets TTAD.
        assertTrue(app.getAD() instanceof TTAD);
        assertFalse(app.getADInit());
        // adInit turns true only once the looper delivers the SDK's success.
        idle(0);
        assertTrue(app.getADInit());
    }

    @Test
    public void ttRewardVideoWatchedOrSkipped() {
        openGame("tt");
        ReflectUtils.showVideoAD();
        assertEquals(1, shownAds());
        // A tap on the ad and then 5 s of video end it as watched: the dialog closes and END_TRUE
        // is sent.
        tapShownAd("ad");
        idle(5000);
        assertFalse(TestSupport.shownAd().isShowing());
        assertEquals(Arrays.asList(END_TRUE), scripts());

        // the next one was loaded straight after the show
        idle(0);
        ReflectUtils.showVideoAD();
        assertEquals(2, shownAds());
        // Skipping the second video sends END_FALSE after the first END_TRUE.
        tapShownAd("skip");
        assertEquals(Arrays.asList(END_TRUE, END_FALSE), scripts());
    }

    @Test
    public void ttRewardVideoLoadedOnRequestIsShownOnce() {
        openGame("tt");
        // A fresh TTAD has nothing preloaded, so it loads on request and opens the ad once the
        // load completes, just once.
        new TTAD().showVideoAD();
        idle(0);
        assertEquals(1, shownAds());
    }

    @Test
    public void ttLoadErrorReachesScriptAndIsRetriedWithBackoff() throws Exception {
        openGame("tt");
        // Every SDK is marked as not started, so the next load fails, ERROR reaches the script and
        // nothing is shown.
        TestSupport.stopAdSdks();
        TTAD ad = new TTAD();
        ad.showVideoAD();
        idle(0);
        assertEquals(Arrays.asList(ERROR), scripts());
        assertEquals(0, shownAds());

        // the SDK comes back; the first retry, 2 s after the error, loads the ad
        app.initAD();
        // The ad is then ready, so the show below opens it at once without another load.
        idle(2000);
        ad.showVideoAD();
        assertEquals(1, shownAds());
    }

    @Test
    public void ttFullScreenAtMostOnceInTwoMinutesAndNeverInDebuggableBuild() {
        openGame("tt");
        ReflectUtils.showInterAD();
        assertEquals(1, shownAds());
        // Interstitial and full-screen ads share one two-minute limit: a request 60 s after the
        // interstitial is refused, and one at 120 s shows.
        idle(60000);
        ReflectUtils.showFullVideoAD();
        idle(0);
        assertEquals(1, shownAds());
        idle(60000);
        ReflectUtils.showFullVideoAD();
        assertEquals(2, shownAds());

        // Once the build is debuggable, full-screen requests show nothing on this channel, even
        // after the limit has passed.
        TestSupport.setDebuggable();
        idle(120000);
        ReflectUtils.showFullVideoAD();
        idle(0);
        assertEquals(2, shownAds());
    }

    @Test
    public void m233RewardVideo() {
        openGame("233");
        assertTrue(app.getAD() instanceof M233AD);
        ReflectUtils.showVideoAD();
        // The first video ends as watched after 5 s; the second is skipped.
        idle(5000);
        ReflectUtils.showVideoAD();
        tapShownAd("skip");
        assertEquals(Arrays.asList(END_TRUE, END_FALSE), scripts());
    }

    @Test
    public void m233UninitializedVerificationRestartsSdkAndStillRewardsWhenOnline() throws Exception {
        openGame("233");
        // With the SDK stopped and the device online, the 233 channel rewards at once (END_TRUE,
        // no dialog) and restarts the SDK, so the next show works after idle(0).
        TestSupport.stopAdSdks();
        ReflectUtils.showVideoAD();
        assertEquals(Arrays.asList(END_TRUE), scripts());
        assertEquals(0, shownAds());
        idle(0);
        ReflectUtils.showVideoAD();
        assertEquals(1, shownAds());

        // offline, a failure is an error
        TestSupport.stopAdSdks();
        // Without an active network the same failure sends ERROR instead of a reward.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ReflectUtils.showVideoAD();
        assertEquals(Arrays.asList(END_TRUE, ERROR), scripts());
    }

    @Test
    public void m233FullScreenOnceInThreeMinutesInDebuggableBuild() {
        openGame("233");
        // On this channel a debuggable build still shows full-screen ads, at most one in three
        // minutes: a request at 179 s is refused, one at 180 s shows.
        TestSupport.setDebuggable();
        ReflectUtils.showInterAD();
        assertEquals(1, shownAds());
        tapShownAd("skip");
        idle(179000);
        ReflectUtils.showFullVideoAD();
        assertEquals(1, shownAds());
        idle(1000);
        ReflectUtils.showFullVideoAD();
        assertEquals(2, shownAds());
    }

    @Test
    public void m4399RewardVideo() {
        ActivityController<AppActivity> game = createGame("4399");
        assertTrue(app.getAD() instanceof M4399AD);
        // the SDK has not answered yet
        ReflectUtils.showVideoAD();
        assertEquals(Arrays.asList(ERROR), scripts());

        // Only once the screen is up and idle(0) has delivered the SDK's success does a video
        // request open an ad.
        game.start().resume().visible();
        idle(0);
        ReflectUtils.showVideoAD();
        assertEquals(1, shownAds());
        idle(5000);
        List<String> sent = scripts();
        assertEquals(Arrays.asList(ERROR, END_TRUE, END_FALSE), sent);
    }

    @Test
    public void m4399FullScreenRetriesOnceAfterOneSecond() {
        openGame("4399");
        ReflectUtils.showInterAD();
        assertEquals(1, shownAds());
        tapShownAd("skip");
        // the next one is still loading: shown on the retry
        ReflectUtils.showFullVideoAD();
        assertEquals(1, shownAds());
        // The single retry fires 1 s after the refused request and opens the second ad.
        idle(1000);
        assertEquals(2, shownAds());
    }

    @Test
    public void momoyuOnlyStartsItsSdkAndShowsNothingInDebuggableBuild() {
        // No request shows an ad or sends a script, before or after the build is made debuggable;
        // the SDK still starts.
        createGame("momoyu");
        assertTrue(app.getAD() instanceof MomoyuAD);
        ReflectUtils.showVideoAD();
        idle(0);
        assertTrue(app.getADInit());
        TestSupport.setDebuggable();
        ReflectUtils.showInterAD();
        ReflectUtils.showFullVideoAD();
        ReflectUtils.showVideoAD();
        idle(10000);
        assertEquals(0, shownAds());
        assertEquals(0, scripts().size());
    }
}
