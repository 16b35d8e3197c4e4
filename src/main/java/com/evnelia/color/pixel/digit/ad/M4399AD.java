/*
 * Wraps the mob4399 AdUnion SDK. initAD builds a reward-video object, an interstitial object and a
 * full-screen video object, each only while its field is null, and the show methods then use them.
 * Everything depends on App.getADInit(): until it returns true, initAD does nothing, the rewarded
 * path reports videoErrorCallback and the full-screen path returns. When the needed object is
 * missing or not ready, a show method creates it if needed and checks readiness once more 1000 ms
 * later through the decor view. Outcomes reach the game through window.videoEndCallback and
 * window.videoErrorCallback evaluated on the GL thread, plus MobclickAgent events.
 */
package com.evnelia.color.pixel.digit.ad;

import com.evnelia.color.pixel.digit.App;
import com.evnelia.color.pixel.digit.utils.ReflectUtils;
import com.mob4399.adunion.AdUnionFullScreenVideo;
import com.mob4399.adunion.AdUnionInterstitial;
import com.mob4399.adunion.AdUnionRewardVideo;
import com.mob4399.adunion.listener.OnAuFullScreenVideoAdListener;
import com.mob4399.adunion.listener.OnAuInterstitialAdListener;
import com.mob4399.adunion.listener.OnAuRewardVideoAdListener;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class M4399AD implements ADIml {

    /**
     * Full-screen video object, created last in initAD. showFullVideoAD treats null as not yet
     * initialised.
     */
    AdUnionFullScreenVideo videoAd;
    /**
     * Rewarded video object. It stays null if its constructor throws, because initAD swallows that
     * exception.
     */
    private AdUnionRewardVideo adUnionVideo=null;
    /**
     * Interstitial object. Its listener only logs load, click and close events.
     */
    private AdUnionInterstitial adUnionInterstitial=null;

    @Override
    public void showInterAD() {
        showFullVideoAD();
    }

    @Override
    public void showVideoAD() {

        // The flow runs on the UI thread through runOnUiThread. Only the JavaScript callbacks are
        // moved to the GL thread.
        ReflectUtils.activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Before the SDK is initialised, the game is told at once through
                // videoErrorCallback, and nothing is created or shown.
                if(!App.getApp().getADInit())
                {
                    if(ReflectUtils.activity!=null)
                        //广告加载失败的callback回调
                        ReflectUtils.activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                String jsStr = "if(window.videoErrorCallback) {window.videoErrorCallback();}";
                                Cocos2dxJavascriptJavaBridge.evalString(jsStr);
                            }
                        });
                    return;
                }


                // On first use, initAD creates the reward object. Readiness is then checked a
                // single time 1000 ms later: the ad is shown if ready, otherwise the error
                // callback is evaluated.
                if(adUnionVideo==null)
                {
                    initAD();
                    ReflectUtils.activity.getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(adUnionVideo.isReady())
                            {
                                adUnionVideo.show();
                            }
                            else
                            {
                                ReflectUtils.activity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        String jsStr = "if(window.videoErrorCallback) {window.videoErrorCallback();}";
                                        Cocos2dxJavascriptJavaBridge.evalString(jsStr);
                                    }
                                });
                            }
                        }
                    },1000);


                }else if (adUnionVideo.isReady()) {
                    adUnionVideo.show();
                }else {

                    // The object exists but is not ready. It waits the same single 1000 ms, then
                    // shows the ad or reports the error. No new object is created here.
                    ReflectUtils.activity.getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(adUnionVideo.isReady())
                            {

                                adUnionVideo.show();
                            }
                            else
                            {
                                ReflectUtils.activity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        String jsStr = "if(window.videoErrorCallback) {window.videoErrorCallback();}";
                                        Cocos2dxJavascriptJavaBridge.evalString(jsStr);
                                    }
                                });
                            }
                        }
                    },1000);

                }
            }
        });


    }

    @Override
    public void initAD() {
        // Does nothing until App reports the SDK initialised. Each object is built only while its
        // field is null, so repeated calls keep the existing instances.
        if(!App.getApp().getADInit())
        {
            return;
        }
        if(adUnionVideo==null)
        {
            // A constructor exception is swallowed and leaves the field null. The next initAD call
            // then tries again.
            try {
                adUnionVideo = new AdUnionRewardVideo(ReflectUtils.activity, "13337", new OnAuRewardVideoAdListener() {
                    @Override
                    public void onVideoAdLoaded() {
                    }

                    @Override
                    public void onVideoAdFailed(String s) {
                        // A load failure is logged and reported to the game as a video error,
                        // whether or not a show is waiting.
                        MobclickAgent.onEvent(ReflectUtils.activity, "VideoAdFailed", s);
                        //广告加载失败的callback回调
                        if (ReflectUtils.activity != null)
                            ReflectUtils.activity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {

                                    String jsStr = "if(window.videoErrorCallback) {window.videoErrorCallback();}";
                                    Cocos2dxJavascriptJavaBridge.evalString(jsStr);
                                }
                            });

                    }

                    @Override
                    public void onVideoAdShow() {
                        MobclickAgent.onEvent(ReflectUtils.activity, "m4399_video", "onVideoAdShow");
                    }

                    @Override
                    public void onVideoAdClicked() {
                        MobclickAgent.onEvent(ReflectUtils.activity, "m4399_video", "onVideoAdClicked");
                    }

                    // Completion grants the result with videoEndCallback(true) and clears the
                    // callback.
                    @Override
                    public void onVideoAdComplete() {
                        if (ReflectUtils.activity != null)
                            ReflectUtils.activity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    String jsStr = "if(window.videoEndCallback) {window.videoEndCallback(true); window.videoEndCallback=null;}";
                                    Cocos2dxJavascriptJavaBridge.evalString(jsStr);
                                }
                            });
                        MobclickAgent.onEvent(ReflectUtils.activity, "m4399_video", "onVideoAdComplete");
                    }

                    // Closing reports false. If completion came first, the callback is already
                    // null, so the JavaScript guard skips it and the earlier true result stands.
                    @Override
                    public void onVideoAdClosed() {
                        if (ReflectUtils.activity != null)
                            ReflectUtils.activity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    String jsStr = "if(window.videoEndCallback) {window.videoEndCallback(false); window.videoEndCallback=null;}";
                                    Cocos2dxJavascriptJavaBridge.evalString(jsStr);
                                }
                            });
                    }
                });
            }catch (Exception ex)
            {

            }

        }

        if(adUnionInterstitial==null)
        {
            try {
                // The interstitial is built the same way as the reward object, with a swallowed
                // constructor exception. Its listener only logs events.
                adUnionInterstitial = new AdUnionInterstitial(ReflectUtils.activity, "13336", new OnAuInterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded() {
                        MobclickAgent.onEvent(ReflectUtils.activity, "m4399_inter", "onInterstitialLoaded");
                    }

                    @Override
                    public void onInterstitialLoadFailed(String s) {
                    }

                    @Override
                    public void onInterstitialClicked() {
                        MobclickAgent.onEvent(ReflectUtils.activity, "m4399_inter", "onInterstitialClicked");
                    }

                    @Override
                    public void onInterstitialClosed() {
                        MobclickAgent.onEvent(ReflectUtils.activity, "m4399_inter", "onInterstitialClosed");
                    }
                });
            }catch (Exception ex)
            {

            }

        }

        if(videoAd==null)
        {
            // Unlike the two objects above, this constructor is not inside a try. Every listener
            // method is empty, so full-screen outcomes are neither logged nor passed to
            // JavaScript.
            videoAd=new AdUnionFullScreenVideo(ReflectUtils.activity, "21935", 1, new OnAuFullScreenVideoAdListener() {

                @Override
                public void onVideoAdLoaded() {
                }

                @Override
                public void onVideoAdFailed(String s) {
                }

                @Override
                public void onVideoAdShow() {

                }

                @Override
                public void onVideoAdClosed() {

                }

                @Override
                public void onVideoAdComplete(boolean b) {

                }

                @Override
                public void onAdVideoBarClick() {

                }
            });
        }
    }

    @Override
    public void showFullVideoAD() {
        if(!App.getApp().getADInit())
        {
            return;
        }
// Any exception in this show path is swallowed, so a failure here shows nothing and reports
// nothing.
try {
            if (ReflectUtils.activity != null) {
                // With no object yet, initAD creates one and readiness is checked once after 1000
                // ms. Unlike the rewarded path, no error is reported if the ad is still not ready.
                if (videoAd == null) {
                    initAD();
                    ReflectUtils.activity.getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // The field is checked again because it can still be null when this
                            // delayed task runs.
                            if (videoAd != null) {
                                if (videoAd.isReady())

                                    videoAd.show();
                            }
                        }
                    }, 1000);
                } else {
                    if (videoAd.isReady()) {
                        videoAd.show();
                    } else {
                        // The object exists but is not ready, so it gets one more readiness check
                        // after 1000 ms and is then dropped silently.
                        ReflectUtils.activity.getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (videoAd.isReady())
                                    videoAd.show();
                            }
                        }, 1000);
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
    }
}
