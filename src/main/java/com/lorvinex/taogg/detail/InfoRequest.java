/*
 * Fetches an item's detail for a listener, preferring the shared ParseWebView page parser and
 * falling back to the GoodsHttpManager request. The fallback runs either at once, when the parser
 * is already flagged as failed, or later, when the parser reports a script error. Both paths
 * report to the same listener.
 */
package com.lorvinex.taogg.detail;

import com.lorvinex.taogg.Volleyhttp.GoodsHttpManager;
import com.lorvinex.taogg.Volleyhttp.OnHttpResponseListener;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.http.ParseWebView;

public class InfoRequest {
    public static void getInfo(final BaseActivity context, final long id, final OnHttpResponseListener listener) {

        try {
            // When the web parser is already marked as failed, go straight to the HTTP request.
            if (ParseWebView.getInstance(context).isWebError()) {
                GoodsHttpManager.getInstance().getTbItemDetail(String.valueOf(id), listener);
            } else {
                // The wrapper passes parser results to the listener, and on a script error repeats
                // the request over HTTP with the same id.
                ParseWebView.OnWebResponseListenerWrapper wrapper = new ParseWebView.OnWebResponseListenerWrapper(listener, new ParseWebView.OnJsErrorListener() {
                    @Override
                    public void onError() {
                        GoodsHttpManager.getInstance().getTbItemDetail(String.valueOf(id), listener);
                    }
                });
                ParseWebView.getInstance(context).getTbItemDetail(id, wrapper);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
