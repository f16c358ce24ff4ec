/*
 * A main-screen tab that shows the task page from the dynamic config in an X5 WebView and restyles
 * the status bar from query flags each time a page starts loading. It registers on EventBus in
 * initView and unregisters in onDestroy. Game-state events are passed to the page as an
 * onStateUpdate JavaScript call, and login events reload the page. setMenuVisibility tells the
 * page when the tab is shown or hidden, and the lifecycle callbacks pause, resume and tear down
 * the web view.
 */
package com.lorvinex.taogg.home;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;

import com.tencent.smtt.sdk.WebView;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.event.LoginEventMessage;
import com.lorvinex.taogg.entity.event.NotifyGameUpdateMessage;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.widget.AppWebViewX5;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MissionFragment extends BaseMainFragment {

    public static MissionFragment newInstance() {
        return new MissionFragment();
    }

    @Override
    protected void initialize() {

    }

    AppWebViewX5 appWebView;
    ViewGroup webLayout;
    WebView webView;
    String url;
    View statusBar;
    @Override
    protected void initView() {
        statusBar = findViewById(R.id.statusBar);
        // Registration happens before the url check, so events still arrive when no web view gets
        // built; both event handlers null-check for that reason.
        EventBus.getDefault().register(this);
        // The keep-screen-on flag is set on the whole host activity window, not only on this tab.
        baseActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        url = getUrl();
        // Returning here leaves appWebView and webView null; every later use of them guards
        // against null.
        if (url == null) {
            showMessage("url错误");
            return;
        }
        appWebView = new AppWebViewX5(baseActivity);
        webLayout = (ViewGroup) findViewById(R.id.webLayout);
        webView = appWebView.getWebView();
        webLayout.addView(webView);
        appWebView.setOnWebViewListener(new AppWebViewX5.AppWebListener() {
            @Override
            public void onPageStarted(WebView webView, String url) {
                super.onPageStarted(webView, url);
                debugError("onPageStarted = " + url);
                // Runs on each navigation, so the status bar is reset from the query of every new
                // url, not just the first.
                parseUrl(baseActivity, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        appWebView.loadUrl(url);
    }

    /**
     * The page this web tab shows: the task page here; GameFragment shows the game page.
     */
    protected String getUrl() {
        return AppConfig.getDynamicConfig().getWebview_model_urls().getTask();
    }

    /**
     * Copies each query key with getQueryParameter, which yields the first value of a repeated
     * key; for "?__fs=1&__stc=light" the bar gets the status bar height, colorAccent, and
     * setDarkStatusBar.
     */
    public void parseUrl(BaseActivity baseActivity, String url) {
        Uri uri = Uri.parse(url);
        Set<String> parameterNames = uri.getQueryParameterNames();
        Map<String, String> queryParameters = new HashMap<String, String>();
        for (String key : parameterNames) {
            queryParameters.put(key, uri.getQueryParameter(key));
        }
        // Only the exact value "1" sizes the bar; a missing flag or any other value collapses it
        // to height 0.
        if (queryParameters.get("__fs") != null
                && queryParameters.get("__fs").equals("1")) {
            // Below KitKat the height keeps its layout value, but the color is still applied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int statusBarHeight = AppUtils.getStatusBarHeight(baseActivity);
                statusBar.getLayoutParams().height = statusBarHeight;
            }
            statusBar.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        } else {
            statusBar.getLayoutParams().height = 0;
        }
        if (queryParameters.get("__tl") != null) {

        }

        // A missing flag or any value other than "light" selects setLightStatusBar.
        if (queryParameters.get("__stc") != null
                && queryParameters.get("__stc").equals("light")) {
            baseActivity.setDarkStatusBar();
        } else {
            baseActivity.setLightStatusBar();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_game;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops a pending onHide runnable and queued state updates so they cannot run after the
        // web view is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (appWebView != null) {
            appWebView.onDestory();
        }
        if(webView != null) {
            // The view is detached from webLayout before being destroyed.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(final NotifyGameUpdateMessage notifyGameUpdateMessage) {
        // Posting moves the JavaScript call onto the handler's thread, whichever thread delivered
        // the event.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The web view is never created when the task url is missing
                if (appWebView != null) {
                    // The json is placed between single quotes as is, e.g. {"a":1} becomes
                    // javascript:onStateUpdate('{"a":1}').
                    appWebView.loadJs("javascript:" + "onStateUpdate" + "('" + notifyGameUpdateMessage.json + "')");
                }
            }
        });
    }

    @Subscribe
    public void onEvent(LoginEventMessage loginEventMessage) {
        // The web view is never created when the task url is missing
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Created when the fragment is constructed, so it is bound to that thread's looper.
     */
    Handler handler = new Handler();
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (appWebView != null) {
            if (menuVisible) {
                handler.removeCallbacks(runnable);
                appWebView.loadJs("window.onShow()");
            } else {
                // Hiding waits 300 ms; if the tab turns visible again within that time, the
                // removeCallbacks call cancels it and the page sees onShow without onHide.
                handler.postDelayed(runnable, 300);
            }
        }
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            appWebView.loadJs("window.onHide()");
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
