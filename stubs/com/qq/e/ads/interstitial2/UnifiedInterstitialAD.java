// Plain stand-in for GDT's UnifiedInterstitialAD: no ad network; the interstitial is a placeholder view that is opened and closed at once.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import adstandin.AdPlaceholder;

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
        AdPlaceholder.show(activity, AdPlaceholder.content(activity), () -> {
            listener.onADOpened();
            listener.onADExposure();
        }, listener::onADClosed);
    }
}
