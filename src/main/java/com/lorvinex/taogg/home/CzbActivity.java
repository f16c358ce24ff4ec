package com.lorvinex.taogg.home;

/**
 * The czb_webview page: the same full-screen web page as DdhActivity, for the URL in EXTRA_URL
 * ("url", with the user's phone already filled in by InvokeControler).
 */
public class CzbActivity extends DdhActivity {
}
