package com.evnelia.color.pixel.digit;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.evnelia.color.pixel.digit.ad.ADIml;
import com.evnelia.color.pixel.digit.ad.M233AD;
import com.evnelia.color.pixel.digit.ad.M4399AD;
import com.evnelia.color.pixel.digit.ad.MomoyuAD;
import com.evnelia.color.pixel.digit.ad.TTAD;
import com.meta.android.mpg.cm.MetaAdApi;
import com.meta.android.mpg.cm.api.InitCallback;
import com.mob4399.adunion.AdUnionSDK;
import com.mob4399.adunion.listener.OnAuInitListener;
import com.umeng.commonsdk.UMConfigure;

/**
 * The application: restores the stored consent at start, and starts the channel's ad SDK on
 * request.
 */
public class App extends Application {
    private static App app;
    private ADIml adIml;
    private boolean adInit = false;

    public static App getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // Consent given at an earlier launch lifts the privacy gate and starts the analytics before
        // any screen shows.
        if (getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("agreeUserPolicy", false)) {
            PrivacyCache.setAgreePrivacy(true);
            initUmeng();
        }
    }

    /**
     * The build's channel from the manifest meta-data UMENG_CHANNEL. A numeric value such as 4399
     * is stored by the build as a number, so it is read as an object.
     */
    public String getChannel() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public void initUmeng() {
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    /**
     * Creates the channel's ads once and (re)starts the channel's ad SDK. The ads load once the SDK
     * reports success.
     */
    public void initAD() {
        String channel = getChannel();
        if (adIml == null) {
            if ("233".equals(channel)) {
                adIml = new M233AD();
            } else if ("4399".equals(channel)) {
                adIml = new M4399AD();
            } else if ("momoyu".equals(channel)) {
                adIml = new MomoyuAD();
            } else {
                adIml = new TTAD();
            }
        }
        if ("233".equals(channel)) {
            MetaAdApi.get().init(this, "YOUR_233_APP_KEY", new InitCallback() {
                @Override
                public void onInitSuccess() {
                    onADInit();
                }

                @Override
                public void onInitFailed(int code, String message) {
                }
            });
        } else if ("4399".equals(channel)) {
            AdUnionSDK.init(this, "YOUR_4399_APP_ID", new OnAuInitListener() {
                @Override
                public void onSucceed() {
                    onADInit();
                }

                @Override
                public void onFailed(String message) {
                }
            });
        } else {
            TTAdSdk.init(this, new TTAdConfig.Builder().appId("YOUR_TT_APP_ID").build(), new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    onADInit();
                }

                @Override
                public void fail(int code, String message) {
                }
            });
        }
    }

    private void onADInit() {
        adInit = true;
        adIml.initAD();
    }

    public boolean getADInit() {
        return adInit;
    }

    public ADIml getAD() {
        return adIml;
    }

    public void initMomoyu() {
        if (!adInit) {
            initAD();
        }
    }
}
