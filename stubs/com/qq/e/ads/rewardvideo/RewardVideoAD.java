// Plain stand-in for GDT's RewardVideoAD: no ad network; the video is a placeholder view that is shown, rewarded and closed at once.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import adstandin.AdPlaceholder;

public class RewardVideoAD {
    private final Context context;
    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Answers as a filled ad: onADLoad, then onVideoCached, posted on the main looper.
     */
    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    /**
     * Shows a placeholder over the activity and reports onADShow, onADExpose, onReward and
     * onVideoComplete; then removes it and reports onADClose.
     */
    public void showAD() {
        AdPlaceholder.show(context, AdPlaceholder.content(context), () -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onReward();
            listener.onVideoComplete();
        }, listener::onADClose);
    }
}
