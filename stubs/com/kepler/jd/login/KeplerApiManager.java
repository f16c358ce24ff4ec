// Plain stand-in for JD Kepler's KeplerApiManager: the JD app is never installed here, so a page opens as its web page through an ACTION_VIEW intent.
package com.kepler.jd.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerApiManager {
    private static final int STATUS_START = 1;
    private static final int STATUS_NO_JD_APP = 2;
    private static final KeplerApiManager instance = new KeplerApiManager();

    public static KeplerApiManager getWebViewService() {
        return instance;
    }

    /**
     * Opens the JD item page of skuId. timeout (seconds) is not needed, as nothing waits.
     */
    public void openItemDetailsPage(String skuId, KeplerAttachParameter parameter, Context context,
                                    OpenAppAction action, int timeout) {
        openJDUrlPage("https://item.m.jd.com/product/" + skuId + ".html", parameter, context, action, timeout);
    }

    /**
     * Reports "started", opens url as a web page and reports "JD app not installed", each status
     * posted on the main looper.
     */
    public void openJDUrlPage(String url, KeplerAttachParameter parameter, Context context,
                              final OpenAppAction action, int timeout) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (action != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    action.onStatus(STATUS_START);
                }
            });
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (action != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    action.onStatus(STATUS_NO_JD_APP);
                }
            });
        }
    }
}
