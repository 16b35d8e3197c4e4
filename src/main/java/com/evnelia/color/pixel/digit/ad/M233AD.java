/*
 * Shows rewarded and full-screen video ads through MetaAdApi and reports what happens both to
 * MobclickAgent analytics and to the game's JavaScript layer. Each show method passes a new
 * IVideoIAdCallback to showVideoAd. The rewarded callback evaluates window.videoEndCallback or
 * window.videoErrorCallback on the GL thread through Cocos2dxJavascriptJavaBridge, while the
 * full-screen callback only logs events. Interstitial requests go to the full-screen path. Both
 * show methods request nothing while ReflectUtils.activity is null.
 */
package com.evnelia.color.pixel.digit.ad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evnelia.color.pixel.digit.App;
import com.evnelia.color.pixel.digit.utils.ReflectUtils;
import com.meta.android.mpg.cm.MetaAdApi;
import com.meta.android.mpg.cm.api.IAdCallback;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class M233AD implements ADIml {

    /**
     * Time in milliseconds when a full-screen ad last reported onAdShow. It starts at zero, so the
     * first test-mode request always passes the three-minute gap check.
     */
    private long lastFullVideoTime=0;

    @Override
    public void showInterAD() {
        showFullVideoAD();
    }

    @Override
    public void showVideoAD() {
        // With no activity nothing is requested, and neither JavaScript callback is evaluated.
        if (ReflectUtils.activity != null)
            MetaAdApi.get().showVideoAd(999124700, new IAdCallback.IVideoIAdCallback() {
                @Override
                public void onAdShow() {
                    MobclickAgent.onEvent(ReflectUtils.activity, "m233_video", "onVideoShow");
                }

                @Override
                public void onAdShowFailed(int i, String s) {
                    // This failure message re-runs App.initAD. The current failure still goes on
                    // through the handling below.
                    if("uninitialized verification".equals(s))
                    {
                        App.getApp().initAD();
                    }
                    if(ReflectUtils.activity == null)
                    {
                        return;
                    }
                    // The failure is split by connectivity. When a network is up, the game still
                    // gets videoEndCallback(true) and the event is logged with a "success" prefix.
                    // When offline, videoErrorCallback is evaluated instead.
                    if(isNetConnected(ReflectUtils.activity))
                    {
                        MobclickAgent.onEvent(ReflectUtils.activity, "m233_video", "success onVideoShowFail："+s+i);
                        // JavaScript has to run on the Cocos GL thread, so the script is posted
                        // there with runOnGLThread.
                        ReflectUtils.activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // Setting window.videoEndCallback to null after calling it means a
                                // later event finds no callback and cannot grant the same result
                                // again.
                                String jsStr = "if(window.videoEndCallback) {window.videoEndCallback(true); window.videoEndCallback=null;}";
                                Cocos2dxJavascriptJavaBridge.evalString(jsStr);
                            }
                        });
                    }
                    else
                    {
                        MobclickAgent.onEvent(ReflectUtils.activity, "m233_video", "error onVideoShowFail："+s+i);
                        //广告加载失败的callback回调
                        ReflectUtils.activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // Unlike videoEndCallback, the error callback is not cleared, so
                                // it stays set for later failures.
                                String jsStr = "if(window.videoErrorCallback) {window.videoErrorCallback();}";
                                Cocos2dxJavascriptJavaBridge.evalString(jsStr);
                            }
                        });
                    }


                }

                // Both close callbacks are empty. The game learns the outcome only from the
                // reward, skip or failure callbacks.
                @Override
                public void onAdClose() {
                }

                @Override
                public void onAdClose(Boolean aBoolean) {
                }

                @Override
                public void onAdClick() {
                    MobclickAgent.onEvent(ReflectUtils.activity, "m233_video", "onVideoClick");
                }

                // A skip ends the video with videoEndCallback(false) and clears the callback, so a
                // later reward event finds nothing to call.
                @Override
                public void onAdClickSkip() {
                    MobclickAgent.onEvent(ReflectUtils.activity, "m233_video", "onVideoShowSkip");
                    if (ReflectUtils.activity != null)
                        ReflectUtils.activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                String jsStr = "if(window.videoEndCallback) {window.videoEndCallback(false); window.videoEndCallback=null;}";
                                Cocos2dxJavascriptJavaBridge.evalString(jsStr);
                            }
                        });
                }

                // A reward ends the video with videoEndCallback(true). This is the only success
                // path when the ad actually plays.
                @Override
                public void onAdReward() {
                    MobclickAgent.onEvent(ReflectUtils.activity, "m233_video", "onVideoReward");
                    if (ReflectUtils.activity != null)
                        ReflectUtils.activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                String jsStr = "if(window.videoEndCallback) {window.videoEndCallback(true); window.videoEndCallback=null;}";
                                Cocos2dxJavascriptJavaBridge.evalString(jsStr);
                            }
                        });
                }
            });
    }

    @Override
    public void initAD() {

    }

    @Override
    public void showFullVideoAD() {

        // Full-screen ads are throttled only in test mode. A request within 180 * 1000 = 180000 ms
        // of the last shown one returns. For example, if an ad was shown at t=0, a request at
        // t=120000 is dropped and one at t=180000 goes ahead.
        if(ReflectUtils.isTest()) {
            long time = System.currentTimeMillis();
            if (time - lastFullVideoTime < 180 * 1000) {//调试模式每隔3分钟一次
                return;
            }
        }

        if (ReflectUtils.activity != null)
            MetaAdApi.get().showVideoAd(999000001, new IAdCallback.IVideoIAdCallback() {
                @Override
                public void onAdShow() {
                    MobclickAgent.onEvent(ReflectUtils.activity, "m233_full_video", "onVideoShow");
                    // The timestamp is set on show, not on request, so failed attempts do not
                    // start the gap.
                    lastFullVideoTime=System.currentTimeMillis();
                }

                @Override
                public void onAdShowFailed(int i, String s) {
                    // Same re-initialisation as in the rewarded path. Beyond that, a full-screen
                    // failure is only logged.
                    if("uninitialized verification".equals(s))
                    {
                        App.getApp().initAD();
                    }
                    // The event value is the code followed directly by the message. For example,
                    // code 1001 with "timeout" gives "1001timeout".
                    MobclickAgent.onEvent(ReflectUtils.activity, "m233_full_video", ""+i+s);
                }

                @Override
                public void onAdClose() {
                }

                @Override
                public void onAdClose(Boolean aBoolean) {
                }

                @Override
                public void onAdClick() {
                    MobclickAgent.onEvent(ReflectUtils.activity, "m233_full_video", "onVideoClick");
                }

                @Override
                public void onAdClickSkip() {
                    MobclickAgent.onEvent(ReflectUtils.activity, "m233_full_video", "onVideoShowSkip");
                }

                @Override
                public void onAdReward() {
                    MobclickAgent.onEvent(ReflectUtils.activity, "m233_full_video", "onVideoReward");
                }
            });
    }

    /**
     * Returns true only when an active network exists that is both isConnected() and in state
     * CONNECTED. A null ConnectivityManager or no active network gives false.
     */
    private boolean isNetConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                if (mNetworkInfo.isConnected()) {
                    if (mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
