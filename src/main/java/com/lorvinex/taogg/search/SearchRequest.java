/*
 * Fetches search suggestions for a keyword, using the ParseWebView path first and GoodsHttpManager
 * as the fallback. If the web view already reports an error, the HTTP call is made at once.
 * Otherwise the listener is wrapped, so that a JavaScript error makes the same HTTP call with the
 * same keywords and listener.
 */
package com.lorvinex.taogg.search;

import com.lorvinex.taogg.Volleyhttp.GoodsHttpManager;
import com.lorvinex.taogg.Volleyhttp.OnHttpResponseListener;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.http.ParseWebView;

public class SearchRequest {

    public static void suggest(final BaseActivity baseActivity, final String keywords, final OnHttpResponseListener listener){
        if(ParseWebView.getInstance(baseActivity).isWebError()){
            GoodsHttpManager.getInstance().suggest(keywords, listener);
        }else{
            ParseWebView.OnWebResponseListenerWrapper listenerWrapper =
                    new ParseWebView.OnWebResponseListenerWrapper(listener, new ParseWebView.OnJsErrorListener() {
                @Override
                public void onError() {
                    GoodsHttpManager.getInstance().suggest(keywords, listener);
                }
            });
            ParseWebView.getInstance(baseActivity).searchSuggest(keywords, listenerWrapper);
        }
    }
}
