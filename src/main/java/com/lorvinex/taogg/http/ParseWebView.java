/*
 * Runs a single hidden WebView that hosts a script page, so item detail, search suggestion,
 * comment and clipboard parsing are done in JavaScript rather than in Java. getInstance builds the
 * instance once, and init configures the view and calls load. load either opens the cached page
 * file or downloads the remote page, writes it to the cache folder and opens that copy. Each
 * request method evaluates a script call and stores its listener wrapper in a field. The page
 * answers through the outInterface bridge, whose callbacks parse the JSON and post the result to
 * the stored listener on the handler's thread.
 */
package com.lorvinex.taogg.http;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.lorvinex.taogg.Volleyhttp.BaseHttpManage;
import com.lorvinex.taogg.Volleyhttp.CheckNetState;
import com.lorvinex.taogg.Volleyhttp.ConfigManage;
import com.lorvinex.taogg.Volleyhttp.OnHttpResponseListener;
import com.lorvinex.taogg.Volleyhttp.ParseRespone;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.entity.ClipboardData;
import com.lorvinex.taogg.entity.CommentData;
import com.lorvinex.taogg.entity.FunctionUrls;
import com.lorvinex.taogg.entity.SearchData;
import com.lorvinex.taogg.entity.TbDetailData;
import com.lorvinex.taogg.file.RootFile;
import com.lorvinex.taogg.utils.AppUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;

public class ParseWebView {

    /**
     * Static, so a second construction would replace the view used by every method; getInstance
     * creates only one ParseWebView to hold it.
     */
    private static WebView webView;
    /**
     * Chooses the source in load: true opens the cached page file and false downloads the remote
     * page. It starts false, so the first load always fetches remotely. It becomes true after a
     * successful download and false again after a script console error or an update call from the
     * page.
     */
    private static boolean isReadCache;
    private Context context;
    /**
     * One wrapper per request kind. Each request method overwrites its field, so only the latest
     * caller of that kind receives the bridge callback.
     */
    private OnWebResponseListenerWrapper mClipListener;
    private OnWebResponseListenerWrapper mSearchListener;
    private OnWebResponseListenerWrapper mTbDetailListener;
    private OnWebResponseListenerWrapper mCommentListener;
    /**
     * Created without a Looper argument, so it binds to the thread that constructs the singleton;
     * bridge callbacks post through it to leave the WebView bridge thread.
     */
    Handler handler = new Handler();
    /**
     * Set only in onPageFinished and not cleared when the page reloads.
     */
    private boolean isLoadSucc = false; //是否加载html成功

    public static ParseWebView mParseWebView;

    /**
     * 拷贝文件的命名
     */
    public static final String FILE_NAME = "/parse.html";

    /**
     * Set when construction throws, or when the remote download fails or the network is off. load
     * reads it to skip the cached file, and isWebError() retries loading while it is set.
     */
    private boolean isWebError; //标记webview是否错误

    /**
     * Created on first add. Every entry is called on each onPageFinished, including later reloads,
     * and entries are never removed.
     */
    static List<OnLoadSuccListener> onLoadSuccListeners;
    /**
     * Static, so the one-second throttle in clipboardParse is shared across the whole process.
     */
    public static long lastClipboardParseTime; //上次触发粘贴板解析的时间

    /**
     * If creating the WebView or init throws, the exception is caught and only recorded in
     * isWebError, so getInstance still returns an instance and callers can detect the failure
     * through isWebError().
     */
    private ParseWebView(Context context) {
        try {
            this.context = context;
            webView = new WebView(context);
            init();
        } catch (Exception e) {
            e.printStackTrace();
            isWebError = true;
        }
    }

    /**
     * Static, so listeners can be registered before getInstance runs; adding the same listener
     * twice makes it fire twice.
     */
    public static void addOnLoadSuccListener(OnLoadSuccListener onLoadSuccListener) {
        if (onLoadSuccListeners == null) {
            onLoadSuccListeners = new ArrayList<>();
        }
        onLoadSuccListeners.add(onLoadSuccListener);
    }

