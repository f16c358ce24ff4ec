package com.lorvinex.taogg.core.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseTitleActivity;

import java.io.Serializable;

/**
 * Shows an agreement page (an asset file or a web address) given as a Source in EXTRA_SOURCE.
 */
public class AgreementActivity extends BaseTitleActivity {

    public static final String EXTRA_SOURCE = "extra_load_source";

    /**
     * What to show: the title for the toolbar and the url to load.
     */
    public static class Source implements Serializable {
        public int type;
        public String title;
        public String url;

        public Source(int type, String title, String url) {
            this.type = type;
            this.title = title;
            this.url = url;
        }
    }

    WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected void initView() {
        super.initView();
        webView = findViewById(R.id.webView);
        // A plain WebViewClient keeps clicked links inside this WebView instead of handing them to
        // a browser, which gives onBackPressed a history to step through.
        webView.setWebViewClient(new WebViewClient());
        Source source = (Source) getIntent().getSerializableExtra(EXTRA_SOURCE);
        // Without a Source the page stays blank and the toolbar keeps its default title.
        if (source == null) {
            return;
        }
        setActionTitle(source.title);
        webView.loadUrl(source.url);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history and leaves the screen only from the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Released here because the WebView is created per screen and nothing else holds it.
        webView.destroy();
        super.onDestroy();
    }
}
