/*
 * Shows a web page from the url extra in a full-screen AppWebView with no toolbar. onCreate places
 * the helper's WebView into webLayout, wires the close, back and reload controls, and loads the
 * page only when a url was given. A loading overlay fades out on the first finished page, and the
 * back button follows the web history. The WebView is paused, resumed and destroyed with the
 * activity. Finishing always returns RESULT_OK with an exit animation.
 */
package com.lorvinex.taogg.home;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.widget.AppToolBar;
import com.lorvinex.taogg.widget.AppWebView;

public class DdhActivity extends BaseActivity {
    View loadLayout;
    View backBtn;
    WebView webView;
    AppWebView appWebView;
    LinearLayout webLayout;
    String url;
    public static final String EXTRA_URL="url";

    @Override
    protected boolean isShowToolBar() {
        return false;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.ddh_title_color;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDarkStatusBar();
        url=getIntent().getStringExtra(EXTRA_URL);
        appWebView =new AppWebView(that);
        webLayout=findViewById(R.id.webLayout);
        // Any views from the layout are removed so the helper's WebView is the only child.
        webLayout.removeAllViews();
        webLayout.addView(appWebView.getWebView());
        // webView is set before the url check below, so onBackPressed and the lifecycle methods
        // have a view even when nothing is loaded.
        webView= appWebView.getWebView();
        loadLayout=findViewById(R.id.loadLayout);
        backBtn=findViewById(R.id.backBtn);
        setActionRightMenu(new AppToolBar.ActionMenuItem(1,
                "刷新", getResources().getColor(R.color.text_content_color)), new AppToolBar.ActionMenuOnClickListener() {
            @Override
            public void onItemClick(AppToolBar.ActionMenuItem item) {
                webView.reload();
            }
        });
        findViewById(R.id.closeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without a url, the page listener and back button are never wired and no page is loaded;
        // only close and reload stay active.
        if(url==null||url.equals("")){
            return;
        }
        debugError("url = "+ url);
        appWebView.setOnWebViewListener(new AppWebView.OnWebViewListener() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                // Only the first finished page hides the overlay; once it is GONE, later pages
                // skip this.
                if(loadLayout.getVisibility()==View.VISIBLE){
                    loadLayout.setVisibility(View.GONE);
                    loadLayout.setAnimation(AnimationUtils.loadAnimation(that, android.R.anim.fade_out));
                }
                // The back button is shown only while the page history has an earlier entry.
                if(webView.canGoBack()){
                    backBtn.setVisibility(View.VISIBLE);
                }else{
                    backBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void shouldOverrideUrlLoading(WebView webView, String url) {

            }

            @Override
            public void onPageStarted(WebView webView, String url) {
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {

            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goBack();
            }
        });

        appWebView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(webView!=null){
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {

        if (webView!= null) {
            // The WebView is detached from its parent and emptied before destroy, and the base
            // onDestroy runs last.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(webView!=null){
            webView.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the activity only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // RESULT_OK is set on every finish, including back and close.
        setResult(RESULT_OK);
        super.finish();
        overridePendingTransition(R.anim.anim_nochange,
                R.anim.login_layout_out);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ddh;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed on to the AppWebView helper after the base handling.
        appWebView.onActivityResult(requestCode, resultCode, data);
    }
}
