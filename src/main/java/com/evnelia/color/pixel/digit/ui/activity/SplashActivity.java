/*
 * Gates app start-up: on first launch a consent dialog must be accepted, and once consent is
 * stored in the "config" preferences the activity waits two seconds, loads a splash ad and then
 * opens the AppActivity main screen. fetchSplashAD picks the ad source: a test build skips ads,
 * the "4399" channel uses AdUnionSplash, and any other channel loads a CSJSplashAd through
 * TTAdSdk. Ad failure, ad close, a timeout message on mHandler and returning after an ad click all
 * lead to toMainActivity, whose isFinishing guard makes repeated calls open the main screen at
 * most once. The nested SplashClickEyeListener passes a shown CSJ ad to SplashClickEyeManager for
 * its click-eye view.
 */
package com.evnelia.color.pixel.digit.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.evnelia.color.pixel.digit.App;
import com.evnelia.color.pixel.digit.PrivacyCache;
import com.evnelia.color.pixel.digit.R;
import com.evnelia.color.pixel.digit.utils.ReflectUtils;
import com.evnelia.color.pixel.digit.utils.SplashCardManager;
import com.evnelia.color.pixel.digit.utils.SplashClickEyeManager;
import com.evnelia.color.pixel.digit.utils.UIUtils;
import com.mob4399.adunion.AdUnionSplash;
import com.mob4399.adunion.listener.OnAuSplashAdListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

import org.cocos2dx.javascript.AppActivity;

public class SplashActivity extends AppCompatActivity {
   private CSJSplashAd mSplashAd;
   /**
    * Set by either SDK's click callback; onPause then drops pending handler work so no timeout
    * fires while the ad's landing page is open, and onResume uses it to continue to the main
    * screen once the user returns.
    */
   private boolean isClickAd = false;
   /**
    * Milliseconds handed to loadSplashAd as the load timeout; separate from the 10-second handler
    * fallback posted in fetchTTSplash.
    */
   private static final int AD_TIME_OUT = 4000;

