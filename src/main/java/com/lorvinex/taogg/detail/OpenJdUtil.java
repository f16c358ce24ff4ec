/*
 * Static helpers that open a product id or link in an external shopping app or in an in-app page.
 * The two Kepler methods open through the Kepler web view service and set the shared isOpenJd flag
 * when their callback reports state 3. openPddPage starts a VIEW intent with a rewritten scheme if
 * a given package is installed, and otherwise opens HtmlWebActivity. The two AlibcTrade methods
 * open by item id or by URL with identical show parameters and only log the result. The methods do
 * not depend on each other, and no call order is required.
 */
package com.lorvinex.taogg.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.lorvinex.taogg.core.activities.HtmlWebActivity;
import com.lorvinex.taogg.widget.bottom.ShareMenu;

import java.util.HashMap;
import java.util.Map;

/**
 * 打开京东工具类
 */

public class OpenJdUtil {
    public static final String TAOKE_ID = "YOUR_TAOKE_ID";//替换成你的授权账号的taokeid
    /**
     * Shared static flag that both Kepler callbacks set to true on state 3; nothing in this class
     * sets it back to false.
     */
    public static boolean isOpenJd = false;

    /**
     * Asks the Kepler web view service to open the item page for the given id, passing 10 as the
     * final argument. Exceptions are printed and not rethrown.
     */
    public static void openJdDetail(Context context, String id) {
        try {
            OpenAppAction openAppAction = new OpenAppAction() {
                @Override
                public void onStatus(int state) {
                    // 状态3表示已成功打开京东
                    if (state == 3) {
                        isOpenJd = true;
                    }
                }
            };

            // An empty attach parameter is sent, so no extra attribution values are added.
            KeplerAttachParameter keplerAttachParameter = new KeplerAttachParameter();
            KeplerApiManager.getWebViewService().openItemDetailsPage(id,
                    keplerAttachParameter,
                    context,
                    openAppAction,
                    10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //打开京东任意页面
    public static void openJdPage(Context context, String url) {
        try {
            OpenAppAction openAppAction = new OpenAppAction() {
                @Override
                public void onStatus(int state) {
                    // 状态3表示已成功打开京东
                    if (state == 3) {
                        isOpenJd = true;
                    }
                }
            };

            KeplerAttachParameter keplerAttachParameter = new KeplerAttachParameter();
            // Same flow as openJdDetail, but it opens an arbitrary URL instead of an item id.
            KeplerApiManager.getWebViewService().openJDUrlPage(url,
                    keplerAttachParameter,
                    context,
                    openAppAction,
                    10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //打开拼多多页面，未安装拼多多时用内置网页打开

    public static void openPddPage(Context context, String loadLink) {
        // The installed check decides between handing the link to the external app and loading it
        // in the app's own web page.
        if (ShareMenu.isInstalled(context, "com.xunmeng.pinduoduo")) {

            try {
                String loadUrl = loadLink;
                if (loadUrl.contains("https://mobile.yangkeduo.com/")) {
                    loadUrl = loadUrl.replace("https://mobile.yangkeduo.com/", "pinduoduo://com.xunmeng.pinduoduo/");
                } else {
                    loadUrl = loadUrl.replace("http://mobile.yangkeduo.com/", "pinduoduo://com.xunmeng.pinduoduo/");
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(loadUrl));
                context.startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                // The fallback uses the original loadLink, not the rewritten one, under the "url"
                // extra.
                Intent intent = new Intent(context, HtmlWebActivity.class);
                intent.putExtra("url", loadLink);
                context.startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens an item detail page through AlibcTrade by item id, using the "detail" biz code.
     */
    public static void openTaoBaoDetail(final Activity activity, String itemId) {
        final AlibcShowParams showParams = new AlibcShowParams();

        // The Auto open type lets the SDK choose between the client app and a web page; the back
        // URL "taogg" is passed for returning to this app.
        showParams.setOpenType(OpenType.Auto);
        showParams.setClientType("taobao");
        showParams.setBackUrl("taogg");
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);

        // The tracking map is empty, so no tracking values are sent.
        Map<String, String> trackParams = new HashMap<>();
        AlibcDetailPage alibcDetailPage = new AlibcDetailPage(itemId);

        // Fresh WebViewClient and WebChromeClient instances are passed, and the callback only logs
        // success or the failure code and message.
        AlibcTrade.openByBizCode(activity, alibcDetailPage, null, new WebViewClient(), new WebChromeClient(), "detail", showParams, null, trackParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult tradeResult) {
                Log.i("openTaoBaoPage", "open detail page success");
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e("openTaoBaoPage", "code=" + code + ", msg=" + msg);
            }
        });
    }

    /**
     * Uses the same show parameters as openTaoBaoDetail, but opens a full URL, with an empty
     * string as the second argument.
     */
    public static void openTaoBaoByUrl(final Activity activity, String loadUrl) {
        AlibcShowParams showParams = new AlibcShowParams();

        showParams.setOpenType(OpenType.Auto);
        showParams.setClientType("taobao");
        showParams.setBackUrl("taogg");
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);

        Map<String, String> trackParams = new HashMap<>();
        // Success means the SDK opened its page or launched the client; failures are only logged
        // with the code and message.
        AlibcTrade.openByUrl(activity, "", loadUrl, null,
                new WebViewClient(), new WebChromeClient(), showParams, null, trackParams, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult result) {
                        //打开电商组件，用户操作中或者唤端成功
                        Log.i("MainActivity", "request success");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Log.e("MainActivity", "code=" + code + ", msg=" + msg);
                    }
                });
    }
}
