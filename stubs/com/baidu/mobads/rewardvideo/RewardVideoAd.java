// Plain stand-in for Baidu Mobads' RewardVideoAd: no ad network; the video is a placeholder view that is shown, played and closed at once.
package com.baidu.mobads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import adstandin.AdPlaceholder;

public class RewardVideoAd {
    private final Context context;
    private final RewardVideoAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean shown;

    /**
     * adPlaceId is ignored: every placement gets the same filled ad.
     */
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
        AdPlaceholder.show(context, AdPlaceholder.content(context), () -> {
            listener.onAdShow();
            listener.playCompletion();
        }, () -> listener.onAdClose(1f));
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
