/*
 * Shows a web page inside a pull-to-refresh layout, or hands certain app-scheme URLs to another
 * app and closes at once. onCreate reads the URL, title override and dark-theme flag from the
 * launching Intent, puts the AppWebView's WebView into the ReferLayout, and then either fires an
 * ACTION_VIEW intent or loads the page. A 10-second timer started with the load adds a toolbar
 * refresh item unless the page finishes first. The WebView follows the activity's resume, pause
 * and destroy, and a successful BindAlipayEventMessage from EventBus reloads it.
 */
package com.lorvinex.taogg.core.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.event.BindAlipayEventMessage;
import com.lorvinex.taogg.widget.AppToolBar;
import com.lorvinex.taogg.widget.AppWebView;
import com.lorvinex.taogg.widget.ReferLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/** htmlWeb页面
 */
public class HtmlWebActivity extends BaseActivity {
    /**
     * Intent extra keys read in onCreate; a non-empty EXTRA_TITLE replaces the page's own title in
     * the toolbar.
     */
    public static final String EXTRA_URL = "url";
    public static final String IS_BLACK_WEBVIEW = "IS_BLACK_WEBVIEW";
    public static final String EXTRA_TITLE = "extraTitle";
    /**
     * Set from IS_BLACK_WEBVIEW; when true, onCreate switches the toolbar and status bar to black,
     * with a white title and a different back icon.
     */
    boolean isBlackWebView = false;
    WebView lorviNexWebView;
    ReferLayout referLayout;
    AppWebView appWebView;
    View errorView;
    View btnReload;

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_html_web;
    }

    @Override
    protected void initView() {
        setLightStatusBar();
        EventBus.getDefault().register(this);
    }


    String url;
    String actionTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        url = intent.getStringExtra(EXTRA_URL);
        isBlackWebView = intent.getBooleanExtra(IS_BLACK_WEBVIEW,false);
        actionTitle = intent.getStringExtra(EXTRA_TITLE);
        referLayout = (ReferLayout) findViewById(R.id.referLayout);
        errorView = findViewById(R.id.errorView);
        btnReload = findViewById(R.id.btnReload);

        // The WebView is created in code and added to referLayout below. lorviNexWebView is the
        // same instance that AppWebView manages, so a reload through either reference acts on one
        // view.
        appWebView = new AppWebView(that);
        appWebView.setErrorView(errorView);
        lorviNexWebView = appWebView.getWebView();
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appWebView.getWebView().reload();
            }
        });
        appWebView.setOnWebViewListener(new AppWebView.AppWebListener() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A finished load cancels the pending timeout, so the refresh menu item appears
                // only when the page has not finished within 10 seconds.
                handler.removeCallbacks(runnable);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!TextUtils.isEmpty(actionTitle)) {
                    setActionTitle(actionTitle);
                } else {
                    setActionTitle(title);
                }
            }
        });
        referLayout.addView(lorviNexWebView);
        referLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once rather than when loading ends, so the gesture
                // only triggers a reload.
                referLayout.setRefreshing(false);
                lorviNexWebView.reload();
            }
        });
        if (isBlackWebView) {
            setDarkStatusBar();
            setActionBgColor(R.color.black);
            mToolBar.setTitleColor(R.color.white);
            mToolBar.setBackResource(R.drawable.qrcode_back_icon);
            setStatusBarColor(getResources().getColor(R.color.black));
        }
        // A null or empty URL leaves a blank WebView, with no load and no timeout.
        if (url != null && !url.equals("")) {
            Uri uri = Uri.parse(url);
            // The first scheme is compared ignoring case and the other two exactly; a match goes
            // through ACTION_VIEW to whatever installed app handles it, instead of loading in the
            // WebView.
            if (
                    "openapp.jdmobile".equalsIgnoreCase(uri.getScheme()) || "alipays".equals(uri.getScheme()) || "weixin".equals(uri.getScheme())
                    ) {
                try {
                    Intent payIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(payIntent);
                    // If no app handles the scheme, the user is told so and the activity closes
                    // instead of staying open on a blank view.
                    finish();
                } catch (ActivityNotFoundException e) {
                    showMsg("您手机中未安装相应的应用");
                    finish();
                }
            } else {
                if (url.substring(0, 1).equals("w") || url.substring(0, 1).equals("W")) {
                    url = "http://" + url;
                }
                debugError("url = " + url);
                // The static flag is consumed once: the next page opened after it is set clears
                // the WebView cache, disk files included, and then resets the flag for later
                // pages.
                if (SettingActivity.isClearCache) {
                    lorviNexWebView.clearCache(true);
                    SettingActivity.isClearCache = false;
                }
                appWebView.loadUrl(url);
                // 10 * 1000L is 10,000 ms; if onPageFinished has not fired by then, runnable adds
                // the refresh menu item.
                handler.postDelayed(runnable, 10 * 1000L);
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lorviNexWebView != null)
            lorviNexWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Removing the callback keeps runnable from touching the toolbar after the activity is
        // gone.
        handler.removeCallbacks(runnable);
        if (lorviNexWebView != null) {
            // The WebView is detached from its parent before destroy(), because destroy() expects
            // the view to be out of the view hierarchy.
            ViewGroup parent = (ViewGroup) lorviNexWebView.getParent();
            if (parent != null) {
                parent.removeView(lorviNexWebView);
            }
            lorviNexWebView.removeAllViews();
            lorviNexWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lorviNexWebView != null)
            lorviNexWebView.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first and leaves the activity only from its
        // first page.
        if (lorviNexWebView.canGoBack()) {
            lorviNexWebView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void finish() {
        // Every way of closing, including the back key and the scheme paths, reports RESULT_OK to
        // the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    @Subscribe
    public void onEvent(BindAlipayEventMessage message) {
        if (message.isBindSucc) {
            lorviNexWebView.reload();
        }
    }

    /**
     * The Handler is bound to the Looper of the thread that constructs the activity; runnable is
     * posted from onCreate and removed on page finish and in onDestroy.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            setActionRightMenu(new AppToolBar.ActionMenuItem(1, "刷新", getResources().getColor(R.color.text_content_color)), new AppToolBar.ActionMenuOnClickListener() {
                @Override
                public void onItemClick(AppToolBar.ActionMenuItem actionMenuItem) {
                    lorviNexWebView.reload();
                }
            });
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        appWebView.onActivityResult(requestCode, resultCode, data);
    }
}
