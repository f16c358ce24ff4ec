// Plain stand-in for Baichuan's AlibcTrade: the Taobao client is never installed here, so a page opens as its web page (OpenType.Auto's fallback) through an ACTION_VIEW intent.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;

import java.util.Map;

public class AlibcTrade {
    /**
     * Code reported when no app can show the web page.
     */
    public static final int CODE_NO_BROWSER = -1;

    /**
     * Opens the item's web page. taokeParams is not read by the stand-in.
     */
    public static void openByBizCode(Activity activity, AlibcDetailPage page, WebView webView, WebViewClient webViewClient,
                                     WebChromeClient webChromeClient, String bizCode, AlibcShowParams showParams,
                                     Object taokeParams, Map<String, String> trackParams, AlibcTradeCallback callback) {
        openWebPage(activity, page.getUrl(), callback);
    }

    /**
     * Opens url as a web page. taokeParams is not read by the stand-in.
     */
    public static void openByUrl(Activity activity, String title, String url, WebView webView, WebViewClient webViewClient,
                                 WebChromeClient webChromeClient, AlibcShowParams showParams, Object taokeParams,
                                 Map<String, String> trackParams, AlibcTradeCallback callback) {
        openWebPage(activity, url, callback);
    }

    /**
     * Starts an ACTION_VIEW intent for url, then answers on the main looper: onTradeSuccess once
     * the page is open, onFailure when nothing can show it.
     */
    private static void openWebPage(Activity activity, String url, final AlibcTradeCallback callback) {
        boolean opened;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            opened = true;
        } catch (Exception e) {
            opened = false;
        }
        if (callback == null) {
            return;
        }
        final boolean success = opened;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    // Reported as soon as the page opens, whereas Baichuan calls onTradeSuccess
                    // only after a payment or cart action.
                    callback.onTradeSuccess(new AlibcTradeResult());
                } else {
                    callback.onFailure(CODE_NO_BROWSER, "没有可以打开网页的应用");
                }
            }
        });
    }
}
