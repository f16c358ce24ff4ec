// Plain stand-in for GDT's UnifiedInterstitialAD: no ad network; the interstitial is a placeholder view that is opened and closed at once.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final UnifiedInterstitialADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Answers as a filled ad: onADReceive, then onVideoCached, posted on the main looper.
     */
    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADReceive();
                listener.onVideoCached();
            }
        });
    }

    /**
     * Shows a placeholder over the activity and reports onADOpened and onADExposure; then removes
     * it and reports onADClosed.
     */
    public void show() {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final TextView placeholder = new TextView(activity);
        placeholder.setText("广告");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(0xFF666666);
        placeholder.setBackgroundColor(0xFFDDDDDD);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (content != null) {
                    content.addView(placeholder, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                listener.onADOpened();
                listener.onADExposure();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (content != null) {
                    content.removeView(placeholder);
                }
                listener.onADClosed();
            }
        });
    }
}