   /**
    * Any message on this handler leads to the main screen, as a timeout. It also runs the delayed
    * ad fetch, and onDestroy clears both.
    */
   private Handler mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         toMainActivity();
      }
   };

   private CSJSplashAd.SplashClickEyeListener mSplashClickEyeListener;
   private SplashClickEyeManager mSplashClickEyeManager;

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_splash);
      // Launched with "fromMain" true, the splash artwork is hidden and the ad is fetched at once,
      // with no consent check and no two-second delay.
      if(getIntent().getBooleanExtra("fromMain",false))
      {
         findViewById(R.id.splash).setVisibility(View.GONE);
         fetchSplashAD();
      }
      else
      {
         SharedPreferences config = getSharedPreferences("config", Context.MODE_PRIVATE);
         if(config.getBoolean("agreeUserPolicy",false))
         {
            App.getApp().getChannel();
            // Posted on mHandler so that onDestroy's removeCallbacksAndMessages also cancels the
            // pending fetch if the user leaves within the two seconds.
            mHandler.postDelayed(new Runnable() {
               @Override
               public void run() {
                  requestPermissons();
               }
            }, 2000);
         }
         else
         {
            // Nothing is fetched until the dialog's agree button stores consent; refusing finishes
            // the activity.
            showPolicyDialog();
         }
      }


      // The whole tv_icp text is coloured and made into one clickable span that opens a browser;
      // the LinkMovementMethod set below is what lets the span receive taps.
      TextView tvICP = findViewById(R.id.tv_icp);
      String icp = tvICP.getText().toString();
      SpannableString spannableString = new SpannableString(icp);
      spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.book_tab_selected)),0,icp.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      spannableString.setSpan(new ClickableSpan() {
         @Override
         public void onClick(@NonNull View widget) {
            Uri uri = Uri.parse("https://beian.miit.gov.cn/");
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            // NEW_TASK with CLEAR_TASK starts the viewer in its own task and clears any existing
            // task for it first.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
         }
      },0,icp.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

      tvICP.setText(spannableString);
      tvICP.setMovementMethod(LinkMovementMethod.getInstance());
   }

   @Override
   protected void attachBaseContext(Context context) {
      super.attachBaseContext(getConfigurationContext(context));
   }

   /**
    * Forces fontScale to 1 on the resources' configuration and builds a new context from it, so
    * the system font-size setting does not resize this activity's text.
    */
   private static Context getConfigurationContext(Context context) {
      Configuration configuration = context.getResources().getConfiguration();
      configuration.fontScale = 1f;//1 设置正常字体大小的倍数
      return context.createConfigurationContext(configuration);
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Reached when the user comes back from an ad they clicked; the flag is reset so a later
      // resume does not repeat the move.
      if(isClickAd)
      {
         toMainActivity();
         isClickAd = false;
      }
   }



   private void toMainActivity()
   {
      // A splash that is already finishing, left by the user or already sent on, opens nothing.
      if (isFinishing()) return;
      // Finishing first makes isFinishing true, so later timeout, close or failure callbacks
      // return early instead of starting a second AppActivity.
      finish();
      Intent intent = new Intent(this, AppActivity.class);
      // Marks this launch as coming from the splash for AppActivity; direct launches from
      // SplashAdListener do not add it.
      intent.putExtra("from_splash",true);
      startActivity(intent);
   }

   /**
    * Requests no permission; it only forwards to fetchSplashAD.
    */
   private void requestPermissons() {
      fetchSplashAD();
   }

   private void showPolicyDialog()
   {
      String content = getString(R.string.policy_content);
      String s1 = getString(R.string.private_policy);
      String s2 = getString(R.string.user_policy);
      String s3 = getString(R.string.umeng_policy);
      // Each link phrase must occur in policy_content: indexOf yields -1 for a missing phrase and
      // setSpan then rejects the negative start. If private_policy started at index 10 with length
      // 6, its spans would cover 10 to 16.
      final int index1 = content.indexOf(s1);
      final int index2 = content.indexOf(s2);
      final int index3 = content.indexOf(s3);

      SpannableString ss = new SpannableString(content);
      // The first two phrases get red, underline and a click that opens WebViewActivity with a url
      // and title; the third below only gets red.
      ss.setSpan(new ForegroundColorSpan(Color.RED),index1,index1+s1.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
      ss.setSpan(new UnderlineSpan(),index1,index1+s1.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
      ss.setSpan(new ClickableSpan() {
         @Override
         public void onClick(@NonNull View widget) {
            Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
            intent.putExtra("url","https://policy.example/file/private_policy.html");
            intent.putExtra("title","隐私政策");
            startActivity(intent);
         }
      }, index1, index1+s1.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);

      ss.setSpan(new ForegroundColorSpan(Color.RED),index2,index2+s2.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
      ss.setSpan(new UnderlineSpan(),index2,index2+s2.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);

      ss.setSpan(new ClickableSpan() {
         @Override
         public void onClick(@NonNull View widget) {
            Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
            intent.putExtra("url","https://policy.example/file/user_policy.html");
            intent.putExtra("title","用户协议");
            startActivity(intent);
         }
      }, index2, index2+s2.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);

      ss.setSpan(new ForegroundColorSpan(Color.RED),index3,index3+s3.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);

      // The dialog view is inflated with no parent, so its layout params come from the dialog once
      // set with setView.
      View v = LayoutInflater.from(this).inflate(R.layout.dialog_policy, null);
      TextView tv = v.findViewById(R.id.tv_content);
      // Without a LinkMovementMethod the ClickableSpans would never receive taps.
      tv.setMovementMethod(new LinkMovementMethod());
      tv.setText(ss);
      AlertDialog dialog = new AlertDialog.Builder(this)
        .setTitle(R.string.policy_title)
        .setView(v)
        .setCancelable(false)
        .setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int which) {
              finish();
           }
        })
        .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int which) {
              // Agreement is persisted, PrivacyCache is updated and Umeng analytics is started
              // before the same delayed fetch that a returning launch uses.
              SharedPreferences config = getSharedPreferences("config", Context.MODE_PRIVATE);
              config.edit().putBoolean("agreeUserPolicy",true).apply();
              PrivacyCache.setAgreePrivacy(true);
              App.getApp().initUmeng();
            mHandler.postDelayed(new Runnable() {
               @Override
               public void run() {
                  requestPermissons();
               }
            }, 2000);

           }
        })
        .create();
      dialog.show();
      // getButton returns the buttons only once the dialog has been shown, so the text size is set
      // after show.
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(22);
      dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(22);
   }

   private void fetchSplashAD() {
      // Test builds skip ads entirely; otherwise the channel string chooses between the two ad
      // SDKs.
      if(ReflectUtils.isTest()) {
         toMainActivity();
      } else if("4399".equals(App.getApp().getChannel())) {
         fetch4399Splash();
      } else {
         fetchTTSplash();
      }
   }
   private void fetchTTSplash(){
         // The express view size is given in dp (width in dp, height converted from pixels) while
         // the image size is given in raw pixels.
         float expressViewWidth = UIUtils.getScreenWidthDp(this);
         int screenWidth = UIUtils.getScreenWidthInPx(this);
         int screenHeight = UIUtils.getScreenHeight(this);
         float expressViewHeight = UIUtils.px2dip(this, screenHeight);

         //创建广告请求参数AdSlot
         AdSlot adSlot = new AdSlot.Builder()
            //开屏广告id
            .setCodeId("YOUR_SPLASH_CODE_ID")
            //支持DeepLink，true支持 false不支持
            .setSupportDeepLink(true)
            //期望模版广告view的size,单位dp。
            .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
            //期望模板广告的图片尺寸。单位像素。
            .setImageAcceptedSize(screenWidth, screenHeight)
            .setAdLoadType(TTAdLoadType.PRELOAD)
            .build();

         //创建TTAdNative对象，用于调用广告请求接口
         TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(this);

         //请求广告，加载成功在onSplashLoadSuccess中进行展示广告
         adNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {

            // Left empty: the ad view is attached in onSplashLoadSuccess, not here.
            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {

            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
               // A render or load failure goes straight to the main screen.
               toMainActivity();
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
               toMainActivity();
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
               MobclickAgent.onEvent(SplashActivity.this,"tt_splash_ad","onSplashAdLoad");
               // With no ad, or no splash view or container, the user goes straight to the main
               // screen, unless the activity is already finishing.
               if (null == ad) {
                  toMainActivity();
                  return;
               }
               // Kept in a field so the loaded ad stays referenced by the activity.
               mSplashAd = ad;
               FrameLayout splashLayout = findViewById(R.id.container);
               View view = ad.getSplashView();
              // The view is attached only while the activity is alive; otherwise the flow moves on
              // instead of showing a detached ad.
              if (view != null && splashLayout != null && !SplashActivity.this.isFinishing()) {
                  splashLayout.removeAllViews();
                  splashLayout.addView(view);
                  initSplashClickEyeData(ad, view);
            } else {
                  toMainActivity();
               }
               // A click only sets isClickAd so onResume can move on after the landing page; a
               // close moves on at once.
               ad.setSplashAdListener(
                  new CSJSplashAd.SplashAdListener() {
                     @Override
                     public void onSplashAdShow(CSJSplashAd cSJSplashAd) {

                     }

                     @Override
                     public void onSplashAdClick(CSJSplashAd cSJSplashAd) {
                        isClickAd = true;
                     }

                     @Override
                     public void onSplashAdClose(CSJSplashAd cSJSplashAd, int i) {
                        toMainActivity();
                     }
                  });

            }
         }, AD_TIME_OUT);
         // Hard 10-second cap started right after the request: if no callback ends the splash
         // first, the handler message opens the main screen, even during a showing ad unless it
         // was clicked, since onPause then clears the message.
         mHandler.sendEmptyMessageDelayed(0, 10000);
   }

   /**
    * Registers a click-eye listener built with support set to true and gives the ad, its splash
    * view and the decor view to the SplashClickEyeManager singleton; the listener later calls
    * clearCSJSplashStaticData on that singleton.
    */
   private void initSplashClickEyeData(CSJSplashAd ad, View view) {
      if (ad == null || view == null) {
         return;
      }
      //点睛代码
      FrameLayout container = findViewById(R.id.container);
      mSplashClickEyeListener = new SplashClickEyeListener(this, ad, container, view, true);
      ad.setSplashClickEyeListener(mSplashClickEyeListener);

      mSplashClickEyeManager = SplashClickEyeManager.getInstance();
      mSplashClickEyeManager.setCSJSplashInfo(ad, view, getWindow().getDecorView());
   }

   private void fetch4399Splash()
   {
      // When the AdUnion SDK reports it is not initialised, no 4399 ad is attempted.
      if(!App.getApp().getADInit())
      {
         toMainActivity();
         return;
      }
      try{
         ViewGroup container = findViewById(R.id.container);
         AdUnionSplash adUnionSplash = new AdUnionSplash();
         // Eight-second fallback, posted before the load so it also covers an SDK that never calls
         // back.
         mHandler.sendEmptyMessageDelayed(0,8000);
         adUnionSplash.loadSplashAd(this, container, "YOUR_4399_SPLASH_ID", new OnAuSplashAdListener() {

            @Override
            public void onSplashExposure() {
               MobclickAgent.onEvent(SplashActivity.this,"m4399_splash");
            }

            @Override
            public void onSplashDismissed() {
               toMainActivity();
            }

            @Override
            public void onSplashLoadFailed(String error) {
               // The event is still sent after navigating, because toMainActivity only finishes
               // and starts an activity.
               toMainActivity();
               MobclickAgent.onEvent(SplashActivity.this,"failed");
            }

            @Override
            public void onSplashClicked() {
               isClickAd = true;
               MobclickAgent.onEvent(SplashActivity.this,"clicked");
            }
         });
      }catch (Exception e)
      {
         // Any exception from the container lookup or the SDK load sends the user on rather than
         // leaving a blank splash.
         toMainActivity();
      }
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      if (mHandler != null) {
         // Removes the delayed fetch runnables and timeout messages so none run against a
         // destroyed activity.
         mHandler.removeCallbacksAndMessages(null);
      }
   }

   @Override
   public void onPause() {
      super.onPause();
      if (isClickAd) {
         // Only after an ad click: pending timeouts are dropped so onResume decides when to move
         // on.
         mHandler.removeCallbacksAndMessages(null);
      }
   }

   /**
    * Holds the activity through a SoftReference and the ad, container and splash view passed in;
    * when the ad is ready it marks click-eye as supported and animates the splash view into the
    * container, and on close it finishes the activity only if both its own flag and the manager's
    * flag are set.
    */
   public static class SplashClickEyeListener implements CSJSplashAd.SplashClickEyeListener {
      private SoftReference<Activity> mActivity;
      private CSJSplashAd mSplashAd;
      private ViewGroup mSplashContainer;
      private View mSplashView;
      private boolean mIsFromSplashClickEye = false;

      public SplashClickEyeListener(Activity activity, CSJSplashAd splashAd, ViewGroup splashContainer, View splashView, boolean isSupportSplashClickEye) {
         mActivity = new SoftReference<>(activity);

         mSplashAd = splashAd;
         mSplashContainer = splashContainer;
         mSplashView = splashView;
         mIsFromSplashClickEye = isSupportSplashClickEye;
      }

      private void finishActivity() {
         if (mActivity.get() == null) {
            return;
         }
         mActivity.get().finish();
      }


      private void startSplashAnimationStart(final CSJSplashAd bean) {
         // Any missing activity, ad or container stops the animation silently.
         if (mActivity.get() == null || bean == null || mSplashContainer == null) {
            return;
         }
         // The flag comes from the constructor; initSplashClickEyeData always passes true.
         if (!mIsFromSplashClickEye) {
            return;
         }
         SplashClickEyeManager splashClickEyeManager = SplashClickEyeManager.getInstance();
         splashClickEyeManager.startSplashClickEyeAnimation(mSplashView, mSplashContainer, new SplashClickEyeManager.AnimationCallBack() {
            @Override
            public void animationStart(int animationImageWidth) {

            }

            @Override
            public void animationEnd() {
               // Once the shrink animation ends, the ad draws its click-eye view in the container
               // and the manager's stored ad data is cleared.
               bean.showSplashClickEyeView(mSplashContainer);
               SplashClickEyeManager.getInstance().clearCSJSplashStaticData();
            }
         });
      }
      //可以开始显示点睛动画了
      @Override
      public void onSplashClickEyeReadyToShow(CSJSplashAd ad) {
         Log.d("CSJSplashActivity", "onSplashClickEyeCanShow ");
         SplashClickEyeManager splashClickEyeManager = SplashClickEyeManager.getInstance();
         // Set before animating so onSplashClickEyeClose and SplashAdListener.goToMainActivity
         // both see click-eye as supported.
         splashClickEyeManager.setSupportSplashClickEye(true);
         startSplashAnimationStart(ad);
      }

      @Override
      public void onSplashClickEyeClick() {
         Log.d("CSJSplashActivity", "onSplashClickEyeClick 点睛点击");
      }

      @Override
      public void onSplashClickEyeClose() {
         Log.d("CSJSplashActivity", "onSplashClickEyeClose");
         SplashClickEyeManager splashClickEyeManager = SplashClickEyeManager.getInstance();
         boolean supportSplashClickEye = splashClickEyeManager.isSupportSplashClickEye();
         //Finish only when started from click eye and click eye is supported.
         if (mIsFromSplashClickEye && supportSplashClickEye) {
            finishActivity();
         }
         splashClickEyeManager.clearCSJSplashStaticData();
      }
   }

   /**
    * Routes the ad's close event through goToMainActivity using a WeakReference to the activity;
    * show and click events do nothing.
    */
   public static class SplashAdListener implements CSJSplashAd.SplashAdListener {
      private void showToast(Context context, String msg) {
         if (context == null || TextUtils.isEmpty(msg)) {
            return;
         }
      }

      public WeakReference<Activity> mContextRef;
      private boolean mIsSplashClickEye = false;

      public SplashAdListener(Activity activity, boolean isSplashClickEye) {
         mContextRef = new WeakReference<>(activity);
         mIsSplashClickEye = isSplashClickEye;
      }

      @Override
      public void onSplashAdShow(CSJSplashAd ad) {
      }

      @Override
      public void onSplashAdClick(CSJSplashAd ad) {
      }

      private void goToMainActivity(boolean isSplashClickEye) {
         if (mContextRef.get() == null) {
            return;
         }

         //可以展示卡片时不跳转
         SplashCardManager splashCardManager = SplashCardManager.getInstance();
         // When SplashCardManager says an in-activity card can be shown, the activity stays and no
         // navigation happens.
         boolean canShowActivityCard = splashCardManager.canShowInnerActivityCard();
         if (canShowActivityCard) {
            return;
         }
         SplashClickEyeManager splashClickEyeManager = SplashClickEyeManager.getInstance();
         boolean supportSplashClickEye = splashClickEyeManager.isSupportSplashClickEye();
         // For a click-eye ad the activity stays while the manager supports click-eye; otherwise
         // the stored data is cleared and navigation continues.
         if (isSplashClickEye) {
            if (supportSplashClickEye) {
               return;
            } else {
               splashClickEyeManager.clearCSJSplashStaticData();
            }
         }

         // Starts AppActivity without the from_splash extra and then finishes the activity, unlike
         // toMainActivity, which finishes first.
         Intent intent = new Intent(mContextRef.get(), AppActivity.class);
         mContextRef.get().startActivity(intent);
         mContextRef.get().finish();




      }

      @Override
      public void onSplashAdClose(CSJSplashAd ad, int closeType) {
         goToMainActivity(mIsSplashClickEye);
      }
   }
}
