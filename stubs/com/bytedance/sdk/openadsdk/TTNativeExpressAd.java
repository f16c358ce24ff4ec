// Plain stand-in for Pangle's TTNativeExpressAd: a placeholder view where the ad would be drawn; an interstitial is shown and closed at once.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import adstandin.AdPlaceholder;

public class TTNativeExpressAd {
    private final Context context;
    private final AdSlot adSlot;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot adSlot) {
        this.context = context;
        this.adSlot = adSlot;
    }

    /**
     * Carousel interval of a banner in ms; one placeholder has nothing to rotate.
     */
    public void setSlideIntervalTime(int slideIntervalTime) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the placeholder view at the slot's express size (dp; full width when 0) and reports
     * onRenderSuccess with it, then onAdShow, posted on the main looper. The view stays until the
     * app removes it, as an in-feed ad does.
     */
    public void render() {
        float density = context.getResources().getDisplayMetrics().density;
        final View view = AdPlaceholder.view(context);
        int width = adSlot.expressViewWidth > 0 ? (int) (adSlot.expressViewWidth * density) : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = adSlot.expressViewHeight > 0 ? (int) (adSlot.expressViewHeight * density) : ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRenderSuccess(view, adSlot.expressViewWidth, adSlot.expressViewHeight);
                    // onAdShow comes straight after rendering, before the view is on screen;
                    // Pangle reports it on exposure.
                    listener.onAdShow(view, 0);
                }
            }
        });
    }

    /**
     * Shows the interstitial as a placeholder over the activity and removes it again at once.
     */
    public void showInteractionExpressAd(Activity activity) {
        // The listener hears nothing, unlike with Pangle's interstitial.
        AdPlaceholder.show(activity, AdPlaceholder.content(activity), () -> { }, () -> { });
    }

    public interface ExpressAdInteractionListener {

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
