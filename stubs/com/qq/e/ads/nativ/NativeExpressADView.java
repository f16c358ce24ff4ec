// Plain stand-in for GDT's NativeExpressADView: a placeholder view where the ad would be drawn.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import adstandin.AdPlaceholder;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize adSize, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        int height = adSize.getHeight() > 0 ? (int) (adSize.getHeight() * density) : (int) (80 * density);
        addView(AdPlaceholder.view(context), new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    /**
     * Reports onRenderSuccess, then onADExposure, posted on the main looper. The placeholder stays
     * until the app removes it, as an in-feed ad does.
     */
    public void render() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(NativeExpressADView.this);
                listener.onADExposure(NativeExpressADView.this);
            }
        });
    }
}
