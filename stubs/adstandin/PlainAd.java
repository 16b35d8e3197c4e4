package adstandin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in shared by the ad-network stand-ins (Pangle, 233, 4399): a plain ad that a person can
 * watch to the end, skip or tap. Nothing is fetched: it is a coloured panel with the ad's name
 * (tag "ad") and a Skip button (tag "skip"), and it ends by itself DURATION ms after it is shown.
 */
public class PlainAd extends LinearLayout implements View.OnClickListener, Runnable {
    public static final long DURATION = 5000;

    public interface Listener {
        void onClick();

        void onSkip();

        void onEnd();
    }

    private final Listener mListener;
    private final boolean mStopOnClick;
    private final Button mSkip;
    private boolean mOver;

    /**
     * @param stopOnClick a tap stops the countdown, as a splash ad does when the person leaves for
     *                    the ad; a video plays on
     */
    public PlainAd(Context context, String name, boolean stopOnClick, Listener listener) {
        super(context);
        mListener = listener;
        mStopOnClick = stopOnClick;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFF283593);
        TextView ad = new TextView(context);
        ad.setText(name);
        ad.setTextColor(Color.WHITE);
        ad.setTextSize(24);
        ad.setPadding(24, 24, 24, 24);
        ad.setTag("ad");
        ad.setOnClickListener(this);
        addView(ad);
        mSkip = new Button(context);
        mSkip.setText("Skip");
        mSkip.setTag("skip");
        mSkip.setOnClickListener(this);
        addView(mSkip);
        // runs once the view is attached, so the countdown starts when the ad is seen
        postDelayed(this, DURATION);
    }

    @Override
    public void onClick(View v) {
        if (mOver) {
            return;
        }
        if (v != mSkip) {
            if (mStopOnClick) {
                removeCallbacks(this);
            }
            mListener.onClick();
            return;
        }
        mOver = true;
        removeCallbacks(this);
        mListener.onSkip();
    }

    @Override
    public void run() {
        if (!mOver) {
            mOver = true;
            mListener.onEnd();
        }
    }

    /**
     * Shows a plain ad full screen over the activity. Skipping or the end closes it.
     */
    public static void show(Activity activity, String name, final Listener listener) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        dialog.setContentView(new PlainAd(activity, name, false, new Listener() {
            @Override
            public void onClick() {
                listener.onClick();
            }

            @Override
            public void onSkip() {
                dialog.dismiss();
                listener.onSkip();
            }

            @Override
            public void onEnd() {
                dialog.dismiss();
                listener.onEnd();
            }
        }));
        dialog.show();
    }
}
