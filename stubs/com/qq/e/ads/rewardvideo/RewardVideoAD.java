// Plain stand-in for GDT's RewardVideoAD: no ad network; the video is a placeholder view that is shown, rewarded and closed at once.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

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
        final ViewGroup content = context instanceof Activity
                ? (ViewGroup) ((Activity) context).findViewById(android.R.id.content) : null;
        final TextView placeholder = new TextView(context);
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
                listener.onADShow();
                listener.onADExpose();
                listener.onReward();
                listener.onVideoComplete();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (content != null) {
                    content.removeView(placeholder);
                }
                listener.onADClose();
            }
        });
    }
}
