// Plain stand-in for Pangle's TTRewardVideoAd: the video is a placeholder view that is shown, rewarded and closed at once.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adstandin.AdPlaceholder;

public class TTRewardVideoAd {
    private final AdSlot adSlot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Shows a placeholder over the activity and reports onAdShow, onVideoComplete and
     * onRewardVerify (the slot's reward); then removes it and reports onAdClose. Each step is
     * posted on the main looper.
     */
    public void showRewardVideoAd(Activity activity) {
        AdPlaceholder.show(activity, AdPlaceholder.content(activity), () -> {
            if (listener != null) {
                listener.onAdShow();
                listener.onVideoComplete();
                // Always verified with the slot's own reward; in Pangle this can come back false.
                listener.onRewardVerify(true, adSlot.rewardAmount, adSlot.rewardName);
            }
        }, () -> {
            if (listener != null) {
                listener.onAdClose();
            }
        });
    }

    public interface RewardAdInteractionListener {

        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
