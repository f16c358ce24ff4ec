// Plain stand-in for Baidu Mobads' RewardVideoAd: no ad network; the video is a placeholder view that is shown, played and closed at once.
package com.baidu.mobads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class RewardVideoAd {
    private final Context context;
    private final RewardVideoAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean shown;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Answers as a filled ad whose video is downloaded: onVideoDownloadSuccess, posted on the main
     * looper.
     */
    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoDownloadSuccess();
            }
        });
    }

    /**
     * Shows a placeholder over the activity and reports onAdShow and playCompletion; then removes
     * it and reports onAdClose with the whole video played. An ad shows once: later calls do
     * nothing.
     */
    public void show() {
        if (shown) {
            return;
        }
        shown = true;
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
                listener.onAdShow();
                listener.playCompletion();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (content != null) {
                    content.removeView(placeholder);
                }
                listener.onAdClose(1f);
            }
        });
    }

    public interface RewardVideoAdListener {

        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void playCompletion();

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }
}
