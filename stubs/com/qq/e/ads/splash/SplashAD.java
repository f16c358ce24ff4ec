// Plain stand-in for GDT's SplashAD: no ad network; the splash is a placeholder view that is presented and dismissed at once.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import adstandin.AdPlaceholder;

public class SplashAD {
    private final Activity activity;
    private final SplashADListener listener;

    /**
     * skipContainer (the app's skip button) and fetchDelay (ms to wait for an ad) are not needed:
     * the stand-in's ad is there at once and the app handles its own skip button.
     */
    public SplashAD(Activity activity, View skipContainer, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Shows a placeholder in container and reports onADPresent and onADExposure; then removes it
     * and reports onADDismissed. Each step is posted on the main looper.
     */
    public void fetchAndShowIn(final ViewGroup container) {
        AdPlaceholder.show(activity, container, () -> {
            if (listener != null) {
                listener.onADPresent();
                listener.onADExposure();
            }
        }, () -> {
            if (listener != null) {
                listener.onADDismissed();
            }
        });
    }
}
