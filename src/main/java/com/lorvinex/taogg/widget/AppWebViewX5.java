/*
 * Wraps a WebView from com.tencent.smtt.sdk for a BaseActivity and connects it to native features.
 * The constructor sets the web settings and installs three handlers: a download listener that
 * hands URLs to UpdateService, a WebViewClient that routes URLs by scheme and shows or hides an
 * error view, and a WebChromeClient for popups, file choosers and script dialogs. A bridge object
 * exposed to page scripts as "outInterface" offers HTTP, cache files, clipboard, sharing, user
 * data and ads, and most of its methods answer by passing a "javascript:callback(...)" string to
 * loadJs. pageUrl is written on each navigation and read by several bridge methods to decide
 * whether to serve the page. The host must forward onActivityResult for file uploads and call
 * onDestory, because the constructor registers this object on EventBus.
 */
package com.lorvinex.taogg.widget;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.ContextUtil;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.ConfigManage;
import com.lorvinex.taogg.Volleyhttp.HttpUrlUtils;
import com.lorvinex.taogg.Volleyhttp.OnHttpResponseListener;
import com.lorvinex.taogg.Volleyhttp.ParseRespone;
import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.ad.AdInfo;
import com.lorvinex.taogg.ad.AdManage;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.LoginData;
import com.lorvinex.taogg.entity.UserInfo;
import com.lorvinex.taogg.entity.event.NotifyGameUpdateMessage;
import com.lorvinex.taogg.entity.event.TbAuthEventMessage;
import com.lorvinex.taogg.file.RootFile;
import com.lorvinex.taogg.game.AdAlertDialog;
import com.lorvinex.taogg.services.UpdateService;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.utils.CopyUtil;
import com.lorvinex.taogg.utils.InvokeControler;
import com.lorvinex.taogg.utils.PathUtil;
import com.lorvinex.taogg.utils.ToastUtils;
import com.lorvinex.taogg.utils.UmShareUtil;
import com.lorvinex.taogg.utils.UpdateAppUtil;
import com.lorvinex.taogg.utils.UserHelper;
import com.lorvinex.taogg.widget.bottom.ShareInfo;
import com.lorvinex.taogg.widget.bottom.ShareMenu;
import com.lorvinex.taogg.widget.bottom.ShareTextMenu;
import com.lorvinex.taogg.widget.dialog.TextDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppWebViewX5 {
    /**
     * Request code passed to startActivityForResult in showFileChooser and checked again in
     * onActivityResult; the host must forward results without changing it, or a pending upload
     * callback is never answered.
     */
    public static final int REQUEST_CODE_FILE_CHOOSER = 1417;
    /**
     * Raw-typed upload callback for the older openFileChooser hooks, which take a single Uri; it
     * is set to null once answered so the page is answered only once.
     */
    ValueCallback mUploadCallBack;
    /**
     * Upload callback from onShowFileChooser, answered with a Uri array (or null); like
     * mUploadCallBack it is cleared after its one answer.
     */
    ValueCallback<Uri[]> mUploadCallBackAboveL;
    /**
     * Bound to the Looper of the thread that constructs this object, which is also the thread the
     * WebView is built on; bridge methods post UI work here because the WebView calls them on a
     * thread of its own.
     */
    Handler handler = new Handler();
    /**
     * Host activity used as the Context for dialogs, intents, services and debug logging
     * throughout the class.
     */
    private BaseActivity that;
    private OnWebViewListener onWebViewListener;
    private OnAdListener onAdListener;
    WebView webView;
    //当前页面地址（界面线程写入，网页桥线程读取）
    private volatile String pageUrl;
    private boolean isGame;
    public void setGame(boolean game) {
        isGame = game;
    }

    public void setOnWebViewListener(OnWebViewListener onWebViewListener) {
        this.onWebViewListener = onWebViewListener;
    }

    public void setOnAdListener(OnAdListener onAdListener) {
        this.onAdListener = onAdListener;
    }

    /**
     * Shown in place of the WebView after a main-frame load error or a title containing "404", and
     * hidden again at every page start; leaving it null turns error swapping off entirely.
     */
    private View errorView;
    public void setErrorView(View errorView) {
        this.errorView = errorView;
    }

    /**
     * Must be called once the host is finished with this object, since the constructor registered
     * it on EventBus and the bus would otherwise keep it, and through it the activity, reachable.
     */
    public void onDestory(){
        EventBus.getDefault().unregister(this);
    }

    public AppWebViewX5(BaseActivity context) {
        that = context;
        // Registration lets onEvent receive TbAuthEventMessage posts; it is balanced by onDestory.
        EventBus.getDefault().register(this);
        webView = new WebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings webSetting = webView.getSettings();
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setJavaScriptEnabled(true);
        // 打开本地缓存提供JS调用
        webSetting.setDomStorageEnabled(true);
        // 设置Application Caches缓存大小和目录
        webSetting.setAppCacheMaxSize(1024*1024*8);
        String appCachePath = context.getCacheDir().getAbsolutePath();
        webSetting.setAppCachePath(appCachePath);
        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        // 允许 JavaScript 自动打开窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持缩放
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        //此webview在手机屏幕上接近于全屏
        webSetting.setUseWideViewPort(true);
        //支持多窗口
        webSetting.setSupportMultipleWindows(true);
        //启用地理定位
        webSetting.setGeolocationEnabled(true);
        webSetting.setDisplayZoomControls(false);
        //设置自适应屏幕
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Mixed-content mode exists only from API 21, so it is set only there; compatibility mode
        // lets a secure page load some insecure subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 混合内容兼容模式
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        DisplayMetrics dm = new DisplayMetrics();
        that.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // On screens denser than DENSITY_HIGH (240 dpi), for example 320 or 480 dpi, the default
        // font size is raised to 40; lower densities keep the engine default.
        if (dm.densityDpi > DisplayMetrics.DENSITY_HIGH) {
            webSetting.setDefaultFontSize(40);
        }
        // Page scripts reach the TGGInterface methods as window.outInterface.name(...); only
        // methods carrying @JavascriptInterface are exposed.
        webView.addJavascriptInterface(new TGGInterface(), "outInterface");
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Each page download goes to UpdateService with the URL in the "DOWNLOAD_URL"
                // extra; while the service is already running a new request is dropped with a
                // toast, not queued.
                if(!UpdateAppUtil.isServiceRunning(that, UpdateService.class.getName())){
                    ToastUtils.showShortToast("开始下载");
                    Intent intent = new Intent(that, UpdateService.class);
                    intent.putExtra("DOWNLOAD_URL", url);
                    that.startService(intent);
                } else {
                    ToastUtils.showShortToast("下载中...");
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                // Returning false lets the WebView load the URL itself, and returning true means
                // the app has taken it; the branches below decide which by looking at the prefix
                // or scheme.
                context.debugError("shouldOverrideUrlLoading = " + url);
                Uri uri = Uri.parse(url);
                boolean isOutApp;
                // The "ftp" test has no colon, so "ftps:" also matches; these URLs stay in the
                // WebView, and pageUrl is updated here so bridge checks see the new address before
                // onPageStarted fires.
                if (url.startsWith("http:") || url.startsWith("https:")
                        || url.startsWith("ftp")) {
                    isOutApp = false;
                    pageUrl = url;
                    if (onWebViewListener != null) {
                        onWebViewListener.shouldOverrideUrlLoading(webView, url);
                    }
                } else if ("alipays".equals(uri.getScheme())
                        || "weixin".equals(uri.getScheme())) {
                    isOutApp = true;
                    try {
                        final Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        that.startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                } else if ("taogg".equals(uri.getScheme())){
                    isOutApp = true;
                    InvokeControler.InvokeTTKVOD(that, uri, false);
                } else {
                    isOutApp = true;
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        that.startActivity(intent);
                    }catch (Exception e){
                    }
                }
                return isOutApp;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (onWebViewListener != null) {
                    onWebViewListener.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if(errorView != null){
                        that.debugError("errorView onReceivedError old");
                        errorView.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of subresources such as images or scripts are ignored; only a failed
                // main document replaces the page with the error view.
                if (request.isForMainFrame()) {
                    if(errorView != null){
                        that.debugError("errorView onReceivedError new");
                        errorView.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // pageUrl is refreshed on every start, including redirects, and the error view is
                // hidden again so that reloading after an error shows the WebView.
                pageUrl = url;
                that.debugError("errorView start");
                if (onWebViewListener != null) {
                    onWebViewListener.onPageStarted(view, url);
                }
                if(errorView != null){
                    errorView.setVisibility(View.GONE);
                }
                webView.setVisibility(View.VISIBLE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                final WebView newWebView = new WebView(that);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if(that != null) {
                            that.goWeb(url);
                        }
                        return true;
                    }
                });
                // The transport must receive the new view before sendToTarget delivers the
                // message; returning true tells the engine a window was supplied.
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }

            // Older file-chooser hooks, two of them without @Override: each only stores the
            // single-Uri callback and opens the same chooser as onShowFileChooser.
            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                mUploadCallBack = uploadFile;
                showFileChooser();
            }

            public void openFileChooser(ValueCallback uploadFile, String acceptType) {
                mUploadCallBack = uploadFile;
                showFileChooser();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                mUploadCallBack = uploadFile;
                showFileChooser();
            }

            @Override
            public boolean onShowFileChooser(com.tencent.smtt.sdk.WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadCallBackAboveL = filePathCallback;
                showFileChooser();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (onWebViewListener != null) {
                    onWebViewListener.onReceivedTitle(view, title);
                }

                // Any title that contains "404", such as "404 Not Found", is treated as an error
                // page and swaps in the error view, even though the load itself succeeded.
                if (title.contains("404")) {
                    if(errorView != null){
                        that.debugError("errorView onReceivedError new");
                        errorView.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                try {
                    // Exceptions from the default handling are printed rather than thrown, and
                    // returning true marks every console message as handled.
                    super.onConsoleMessage(consoleMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(that);
                b.setTitle("Alert");
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok,
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.confirm();
                            }
                        });
                b.setCancelable(false);
                b.create().show();
                return true;
            }


            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final JsResult result) {
                // Script confirm() gets true from OK and false from Cancel; the cancel listener
                // also answers back-button dismissal, so the JsResult is answered on every path.
                android.app.AlertDialog.Builder b = new android.app.AlertDialog.Builder(that);
                b.setTitle("Confirm");
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok,
                        new android.app.AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.confirm();
                            }
                        });
                b.setNegativeButton(android.R.string.cancel,
                        new android.app.AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.cancel();
                            }
                        });
                b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                b.create().show();
                return true;
            }
        });
    }

    /**
     * Called by EventBus with a TbAuthEventMessage and passes its state to the page function
     * onTaobaoAuthFinsh as an object with a single "state" key; any JSON error is printed and the
     * page is not called.
     */
    @Subscribe
    public void onEvent(TbAuthEventMessage tbAuthEventMessage){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("state", tbAuthEventMessage.state);
            loadJs("javascript:onTaobaoAuthFinsh(" + jsonObject.toString() + ")");
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void loadUrl(String url) {
        System.out.println("url = "+url);
        // pageUrl is set before loading so bridge calls made as soon as the new page runs check
        // the target address and not the previous one.
        pageUrl = url;
        webView.loadUrl(url);
    }

    // 拍照图片的保存路径
    String mCameraFilePath;

    /**
     * 选择本地文件或拍照
     */
    private void showFileChooser() {
        // The chooser offers a picker for any MIME type, and a camera capture as an extra initial
        // option that writes into mCameraFilePath.
        Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentIntent.setType("*/*");

        Intent camera = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // A fresh path, the current millisecond count plus ".jpg" under external storage, is set
        // on each open; onActivityResult falls back to it because a capture with EXTRA_OUTPUT
        // writes the file and may return no data Uri.
        mCameraFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        Uri photoOutputUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoOutputUri = FileProvider.getUriForFile(that, "com.lorvinex.taogg.fileProvider", new File(mCameraFilePath));
            camera.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri);
        } else {
            camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
        }

        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        chooser.putExtra(Intent.EXTRA_INTENT, contentIntent);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { camera });
        // The result comes back to the host activity, which must pass it to this object's
        // onActivityResult.
        that.startActivityForResult(chooser, REQUEST_CODE_FILE_CHOOSER);
    }

    public WebView getWebView() {
        return webView;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches run the same steps and differ only in which callback is answered: array
        // form from API 21, single Uri below it. The steps are: take the data Uri on RESULT_OK,
        // else use the camera file if it exists, resolve a real path, and deliver only an existing
        // regular file; every other outcome falls through to clearUploadMessage.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
                // A cancelled picker or a result without data gives null here, which leads to the
                // camera-file check.
                Uri result = data != null && resultCode == that.RESULT_OK ? data.getData() : null;
                // A camera file that exists is used and announced to the media scanner; if no
                // photo was taken, no file exists and result stays null.
                if (result == null && !TextUtils.isEmpty(mCameraFilePath)) {
                    File cameraFile = new File(mCameraFilePath);
                    if (cameraFile != null && cameraFile.exists()) {
                        result = Uri.fromFile(cameraFile);
                        that.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    }
                }
                Uri[] uris = null;
                if(result != null) {
                    String path = "";

                    try{
                        // If PathUtil throws, path stays "", the TextUtils check below fails, and
                        // the callback is answered with null.
                        path = PathUtil.getRealPathFromUri(that, result);
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(path)) {
                        File f = new File(path);
                        if (f != null && f.exists() && f.isFile()) {
                            result = Uri.fromFile(f);
                            if (mUploadCallBackAboveL != null && result != null) {
                                uris = new Uri[]{result};
                                mUploadCallBackAboveL.onReceiveValue(uris);
                                mUploadCallBackAboveL = null;
                                return ;
                            }
                        }
                    }
                }

                // Reached on cancel, an unresolvable path, a path that is not a regular file, or a
                // missing callback; answering null lets the page's file input accept a later
                // selection.
                clearUploadMessage();
            }
        }else{
            if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
                Uri result = data != null && resultCode == that.RESULT_OK ? data.getData() : null;
                if (result == null && !TextUtils.isEmpty(mCameraFilePath)) {
                    File cameraFile = new File(mCameraFilePath);
                    if (cameraFile != null && cameraFile.exists()) {
                        result = Uri.fromFile(cameraFile);
                        that.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    }
                }
                if(result != null) {
                    String path = "";

                    try{
                        path = PathUtil.getRealPathFromUri(that, result);
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(path)) {
                        File f = new File(path);
                        if (f != null && f.exists() && f.isFile()) {
                            result = Uri.fromFile(f);
                            if (mUploadCallBack != null) {
                                mUploadCallBack.onReceiveValue(result);
                                mUploadCallBack = null;
                                return ;
                            }
                        }
                    }
                }
                clearUploadMessage();
            }
        }
    }

    /**
     * Null is rejected, and so is any name with a segment exactly equal to "..", splitting on both
     * / and \. For example "a/../b" and "..\\x" give false, while "a/b.txt" and "..txt" give true
     * because no segment is exactly "..".
     */
    private static boolean isCacheFileName(String filename) {
        if (filename == null) {
            return false;
        }
        for (String part : filename.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return false;
            }
        }
        return true;
    }

    private void clearUploadMessage() {
        // Both callbacks are answered with null and cleared, whichever one is pending, so neither
        // can be answered a second time.
        if (mUploadCallBackAboveL != null) {
            mUploadCallBackAboveL.onReceiveValue(null);
            mUploadCallBackAboveL = null;
        }
        if (mUploadCallBack != null) {
            mUploadCallBack.onReceiveValue(null);
            mUploadCallBack = null;
        }
    }

    public void loadJs(String js) {
        System.out.println("js = "+js);
        // Every caller passes the full "javascript:..." string. evaluateJavascript from API 19
        // runs it as script, where "javascript:" parses as a statement label, and its result is
        // discarded; older systems run it through loadUrl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(js, new com.tencent.smtt.sdk.ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
        } else {
            webView.loadUrl(js);
        }
    }


    /**
     * Receives navigation events from the WebViewClient and WebChromeClient; onReceivedTitle also
     * fires from the bridge method setWebviewTitle.
     */
    public interface OnWebViewListener {
        void shouldOverrideUrlLoading(WebView view,
                                      String url);

        void onPageFinished(WebView view, String url);

        void onPageStarted(WebView view, String url);

        void onReceivedTitle(WebView view, String title);
    }

    /**
     * No-op implementation of all four callbacks, so a host overrides only the events it needs.
     */
    public abstract static class AppWebListener implements OnWebViewListener {
        @Override
        public void shouldOverrideUrlLoading(WebView view, String url) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onPageStarted(WebView view, String url) {

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

        }
    }

    /**
     * Bridge methods are invoked on a WebView background thread, not the main thread, which is why
     * the methods that show dialogs or toasts post to handler; String return values go back to the
     * calling script synchronously.
     */
    class TGGInterface{
        @JavascriptInterface
        public void login(){
            if(UserHelper.isLogin(that, true)){
            }
        }

        @JavascriptInterface
        public void backToApp(){
            that.finish();
        }

        @JavascriptInterface
        public void quitGame(){
            // On the main thread the page is first told through onQuit(), then a dialog asks for
            // confirmation: cancel does nothing and exit finishes the host activity.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadJs("javascript:onQuit()");
                    new TextDialog.Builder(that)
                            .setTitle("提示")
                            .setMessage("是否要退出游戏？")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    that.finish();
                                }
                            })
                            .create()
                            .show();
                }
            });
        }

        @JavascriptInterface
        public void copy(final String text){
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // Besides setting the clipboard, the text is recorded as a key in
                    // CopyUtil.copyLists with an empty value before the success message.
                    ClipboardManager cm = (ClipboardManager) that.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(text);
                    CopyUtil.copyLists.put(text, "");
                    AppConfig.showMsg("复制成功");
                }
            });
        }

        @JavascriptInterface
        public void log(String message){
            that.debugError("client log = " + message);
        }

        @JavascriptInterface
        public void http(String url, String heads, final int timeout, String postData, final String function){
            // Only pages that HttpUrlUtils.isAppPage accepts for the current pageUrl are served;
            // for any other page the call returns with no callback at all.
            if (!HttpUrlUtils.isAppPage(pageUrl)) {
                return;
            }
            that.debugError("js request url = " + url);
            that.debugError("js request heads = " + heads);
            that.debugError("js request timeout = " + timeout);
            that.debugError("js request postData = " + postData);
            that.debugError("js request function = " + function);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The page function receives (isNetworkError, statusCode, headers, body), with
                    // headers and body run through JSONObject.quote so they become JS string
                    // literals. For example, status 200 with body {"a":1} becomes
                    // javascript:cb(false,200,"...","{\"a\":1}").
                    OnHttpResponseListener onHttpResponseListener = new OnHttpResponseListener() {
                        @Override
                        public void onSucces(final Object response,boolean isCache) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        ParseRespone parseRespone = (ParseRespone)response;
                                        String js = "javascript:"+function+"("+parseRespone.isNetworkError()+","+parseRespone.getStatusCode()+","+JSONObject.quote(String.valueOf(parseRespone.getResHeaders()))+","+JSONObject.quote(String.valueOf(parseRespone.getResBody()))+")";

                                        // The generated script is also written to the json2.txt
                                        // cache file before it is evaluated.
                                        RootFile.wirteCacheFiles("json2.txt", js, false);
                                        that.debugError("http = "+js);
                                        loadJs(js);
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }, 0);
                        }

                        @Override
                        public void onError(String throwableStr) {
                            // Request errors and lost connectivity both produce function(true, 0,
                            // null, null), so the page sees the same shape of call as on success.
                            loadJs("javascript:"+function+"(true, 0, null, null)");
                        }

                        @Override
                        public void onNetDisconnect() {
                            loadJs("javascript:"+function+"(true, 0, null, null)");
                        }
                    };
                    if(url.toLowerCase().startsWith("https")){
                        ConfigManage.getInstance().requestParseOkHttp(url, heads, postData, timeout, onHttpResponseListener);
                    }else {
                        ConfigManage.getInstance().requestParseHttp(url, heads, postData, timeout, onHttpResponseListener);
                    }
                }
            }, 0);
        }
        @JavascriptInterface
        public void safeHttp(final String url, String headers, final int timeout, String postDataStr, String rawSign, final String callbackId) {
            // Same pageUrl check as http: a rejected page gets no callback.
            if (!HttpUrlUtils.isAppPage(pageUrl)) {
                return;
            }
            final String newUrl = url+(TextUtils.isEmpty(rawSign) ? "" : ("&sign=" + RootFile.md5(rawSign+ AppUtils.getMacAddress())));

            that.debugError("js request safeHttp url = " + url);
            that.debugError("js request safeHttp headers = " + headers);
            that.debugError("js request safeHttp timeout = " + timeout);
            that.debugError("js request safeHttp postDataStr = " + postDataStr);
            that.debugError("js request safeHttp rawSign = " + rawSign);
            that.debugError("js request safeHttp getMacAddress = " + AppUtils.getMacAddress());
            that.debugError("js request safeHttp callbackId = " + callbackId);
            that.debugError("js request safeHttp newUrl = " + newUrl);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    OnHttpResponseListener onHttpResponseListener = new OnHttpResponseListener() {
                        @Override
                        public void onSucces(final Object response,boolean isCache) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        ParseRespone parseRespone = (ParseRespone)response;
                                        // Success answers callbackId with the same four-argument
                                        // shape as http, and the script is also written to
                                        // json2.txt.
                                        String js = "javascript:"+callbackId+"("+parseRespone.isNetworkError()+","+parseRespone.getStatusCode()+","+JSONObject.quote(String.valueOf(parseRespone.getResHeaders()))+","+JSONObject.quote(String.valueOf(parseRespone.getResBody()))+")";
                                        RootFile.wirteCacheFiles("json2.txt", js, false);
                                        that.debugError("http = "+js);
                                        loadJs(js);
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }, 0);
                        }

                        @Override
                        public void onError(String throwableStr) {
                            loadJs("javascript:"+callbackId+"(true, 0, null, null)");
                        }

                        @Override
                        public void onNetDisconnect() {
                            loadJs("javascript:"+callbackId+"(true, 0, null, null)");
                        }
                    };
                    // Unlike http, both branches call requestParseOkHttp, and both use the signed
                    // newUrl.
                    if(url.toLowerCase().startsWith("https")){
                        ConfigManage.getInstance().requestParseOkHttp(newUrl, headers, postDataStr, timeout, onHttpResponseListener);
                    }else {
                        ConfigManage.getInstance().requestParseOkHttp(newUrl, headers, postDataStr, timeout, onHttpResponseListener);
                    }
                }
            }, 0);
        }

        @JavascriptInterface
        public void notifyGameUpdateState(String packet){
            that.debugError("notifyGameUpdateState = "+packet);
            // The raw packet string is wrapped in a NotifyGameUpdateMessage and posted on
            // EventBus, and it reaches whatever subscribers are registered for that type.
            EventBus.getDefault().post(new NotifyGameUpdateMessage(packet));
        }

        @JavascriptInterface
        public String cacheRead(String filename){
            // Names rejected by isCacheFileName read as ""; this method does not check pageUrl.
            if (!isCacheFileName(filename)) {
                return "";
            }
            String cache = RootFile.readCacheFiles(filename);
            that.debugError("缓存内容 "+filename+" = " + cache);
            return cache;
        }

        @JavascriptInterface
        public String getClientInfo(){
            // For pages other than app pages the result is "". Otherwise it returns JSON with
            // version, platform 1, mac, raw_mac taken from getIMEI, and client_type 2. An
            // exception stops filling early, so if getPackageInfo fails the page receives "{}".
            if (!HttpUrlUtils.isAppPage(pageUrl)) {
                return "";
            }
            JSONObject jsonObject = new JSONObject();
            PackageManager pm = that.getPackageManager();
            try {
                jsonObject.put("version", pm.getPackageInfo(ContextUtil.getPackageName(), 0).versionName);
                jsonObject.put("platform", 1);
                jsonObject.put("mac", AppUtils.getMacAddress());
                jsonObject.put("raw_mac", AppUtils.getIMEI());
                jsonObject.put("client_type", 2);
            } catch (Exception e){
                e.printStackTrace();
            }
            String json = jsonObject.toString();
            return json;
        }

        @JavascriptInterface
        public void cacheWrite(final String filename, String json) {
            // The same name rule as cacheRead applies; a rejected name is dropped silently, and
            // nothing is reported back to the page.
            if (!isCacheFileName(filename)) {
                return;
            }
            RootFile.wirteCacheFiles(filename, json);
        }

        @JavascriptInterface
        public String getUserInfo(){
            // Pages other than app pages get "". Otherwise the fields come from the stored login
            // account, and tb_uid is sent only while a session key exists, else 0. An exception,
            // for example when no account is stored, stops filling and returns whatever keys were
            // already put.
            if (!HttpUrlUtils.isAppPage(pageUrl)) {
                return "";
            }
            JSONObject jsonObject = new JSONObject();
            try{
                jsonObject.put("uid", AppConfig.getUserId());
                jsonObject.put("vip_level", AppConfig.getLoginAccount().getVip_level());
                jsonObject.put("vip_expire", AppConfig.getLoginAccount().getVip_expire());
                jsonObject.put("nickname", AppConfig.getLoginAccount().getNickname());
                jsonObject.put("avatar", AppConfig.getLoginAccount().getAvatar());
                if(!TextUtils.isEmpty(AppConfig.getSessionKey())){
                    jsonObject.put("tb_uid", AppConfig.getLoginAccount().getTb_uid());
                } else {
                    jsonObject.put("tb_uid", 0);
                }
                jsonObject.put("sess_key", AppConfig.getSessionKey());
            } catch (Exception e){
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @JavascriptInterface
        public void shareLinkWithImage(String title, String desc, String link, String img_url){
            // Shares a web link with title, description and a thumbnail built from img_url through
            // UmShareUtil, called straight from the bridge thread.
            UMImage umImage = new UMImage(that, img_url);
            UMWeb umWeb = new UMWeb(link);
            umWeb.setTitle(title);
            umWeb.setDescription(desc);
            umWeb.setThumb(umImage);
            UmShareUtil.share(that, umWeb);
        }

        @JavascriptInterface
        public void shareText(String shareText){
            // Opens the text share menu directly from the bridge thread with the given text.
            ShareTextMenu shareTextMenu = new ShareTextMenu(that);
            shareTextMenu.setShareText(shareText);
            shareTextMenu.create();
            shareTextMenu.show();
        }

        @JavascriptInterface
        public void shareLink(String title, String desc, String link){
            // Same as shareLinkWithImage but without a thumbnail.
            UMWeb umWeb = new UMWeb(link);
            umWeb.setTitle(title);
            umWeb.setDescription(desc);
            UmShareUtil.share(that, umWeb);
        }

        @JavascriptInterface
        public void shareImage(String img_url){
            UmShareUtil.shareImage(that, new UMImage(that, img_url));
        }

        /**
         * VIP提权成功回调
         */
        @JavascriptInterface
        public void  onExchargeVipCallback(int result){
            // Only result 1 changes state: the stored account's vip_level is set to 2 and saved
            // again; any other value is ignored.
            if(result == 1){
                UserInfo userInfo = AppConfig.getLoginAccount();
                userInfo.setVip_level(2);
                AppConfig.setLoginAccount(userInfo);
            }
        }

        /**
         * 在默认浏览器中打开url
         *
         * @param url 要打开的url
         */
        @JavascriptInterface
        public void goOutBrowser(final String url) {
            // Any URI string, not only http, is handed to ACTION_VIEW; every failure, including a
            // missing handler, is swallowed with nothing reported to the page.
            try{
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                that.startActivity(intent);
            }catch (Exception e){
            }
        }

        @JavascriptInterface
        public void openOtherAppByScheme(final String url) {
            // Same body as goOutBrowser: the scheme URL is opened through ACTION_VIEW and every
            // failure is ignored.
            try{
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                that.startActivity(intent);
            }catch (Exception e){
            }
        }

        @JavascriptInterface
        public void setStateBarColor(final String color){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the exact, case-sensitive string "black" selects setLightStatusBar;
                    // every other value, including "Black", selects setDarkStatusBar.
                    if(color.equals("black")){
                        that.setLightStatusBar();
                    }else {
                        that.setDarkStatusBar();
                    }
                }
            });
        }

        @JavascriptInterface
        public void setWebviewTitle(String title){
            // The listener is called directly on the bridge thread, not posted, so listener code
            // that touches views must switch threads itself.
            if(onWebViewListener != null){
                onWebViewListener.onReceivedTitle(webView, title);
            }
        }

        @JavascriptInterface
        public void toast(final String msg, final int closeTime){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // closeTime goes unchanged to ToastUtils.showToast, together with the message,
                    // on the handler's thread.
                    ToastUtils.showToast(that, msg, closeTime);
                }
            }, 0);
        }

        @JavascriptInterface
        public void openNewWindowByUrl(String url){
            // The URL is passed straight to the host's goWeb, the same route that popup windows
            // take in onCreateWindow.
            that.goWeb(url);
        }



        @JavascriptInterface
        public void saveImageToLocal(String imgArrayList, final String callbackId){
            that.debugError("imgArrayList = "+imgArrayList);
            Gson gson = new Gson();
            // The argument must be a JSON array of strings. An empty list sends no callback, and
            // the callback is sent only on the save-success path, as
            // {"success":1,"error_info":""}.
            List<String> imgList = gson.fromJson(imgArrayList, new TypeToken<List<String>>(){}.getType());
            if(imgList.size() > 0){
                ShareMenu.saveImages(imgList, new ShareMenu.OnSaveImageListener() {
                    @Override
                    public void onSucc(Map<String, String> paths) {
                        for(String key : paths.keySet()){
                            // Each saved path is announced to the system gallery before the page
                            // is told the save finished.
                            RootFile.notifySystemImageUpdate(that, paths.get(key));
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("success", 1);
                                    jsonObject.put("error_info", "");
                                    String js = "javascript:"+callbackId+"("+jsonObject.toString()+")";
                                    loadJs(js);
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }, 0);
                    }
                });
            }
        }

        @JavascriptInterface
        public void shareWithSaveImage(String imgArrayList, String text){
            // The text is placed on the clipboard before the images are handled, so it stays
            // copied even if parsing the array later fails.
            ClipboardManager cm = (ClipboardManager) that.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(text);
            CopyUtil.copyLists.put(text, "");

            try{
                JSONArray jsonArray = new JSONArray(imgArrayList);
                final List<String> imgList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++){
                    // Entries that are not http URLs are saved first, and their local paths are
                    // appended to imgList when the save listener reports success; http URLs are
                    // added as they are.
                    if(!HttpUrlUtils.isHttp(jsonArray.getString(i))){
                        List<String> tempList = new ArrayList<String>();
                        tempList.add(jsonArray.getString(i));
                        ShareMenu.saveImages(tempList, new ShareMenu.OnSaveImageListener() {
                            @Override
                            public void onSucc(Map<String, String> paths) {
                                for(String key : paths.keySet()){
                                    imgList.add(paths.get(key));
                                }
                            }
                        });
                    } else{
                        imgList.add(jsonArray.getString(i));
                    }
                }
                ShareMenu shareMenu = new ShareMenu(that);
                ShareInfo info = new ShareInfo();
                // The menu is built from imgList with setRemotePath(true) and shown at once, with
                // a title that tells the user to save the images before sharing several of them.
                info.setFilePaths(imgList);
                info.setRemotePath(true);
                shareMenu.setShareInfo(info);
                shareMenu.create();
                shareMenu.setTitle("如果您希望分享多图到朋友圈，请先点击【保存图片】保存图片到您的相册，再点击【朋友圈】到微信自行选取相应图片分享到您的朋友圈！");
                shareMenu.show();
            } catch (Exception e){
                e.printStackTrace();
            }

        }

        // 更新用户个人信息
        @JavascriptInterface
        public void freshUserProfile(final String callbackId){
            // Refreshes the stored user profile. When s is not 1, the error text is shown and
            // callbackId(0) is called; otherwise the returned user info replaces the stored
            // account and callbackId(1) is called, both on the handler's thread.
            UserHttpManager.getInstance().userCenter(new AbstractHttpRepsonse(){
                @Override
                public void onSucces(Object response, boolean isCache) {
                    LoginData loginData = (LoginData) response;
                    if (loginData.getS() != 1) {
                        that.showMsg(loginData.getErr_str());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadJs("javascript:"+callbackId+"(0)");
                            }
                        }, 0);
                    } else {
                        UserInfo userInfo = loginData.getD().getUserinfo();
                        AppConfig.setLoginAccount(userInfo);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("state", 1);
                                    loadJs("javascript:"+callbackId+"(1)");
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }, 0);
                    }
                }
            });
        }

        @JavascriptInterface
        public void jumpToTaoboAuth() {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 0);
        }

        @JavascriptInterface
        public void showFullscreenAd(final String ads, final String callbackId){
            that.debugError("showFullscreenAd = "+ads);
            that.debugError("showFullscreenAd = "+callbackId);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    that.showMessage("正在加载广告，请稍后");
                    Gson gson = new Gson();
                    // The ads string is parsed by Gson into a list of AdInfo and shown from index
                    // 0. The callback gets (0,0) on error, (-1,0) from resolvedClode, and on close
                    // (1 if the ad completed, else 0, then the ad's index); for example, a
                    // completed ad at index 2 gives callbackId(1,2).
                    List<AdInfo> adInfos = gson.fromJson(ads, new TypeToken<List<AdInfo>>(){}.getType());
                    AdManage.showAd(that, adInfos, null, 0, new AdManage.OnShowResultListener() {
                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onError(String message) {
                            loadJs("javascript:"+callbackId+"(0,0)");
                        }

                        @Override
                        public void onComplet(AdInfo adInfo) {
                            that.debugError("onComplet = "+adInfo.getPlatform());
                        }

                        @Override
                        public void onClose(AdInfo adInfo) {
                            loadJs("javascript:"+callbackId+"("+(adInfo.isComplet() ? 1 : 0)+","+adInfo.getIndex()+")");
                        }

                        @Override
                        public void resolvedClode(AdInfo adInfo) {
                            loadJs("javascript:"+callbackId+"(-1,0)");
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void showDlgAd(final String title, final int reward_type, final String reward_txt, final String btn_txt, final int close_btn_delay, final String ads, final String fullscreen_prepare_ads, final String callbackId){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Every page argument goes into an AdAlertDialog, which is built and shown on
                    // the main thread; the callbackId protocol matches showFullscreenAd, except
                    // that a load error is also logged and completion alone sends nothing.
                    AdAlertDialog.Builder builder = new AdAlertDialog.Builder(that)
                            .setTitle(title)
                            .setReward_type(reward_type)
                            .setReward_txt(reward_txt)
                            .setBtn_txt(btn_txt)
                            .setClose_btn_delay(close_btn_delay)
                            .setAds(ads)
                            .setFullscreen_prepare_ads(fullscreen_prepare_ads)
                            .setCallbackId(callbackId)
                            .setOnShowResultListener(new AdManage.OnShowResultListener() {
                                @Override
                                public void onShow() {
                                }

                                @Override
                                public void onError(String message) {
                                    that.debugError("onGetAd = "+message);
                                    loadJs("javascript:"+callbackId+"(0,0)");
                                }

                                @Override
                                public void onClose(AdInfo adInfo) {
                                    loadJs("javascript:"+callbackId+"("+(adInfo.isComplet() ? 1 : 0)+","+adInfo.getIndex()+")");
                                }

                                @Override
                                public void resolvedClode(AdInfo adInfo) {
                                    loadJs("javascript:"+callbackId+"(-1,0)");
                                }

                                @Override
                                public void onComplet(AdInfo adInfo) {

                                }
                            });
                    builder.create().show();
                }
            });

        }
    }

    /**
     * The parameters match showDlgAd and showFullscreenAd one for one; an implementation is stored
     * through setOnAdListener.
     */
    public interface OnAdListener{
        void onGetAd(String title, int reward_type, String reward_txt, String btn_txt, int close_btn_delay, String ads, String fullscreen_prepare_ads, String callbackId);
        void onShowFullAd(String ads, String callbackId);
    }
}