    public boolean isLoadSucc() {
        return isLoadSucc;
    }


    /**
     * The first context passed is kept for the life of the static instance; contexts passed later
     * are ignored.
     */
    public static ParseWebView getInstance(Context context) {
        if (mParseWebView == null) {
            mParseWebView = new ParseWebView(context);
        }
        return mParseWebView;
    }

    /**
     * Has a side effect: while the flag is set, each call starts another load. The value returned
     * is read before that asynchronous load can finish, so the retrying call still reports true.
     */
    public boolean isWebError() {
        if (isWebError) { //重新加载html
            load();
        }
        return isWebError;
    }

    /**
     * Clears the error flag before configuring, so a successful re-init resets it. It finishes by
     * calling load, which means a constructed instance always starts fetching the page.
     */
    public void init() {

        isWebError = false; //初始化 标记

        //web设置
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        // Stops scripts in the file-URL page from reading other files or other origins; the
        // bridge's http method performs network requests in Java instead.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // outInterface is the global name the page script uses to call the WebParseInterface
        // methods.
        webView.addJavascriptInterface(new WebParseInterface(), "outInterface");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page load, cached or remote, and each time passes the
                // dynamic function URL config to the page's init and notifies every load listener.
                super.onPageFinished(view, url);
                //已加载 把动态配置的功能地址传给JS
                FunctionUrls function_urls = AppConfig.getDynamicConfig().getFunction_urls();
                Gson gson = new Gson();
                //使用转义
                String js = "javascript:init('" + StringEscapeUtils.escapeJavaScript(gson.toJson(function_urls)) + "')";
                debugError("js = " + js);
                webView.loadUrl(js);
                isLoadSucc = true; //标记加载成功
                if (onLoadSuccListeners != null) {
                    for (OnLoadSuccListener onLoadSuccListener : onLoadSuccListeners) {
                        onLoadSuccListener.onLoadSucc();
                    }
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }


            /**
             * js error监听
             */
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

                try {
                    super.onConsoleMessage(consoleMessage);
                    debugError("onConsoleMessage = " + (consoleMessage.message() + " -> " + consoleMessage.messageLevel()));
                    // Only ERROR-level messages count. The message does not say which call failed,
                    // so every stored wrapper's error listener is notified, even for kinds with no
                    // request pending.
                    if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                        if (mSearchListener != null && mSearchListener.mJsListener != null) {
                            mSearchListener.mJsListener.onError();
                        }
                        if (mClipListener != null && mClipListener.mJsListener != null) {
                            mClipListener.mJsListener.onError();
                        }
                        if (mTbDetailListener != null && mTbDetailListener.mJsListener != null) {
                            mTbDetailListener.mJsListener.onError();
                        }
                        if (mCommentListener != null && mCommentListener.mJsListener != null) {
                            mCommentListener.mJsListener.onError();
                        }

                        // Keeps the error text in jsError.txt in the cache folder.
                        RootFile.wirteCacheFiles("jsError.txt", consoleMessage.message(), false);
                        // Clearing the flag makes the following load download the page again
                        // instead of reopening the cached copy that produced the error.
                        isReadCache = false; //缓存的js出错 从远程重新加载
                        load(); //error 重新加载
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true marks every console message as handled.
                return true;
            }
        });

        load();
    }

    /**
     * The cached branch loads at once. The remote branch posts to the handler with zero delay, so
     * the download starts in a later message, and the view changes only after the download
     * succeeds.
     */
    public void load() {

        // Also requires the error flag to be clear, so a retry after a failed download goes remote
        // again.
        if (isReadCache && !isWebError) { //加载本地js标记

            debugError("加载web 本地js");
            webView.loadUrl("file:///" + RootFile.getCacheFiles() + FILE_NAME);


        } else { //加载远程js标记

            debugError("加载web 远程js");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String remoteUrl = "https://cfg.example/client.html";
                    ConfigManage.getInstance().requestParse(remoteUrl, new OnHttpResponseListener() {
                        @Override
                        public void onSucces(Object result, boolean isCache) {
                            String data = result.toString();
                            // Writes to the same path the cached branch opens, so later loads
                            // reuse this copy.
                            RootFile.wirteCacheFiles(FILE_NAME, data, false); //写入本地 标记
                            webView.loadUrl("file:///" + RootFile.getCacheFiles() + FILE_NAME);
                            isReadCache = true;
                            isWebError = false;
                        }

                        @Override
                        public void onError(String error) {
                            // A failed download leaves the current page in place and sets the
                            // flag, so the next isWebError() call retries.
                            isWebError = true;
                        }

                        @Override
                        public void onNetDisconnect() {
                            isWebError = true;
                        }
                    });

                }
            }, 0);

        }
    }


    /**
     * 页面校验更新触发
     */
    public void checkUpdate() {
        // The page can answer through the bridge's update method, which forces a remote reload.
        String js = "javascript:checkUpdate()";
        loadJs(js);
    }


    /**
     * 页面统计jssdk 如tbComment 点击
     */
    public void log(String event, String params) {
        // Both arguments are escaped for single-quoted strings; for example an event of it's
        // arrives as it\'s inside the call.
        String js = "javascript:log('" + StringEscapeUtils.escapeJavaScript(event) + "','"
                + StringEscapeUtils.escapeJavaScript(params) + "')";
        loadJs(js);
    }


    /**
     * 详情页
     *
     * @param id
     * @param listenerWrapper
     */
    public void getTbItemDetail(long id, OnWebResponseListenerWrapper listenerWrapper) {
        // The numeric id is wrapped in quotes, so the page receives it as a string.
        String js = "javascript:getTbItemDetail('" + id + "')";
        loadJs(js);
        mTbDetailListener = listenerWrapper;
    }


    /**
     * 当前搜索 关键字
     *
     * @param q
     * @param listenerWrapper
     */
    public void searchSuggest(String q, OnWebResponseListenerWrapper listenerWrapper) {
        String js = "javascript:searchSuggest('" + StringEscapeUtils.escapeJavaScript(q) + "')";
        loadJs(js);
        mSearchListener = listenerWrapper;
    }

    /**
     * 获取评论
     *
     * @param itemId
     * @param page
     * @param rateType    评论类型
     * @param listenerWrapper
     */
    public void getComment(long itemId, int page, int rateType, OnWebResponseListenerWrapper listenerWrapper) {
        // Sends itemId, a fixed page size of 20, the page number and rateType as bare numbers; for
        // example itemId 5, page 2 and rateType 0 give getTbRateList (5,20,2,0).
        String js = "javascript:getTbRateList (" + itemId + ",20," + page + "," + rateType + ")";
        loadJs(js);
        mCommentListener = listenerWrapper;
    }


    /**
     * 粘贴板
     *
     * @param clipboard_text
     * @param listenerWrapper
     */
    public void clipboardParse(String clipboard_text, OnWebResponseListenerWrapper listenerWrapper) {
        try {
            // Calls within one second of the last accepted call are dropped without notifying
            // anyone, and the listener field keeps the previous wrapper. For example, a call at
            // 10500 ms after one at 10000 ms is ignored, while one at 11000 ms runs.
            if ((System.currentTimeMillis() - lastClipboardParseTime) >= 1000) { //间隔 大于一秒触发
                lastClipboardParseTime = System.currentTimeMillis();
                // URL-encoded rather than JavaScript-escaped, so quotes cannot break the literal;
                // a b'c arrives as a+b%27c. Null text makes the encoder throw, which is caught
                // after the timestamp has already been updated.
                String js = "javascript:clipboardParse('" + URLEncoder.encode(clipboard_text, "utf-8") + "')";
                loadJs(js);
                mClipListener = listenerWrapper;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载js
     *
     * @param js
     */
    public void loadJs(String js) {

        // Every request method goes through here. The javascript: prefix is kept on both paths;
        // under evaluateJavascript it parses as a statement label, so the call still runs, with no
        // result callback.
        debugError("js = " + js);
        //同webview .loadUrl(js) 区别是不会让画面跳转.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(js, null);
        } else {
            webView.loadUrl(js);
        }
    }


    class WebParseInterface {
        /**
         * 更新触发
         */
        @JavascriptInterface
        public void update() {

            /**
             * 从远程重新加载js
             */
            isReadCache = false; //刷新后强制更新远程js
            // Clearing the flag before load makes the page download again and overwrite the cached
            // file.
            load();

        }


        /**
         * 粘贴板 回调
         *
         * @param json
         */
        @JavascriptInterface
        public void clientCallback_clipboardParse(final String json) {
            debugError("clientCallback_clipboardParse = " + json);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The result is always delivered with isCache false.
                    ClipboardData clipboardData = BaseHttpManage.pareData("",
                            json, ClipboardData.class);
                    // The wrapper is read when the posted runnable runs, so a newer clipboardParse
                    // call made before then receives this result.
                    if (mClipListener != null && mClipListener.mHttpListener != null) {
                        mClipListener.mHttpListener.onSucces(clipboardData, false); //通知更新
                    }
                }
            });

        }

        /**
         * 搜索建议 回调
         *
         * @param json
         */
        @JavascriptInterface
        public void clientCallback_searchSuggest(final String json) {
            debugError("searchSuggest = " + json);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SearchData searchData =
                            BaseHttpManage.pareData("", json, SearchData.class);
                    if (mSearchListener != null && mSearchListener.mHttpListener != null) {
                        mSearchListener.mHttpListener.onSucces(searchData, false); //通知更新
                    }
                }
            });

        }

        //详情页
        @JavascriptInterface
        public void clientCallback_getTbItemDetail(final String json) {
            debugError("tbItemDetail = " + json);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Detail and comment parsing run inside try/catch, so a parse failure or a
                        // listener exception is only printed and no listener hears of it.
                        TbDetailData tbDetailData =
                                BaseHttpManage.pareData("", json, TbDetailData.class);
                        if (mTbDetailListener != null && mTbDetailListener.mHttpListener != null) {
                            mTbDetailListener.mHttpListener.onSucces(tbDetailData, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        /**
         * 评论信息
         *
         * @param json
         */
        @JavascriptInterface
        public void clientCallback_getTbRateList(final String json) {

            debugError("clientCallback_getTbRateList = " + json);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        CommentData commentData = BaseHttpManage.pareData("",
                                json, CommentData.class);
                        if (mCommentListener != null && mCommentListener.mHttpListener != null) {
                            mCommentListener.mHttpListener.onSucces(commentData, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }


        /**
         * js 日志输出
         *
         * @param msg
         */
        @JavascriptInterface
        public void log(String msg) {
            debugError("client log = " + msg);
        }

        /**
         * 网络请求
         *
         * @param url       接口url
         * @param header    头部信息 json-String
         * @param timeout   超时时间
         * @param data      表单数据
         * @param funcName  回调js方法
         */
        @JavascriptInterface
        public void http(final String url, final String header, final int timeout, final String data, final String funcName) {

            /**
             * 回调格式 javascript:funcName(isNetworkError,statusCode,'resHeads','resBody')
             */
            debugError("url = " + url);
            debugError("heads = " + header);
            debugError("timeout = " + timeout);
            debugError("postData = " + data);
            debugError("function = " + funcName);

            /**
             * 网络请求
             */
            handler.postDelayed(new Runnable() {
                // Starts the request from the handler's thread rather than the bridge thread; the
                // listener built here reports back to the page only on success.
                @Override
                public void run() {
                    OnHttpResponseListener onHttpResponseListener = new OnHttpResponseListener() {
                        @Override
                        public void onSucces(final Object result, boolean isCache) {

                            //回调 成功 在下一个消息中执行
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ParseRespone parseRespone = (ParseRespone) result;
                                        // Builds
                                        // funcName(isNetworkError,statusCode,'headers','body')
                                        // with headers and body escaped and funcName used as
                                        // given. For example, status 200, isNetworkError false and
                                        // body {"a":1} give
                                        // funcName(false,200,'<headers>','{\"a\":1}').
                                        String js = "javascript:" + funcName + "(" +
                                                parseRespone.isNetworkError() + "," +
                                                parseRespone.getStatusCode() + ",'" +
                                                StringEscapeUtils.escapeJavaScript(parseRespone.getResHeaders()) + "','" +
                                                StringEscapeUtils.escapeJavaScript(parseRespone.getResBody()) + "')";

                                        // The full script is also written to json2.txt in the
                                        // cache folder before it runs.
                                        RootFile.wirteCacheFiles("json2.txt", js, false);
                                        debugError("http = " + js);
                                        loadJs(js);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 0);

                        }

                        // Errors and disconnects send nothing back, so funcName is never called
                        // for them.
                        @Override
                        public void onError(String error) {
                            //错误 默认
                        }

                        @Override
                        public void onNetDisconnect() {
                            //网络断开 默认
                        }
                    };
                    // The scheme test ignores case: any URL starting with https goes to
                    // requestParseOkHttp, and everything else, plain http included, goes to
                    // requestParseHttp.
                    if (url.toLowerCase().startsWith("https")) {
                        ConfigManage.getInstance().requestParseOkHttp(url, header, data, timeout, onHttpResponseListener);
                    } else {
                        ConfigManage.getInstance().requestParseHttp(url, header, data, timeout, onHttpResponseListener);
                    }
                }
            }, 0);

        }


        /**
         * 读取 本地缓存文件
         *
         * @param fileName
         */
        @JavascriptInterface
        public String cacheRead(String fileName) {
            // Returns the file content synchronously to the calling script.
            String data = RootFile.readCacheFiles(fileName);
            debugError("缓存内容 " + fileName + " = " + data);
            return data;
        }


        /**
         * 获取手机信息
         */
        @JavascriptInterface
        public String getClientInfo() {

            JSONObject jsonObject = new JSONObject();
            try {
                // The literal contains none of the three suffixes, so every indexOf test fails and
                // it is sent unchanged.
                String version = "2.0.2";
                if (version.indexOf(".ttk") != -1) {
                    version = version.replaceAll(".ttk", "");
                } else if (version.indexOf(".wzq") != -1) {
                    version = version.replaceAll(".wzq", "");
                } else if (version.indexOf(".hanju") != -1) {
                    version = version.replaceAll(".hanju", "");
                }
                jsonObject.put("version", version); //版本
                jsonObject.put("platform", 1); //平台
                // mac holds the CRC32 of the MAC address and raw_mac holds the IMEI, while
                // platform and client_type are fixed at 1.
                jsonObject.put("mac", AppUtils.crc32(AppUtils.getMacAddress())); //设备号 去重 计数
                jsonObject.put("raw_mac", AppUtils.getIMEI());//原始设备号
                jsonObject.put("client_type", 1); //客户端类型
            } catch (Exception e) {
                // If a put fails, the keys added before it stay and the later ones are missing,
                // yet the partial object is still returned.
                e.printStackTrace();
            }
            String json = jsonObject.toString();
            debugError("json = " + json);
            return json;
        }


        /**
         * 写入 缓存文件
         *
         * @param fileName
         * @param json
         */
        @JavascriptInterface
        public void cacheWrite(String fileName, String json) {
            // Uses the two-argument overload, while the other cache writes in this class pass
            // false as a third argument.
            RootFile.wirteCacheFiles(fileName, json);
        }

        /**
         * 返回用户储存信息 json
         *
         * @return
         */
        @JavascriptInterface
        public String getUserInfo() {

            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("uid", AppConfig.getUserId());
                jsonObject.put("vip_level", AppConfig.getLoginAccount().getVip_level());
                jsonObject.put("vip_expire", AppConfig.getLoginAccount().getVip_expire());
                jsonObject.put("nickname", AppConfig.getLoginAccount().getNickname());
                jsonObject.put("avatar", AppConfig.getLoginAccount().getAvatar());
                // tb_uid is sent only when a session key exists and is 0 otherwise; sess_key
                // itself is written in both cases.
                if (!TextUtils.isEmpty(AppConfig.getSessionKey())) {
                    jsonObject.put("tb_uid", AppConfig.getLoginAccount().getTb_uid());
                } else {
                    jsonObject.put("tb_uid", 0);
                }
                jsonObject.put("sess_key", AppConfig.getSessionKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

    }


    /**
     * Pairs a success listener with a script error listener. Either may be null, and every use
     * checks both.
     */
    public static class OnWebResponseListenerWrapper {
        public OnHttpResponseListener mHttpListener;
        public OnJsErrorListener mJsListener;

        public OnWebResponseListenerWrapper(OnHttpResponseListener httpListener,
                                            OnJsErrorListener jsListener) {
            this.mHttpListener = httpListener;
            this.mJsListener = jsListener;
        }
    }


    /**
     * Logs only in debug builds. Strings longer than 4000 characters are split by subLog, and
     * other objects go through String.valueOf in a single Log.e call.
     */
    public void debugError(Object object) {
        if (AppConfig.isDebug()) {
            if (object instanceof String
                    && String.valueOf(object).length() > 4000) {
                subLog(String.valueOf(object), this.getClass().getSimpleName());
            } else {
                Log.e(getClass().getSimpleName(), String.valueOf(object));
            }
        }
    }


    /**
     * Logs str in consecutive 4000-character pieces. For 9000 characters, start takes 0, 4000 and
     * 8000, giving pieces of 4000, 4000 and 1000. An empty string logs nothing, and null throws
     * inside the try and is only printed.
     */
    public static void subLog(String str, String tag) {
        try {
            // 日志长度有限，按字符数分段打印
            int max_str_length = 4000;
            int start = 0;
            while (start < str.length()) {
                String sub = "";
                if (str.length() <= start + max_str_length) {
                    sub = str.substring(start);
                } else {
                    sub = str.substring(start,
                            Math.min(max_str_length + start, str.length()));
                }
                start += max_str_length;
                Log.e(tag, sub);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查网络
     *
     * @return
     */
    public boolean checkNetState(Context context) {
        return CheckNetState.isNetworkAvailable(context);
    }


    /**
     * string 返回hashmap
     *
     * @param data
     * @return
     */
    public static HashMap<String, String> toHashMap(String data) {
        // Flattens only the top level of a JSON object. Each value is converted with
        // String.valueOf, so a nested object becomes its JSON text and a JSON null becomes the
        // string null. Input that fails to parse is printed and yields an empty map.
        HashMap<String, String> dataMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = String.valueOf(iterator.next());
                String value = String.valueOf(jsonObject.get(key));
                dataMap.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataMap;
    }

    /**
     * Fired after each page load finishes, once the init script has been issued.
     */
    public interface OnLoadSuccListener {
        void onLoadSucc();
    }

    /**
     * Called with no details when the page logs a console error.
     */
    public interface OnJsErrorListener {
        void onError();
    }

    public static final boolean isTest = false;


    /**
     * 去空格
     *
     * @param str
     * @return String
     */
    public static String replaceBlank(String str) {
        // The first alternative \s* already covers tabs, carriage returns and newlines, so every
        // whitespace run is removed; a b\tc becomes abc. Null input returns an empty string.
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }
}
