/*
 * Sends GET and POST requests through one shared OkHttp client and parses the replies with one
 * shared Gson instance, all reached through static helpers. get and post build the final URL or
 * form body, then sendHttpRequest returns a Flowable that, on each subscription, makes the
 * blocking call on an IO thread. It checks the status and body, runs the text through decryptData
 * when a response header asks for it, and parses it with analyzeEntity into an HttpEntity
 * delivered on the Android main thread. The NoRes variants send the same request at once and drop
 * the outcome. Requests are logged at debug level on success and at error level for status,
 * empty-body and parse failures.
 */
package com.lorvinex.taogg.http;

import android.os.SystemClock;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.entity.http.HttpEntity;
import com.lorvinex.taogg.utils.AppUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * @Describe http请求管理类
 */
public class HttpRequestManager {
    /**
     * Log tag shared by showRequestAndResponse and showError, so every request log can be filtered
     * together.
     */
    private static final String TAG = "http";

    /** 用作全局锁 */
    private final Object LOCK = new Object();
    /**
     * Built once in the constructor and used both by analyzeEntity and by callers of getGson.
     */
    private Gson mGson;
    /**
     * Created by initClient from the constructor; each request calls initClient again before using
     * it.
     */
    private OkHttpClient mHttpClient;

    /**
     * 单例模式的内部私有静态类
     */
    private static class ManagerHolder {
        /**
         * Holder idiom: the JVM initializes this class only on the first getInstance call, and
         * class initialization runs once even under concurrent first calls.
         */
        private static HttpRequestManager mInstance = new HttpRequestManager();
    }

    /**
     * Gson is created before the client, so both fields are set before any request helper can run.
     */
    private HttpRequestManager() {
        mGson = new GsonBuilder().create();
        initClient();
    }

    /**
     * 获取单例
     */
    public static HttpRequestManager getInstance() {
        return ManagerHolder.mInstance;
    }

    /**
     * Lets other code reuse the same client, with its timeouts and connection pool, instead of
     * building its own.
     */
    public static OkHttpClient getHttpClient() {
        return getInstance().mHttpClient;
    }

    public static Gson getGson() {
        return getInstance().mGson;
    }

    /**
     * get 请求
     * <p>返回值为被观察者 {@link Flowable}<{@link HttpEntity}>
     *
     * @param url 请求地址路径
     * @param params 请求参数
     * @param cls 解析的数据类型
     * @return 返回值为被观察者
     */
    public static Flowable<HttpEntity> get(String url, Map<String, Object> params, Class<? extends HttpEntity.DataBody> cls) {
        // For GET the parameters go into the query string, so no body is passed on.
        String reqUrl = makeGetMethodUrl(url, params);
        return getInstance().sendHttpRequest(Method.GET, reqUrl, null, false, cls);
    }

    /**
     * get 请求
     * <p>返回值为被观察者 {@link Flowable}<{@link HttpEntity}>
     *
     * @param url 请求地址路径
     * @param params 请求参数
     * @param isCache 是否使用缓存  目前缓存暂不可用
     * @param cls 解析的数据类型
     * @return 返回值为被观察者
     */
    public static Flowable<HttpEntity> get(String url, Map<String, Object> params, boolean isCache, Class<? extends HttpEntity.DataBody> cls) {
        // Parameters are encoded into the URL exactly as in the overload without isCache.
        String reqUrl = makeGetMethodUrl(url, params);
        return getInstance().sendHttpRequest(Method.GET, reqUrl, null, isCache, cls);
    }

    /**
     * get 请求，不关心返回结果
     *
     * @param url 请求地址路径
     * @param params 请求参数
     */
    public static void getNoRes(String url, Map<String, Object> params) {
        // params is passed on as well, but for GET it is neither sent as a body nor logged, since
        // both of those steps check for POST.
        String reqUrl = makeGetMethodUrl(url, params);
        getInstance().sendHttpRequestNoRes(Method.GET, reqUrl, params);
    }

    /**
     * post 请求
     * <p>返回值为被观察者 {@link Flowable}<{@link HttpEntity}>
     *
     * @param url 请求地址路径
     * @param params 请求参数
     * @param cls 解析的数据类型
     * @return 返回值为被观察者
     */
    public static Flowable<HttpEntity> post(String url, Map<String, Object> params, Class<? extends HttpEntity.DataBody> cls) {
        // For POST the URL is used as given and the parameters become a form body inside
        // sendHttpRequest.
        return getInstance().sendHttpRequest(Method.POST, url, params, false, cls);
    }

    /**
     * post 请求
     * <p>返回值为被观察者 {@link Flowable}<{@link HttpEntity}>
     *
     * @param url 请求地址路径
     * @param params 请求参数
     * @param isCache 是否使用缓存  目前缓存暂不可用
     * @param cls 解析的数据类型
     * @return 返回值为被观察者
     */
    public static Flowable<HttpEntity> post(String url, Map<String, Object> params, boolean isCache, Class<? extends HttpEntity.DataBody> cls) {
        return getInstance().sendHttpRequest(Method.POST, url, params, isCache, cls);
    }

    /**
     * post 请求 不关心返回结果
     *
     * @param url 请求地址路径
     * @param params 请求参数
     */
    public static void postNoRes(String url, Map<String, Object> params) {
        // Starts the request immediately; the caller gets no signal of success or failure.
        getInstance().sendHttpRequestNoRes(Method.POST, url, params);
    }

    /**
     * 构建完整的请求地址Url
     * @param apiDefinition API路径定义
     * @return 构建结果
     */
    public static String buildUrl(String apiDefinition) {
        // Joins the configured base URL and the path with exactly one '/' between them, e.g. base
        // "h/" with "/api" gives "h/api" and base "h" with "api" gives "h/api". The base must be
        // non-empty, because charAt(length - 1) on an empty builder throws.
        String urlHost = AppConfig.getApiBaseUrl();
        if (AppUtils.isEmpty(apiDefinition)) {
            return urlHost;
        }
        StringBuilder urlBuilder = new StringBuilder(urlHost);
        if (urlBuilder.charAt(urlBuilder.length() - 1) == '/') {
            // 服务器地址以‘/’结尾且API路径以‘/’开头时，去掉重复的‘/’
            if (apiDefinition.charAt(0) == '/') {
                urlBuilder.deleteCharAt(urlBuilder.length() - 1);
            }
        } else {
            // 两者都没有‘/’时，补上‘/’
            if (apiDefinition.charAt(0) != '/') {
                urlBuilder.append('/');
            }
        }
        urlBuilder.append(apiDefinition);
        return urlBuilder.toString();
    }

    /**
     * 构建完整的请求地址Url
     * @param baseUrl 服务器地址
     * @param apiDefinition API路径定义
     * @return 构建结果
     */
    public static String buildUrl(String baseUrl, String apiDefinition) {
        // Same joining rules as buildUrl(String), but with a base URL chosen by the caller instead
        // of the configured one.
        String urlHost = baseUrl;
        if (AppUtils.isEmpty(apiDefinition)) {
            return urlHost;
        }
        StringBuilder urlBuilder = new StringBuilder(urlHost);
        if (urlBuilder.charAt(urlBuilder.length() - 1) == '/') {
            // 服务器地址以‘/’结尾且API路径以‘/’开头时，去掉重复的‘/’
            if (apiDefinition.charAt(0) == '/') {
                urlBuilder.deleteCharAt(urlBuilder.length() - 1);
            }
        } else {
            // 两者都没有‘/’时，补上‘/’
            if (apiDefinition.charAt(0) != '/') {
                urlBuilder.append('/');
            }
        }
        urlBuilder.append(apiDefinition);
        return urlBuilder.toString();
    }

    /**
     * 初始化请求客户端
     * 设置读取超时时间、连接超时时间
     */
    private void initClient() {
        // The client is built only once; later calls find the field set and return without work.
        if (mHttpClient == null) {
            synchronized (LOCK) {
                if (mHttpClient == null) {
                    // Read timeout 20 s and connect timeout 40 s; all other settings stay at
                    // OkHttp defaults.
                    mHttpClient = new OkHttpClient.Builder()
                            .readTimeout(20, TimeUnit.SECONDS)// 设置读取超时时间
                            .connectTimeout(40, TimeUnit.SECONDS)// 设置连接超时时间
                            .build();
                }
            }
        }
    }

    /**
     * 发送无返回值请求
     *
     * @param method Post or Get
     * @param url 请求地址路径
     * @param params 请求参数
     */
    private void sendHttpRequestNoRes(final int method, final String url, final Map<String, Object> params) {
        // The chain is subscribed at the end of this method, so the request starts as soon as the
        // method is called, on an IO thread.
        Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> e) throws Exception {
                // Connectivity is checked before anything is built; the error reaches the
                // subscriber below, which ignores it.
                if (!AppUtils.isNetworkConnectivity()) {
                    e.onError(new NoNetworkException("网络连接已断开"));
                    return;
                }
                // Only the two codes in Method are accepted; any other int ends in an error
                // without a request being sent.
                if (method != Method.POST && method != Method.GET) {
                    e.onError(new IllegalArgumentException("Method is not support"));
                    return;
                }
                initClient();
                Request.Builder reqBuild = new Request.Builder();
                reqBuild.url(url);
                // The same three headers as in sendHttpRequest; addHeader appends and does not
                // replace a header of the same name.
                reqBuild.addHeader("user-param", AppConfig.getUserParams());
                reqBuild.addHeader("X-LAMB_DEVICE", AppUtils.getIMEI());
                reqBuild.addHeader("User-Agent", "mishufresh");
                // For GET nothing is set, because Request.Builder defaults to GET.
                if (method == Method.POST) {
                    reqBuild.post(makePostBody(params));
                }
                Request request = reqBuild.build();
                long startTime = SystemClock.elapsedRealtime();
                // Blocking call; an IOException thrown here leaves subscribe and RxJava routes it
                // to onError.
                Response res = mHttpClient.newCall(request).execute();
                long endTime = SystemClock.elapsedRealtime();
                // Logs the status message whatever the status code, since no success check is made
                // on this path.
                showRequestAndResponse(request, params, false, "", res.message(), (endTime - startTime));
                // Closing releases the connection; the body is never read.
                res.close();
                // Emits one empty item so the subscriber sees a normal completion.
                e.onNext("");
                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // One item is all this Flowable ever emits, so requesting one is enough.
                        s.request(1L);
                    }

                    @Override
                    public void onNext(String s) {
                        // do nothing
                    }

                    @Override
                    public void onError(Throwable t) {
                        // do nothing
                    }

                    @Override
                    public void onComplete() {
                        // do nothing
                    }
                });
    }

    /**
     * 发送请求并解析数据
     *
     * @param method Post or Get
     * @param url 请求地址路径
     * @param params 请求参数
     * @param cache 是否使用缓存  目前缓存暂不可用
     * @param cls 指定需要解析成的数据类型
     */
    private Flowable<HttpEntity> sendHttpRequest(final int method, final String url, final Map<String, Object> params, final boolean cache, final Class<? extends HttpEntity.DataBody> cls) {
        // Nothing is sent until subscription, and each subscription sends a new request; a
        // subscriber sees either one HttpEntity followed by completion, or one error.
        return Flowable.create(new FlowableOnSubscribe<HttpEntity>() {
            @Override
            public void subscribe(FlowableEmitter<HttpEntity> e) throws Exception {
                if (!AppUtils.isNetworkConnectivity()) {
                    e.onError(new NoNetworkException("网络连接已断开"));
                    return;
                }
                if (method != Method.POST && method != Method.GET) {
                    e.onError(new IllegalArgumentException("Method is not support"));
                    return;
                }
                initClient();
                Request.Builder reqBuild = new Request.Builder();
                reqBuild.url(url);
                reqBuild.addHeader("user-param", AppConfig.getUserParams());
                reqBuild.addHeader("X-LAMB_DEVICE", AppUtils.getIMEI());
                reqBuild.addHeader("User-Agent", "mishufresh");
                if (method == Method.POST) {
                    reqBuild.post(makePostBody(params));
                }
                Request request = reqBuild.build();
                // Skips the network call entirely if the subscriber has already cancelled.
                if (e.isCancelled()) {
                    return;
                }
                if (!e.isCancelled()) {
                    long startTime = SystemClock.elapsedRealtime();
                    try {
                        // Blocking call on the IO scheduler chosen below.
                        Response response = mHttpClient.newCall(request).execute();
                        long endTime = SystemClock.elapsedRealtime();
                        // If the subscriber cancelled during the call, the response is closed and
                        // nothing is emitted.
                        if (e.isCancelled()) {
                            response.close();
                            return;
                        }
                        // Any non-2xx status becomes an IllegalArgumentException that carries the
                        // code and message, and the body is not read but closed.
                        if (!response.isSuccessful()) {
                            response.close();
                            IllegalArgumentException error = new IllegalArgumentException("请求出错 -- "+response.code()+",  "+response.message());
                            showError(request, params, false, "", "", error, endTime - startTime);
                            e.onError(error);
                            return;
                        }
                        // OkHttp types the body as nullable, so a missing body is reported like an
                        // empty one.
                        ResponseBody body = response.body();
                        if (body == null) {
                            IllegalArgumentException error = new IllegalArgumentException("接口返回数据为空");
                            showError(request, params, false, "", "", error, endTime - startTime);
                            e.onError(error);
                            return;
                        }
                        // string() reads the whole body into memory and closes it, so it can be
                        // called only once.
                        String aesData = body.string();
                        // An empty body string counts as missing data, just like a null body.
                        if (AppUtils.isEmpty(aesData)) {
                            IllegalArgumentException error = new IllegalArgumentException("接口返回数据为空");
                            showError(request, params, false, "", "", error, endTime - startTime);
                            e.onError(error);
                            return;
                        }

                        // the-data-encryt  返回的请求数据是否加密
                        // 对于加密的数据，需要解密
                        boolean isAes = false;
                        Headers headers = response.headers();
                        int count = headers.size();
                        // Header names are compared in lower case, so any capitalisation matches.
                        // The value must parse as the integer 1: "1" sets isAes, while "yes"
                        // throws NumberFormatException, prints the trace and leaves isAes false.
                        for (int i = 0; i < count; i++) {
                            String key = headers.name(i);
                            if ("the-data-encryt".equals(key.toLowerCase())) {
                                try {
                                    isAes = Integer.valueOf(headers.get(key)) == 1;
                                } catch (NumberFormatException parse) {
                                    parse.printStackTrace();
                                }
                            }
                        }
                        // Unless decryption runs, the parsed text is the raw body.
                        String realData = aesData;
                        if (isAes) {
                            try {
                                realData = decryptData(aesData);
                            } catch (Exception err) {
                                // A decryption failure is sent without logging and without the
                                // original exception as cause.
                                e.onError(new IllegalArgumentException("数据解密失败"));
                                return;
                            }
                        }
                        HttpEntity entity;
                        try {
                            // Parse failures are logged with both the raw and the decoded text
                            // before the error is sent on.
                            entity = analyzeEntity(realData, cls);
                        } catch (Exception error) {
                            showError(request, params, isAes, aesData, realData, error, endTime - startTime);
                            e.onError(error);
                            return;
                        }
                        if (entity.getStatusCode() == -2) {
                        }
                        // The entity is delivered and the stream completed before the success log
                        // is written.
                        e.onNext(entity);
                        e.onComplete();
                        showRequestAndResponse(request, params, isAes, aesData, realData, (endTime - startTime));
                    } catch (Exception error) {
                        // Catches IO failures from execute or string(); no error is sent once the
                        // subscriber has cancelled.
                        if (!e.isCancelled()) {
                            e.onError(error);
                        }
                    }
                }
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 使用Gson解析数据
     *
     * @param json 需要解析的数据源
     * @param clz DataBody
     */
    private HttpEntity analyzeEntity(String json, Class<? extends HttpEntity.DataBody> clz) throws JsonSyntaxException, JSONException {
        HttpEntity entity;
        String dataJsonStr = "";
        // Throws JSONException when the text is not a JSON object, which sendHttpRequest reports
        // as a parse failure.
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.has("d")) {
            // getString returns a nested object or array as its JSON text, so that text can be
            // parsed again into clz.
            dataJsonStr = jsonObject.getString("d");
            jsonObject.remove("d");
        }
        // The top-level fields are parsed from the original json string into HttpEntity.
        entity = mGson.fromJson(json, HttpEntity.class);
        // Only when "d" was present and non-empty and a class was given is the data body replaced
        // by a parse of that text into clz.
        if (!AppUtils.isEmpty(dataJsonStr)) {
            if (clz != null) {
                entity.setD(mGson.fromJson(dataJsonStr, clz));
            }
        }
        return entity;
    }

    /**
     * 解密数据
     * @param data 加密的数据
     * @return 解密结果
     */
    private String decryptData(String data) {

        return data;
    }

    /**
     * get的url拼接
     */
    public static String makeGetMethodUrl(String url, Map<String, Object> params) {
        // With no parameters the URL is returned unchanged.
        String result = url;
        if (params != null && !params.isEmpty()) {
            StringBuilder paramsBuilder = new StringBuilder(url);
            // A '?' absent or at index 0 gets a '?' appended; otherwise '&' is added unless the
            // URL already ends with '?'. Example: "a/b" with {x=1, y=2} gives "a/b?x=1&y=2", and
            // "a?k=v" with {x=1} gives "a?k=v&x=1".
            if (url.indexOf("?") <= 0) {
                paramsBuilder.append('?');
            } else if (!url.endsWith("?")) {
                paramsBuilder.append('&');
            }
            // Pairs follow the map's iteration order; a null value is written as the encoded text
            // "null".
            for (String key : params.keySet()) {
                paramsBuilder.append(AppUtils.uriEncode(key));
                paramsBuilder.append('=');
                paramsBuilder.append(AppUtils.uriEncode(String.valueOf(params.get(key))));
                paramsBuilder.append('&');
            }
            // Removes the '&' left after the last pair; the map is non-empty here, so there is
            // always one to remove.
            paramsBuilder.deleteCharAt(paramsBuilder.length() - 1);
            result = paramsBuilder.toString();
        }
        return result;
    }

    /**
     * post与Map的映射
     */
    private static RequestBody makePostBody(Map<String, Object> params) {
        // A null or empty map gives an empty form body, since OkHttp rejects a POST without one.
        // Values go through String.valueOf, so a null value becomes "null".
        RequestBody body = new FormBody.Builder().build();
        if (params != null && !params.isEmpty()) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            for (String key : params.keySet()) {
                bodyBuilder.add(key, String.valueOf(params.get(key)));
            }
            body = bodyBuilder.build();
        }
        return body;
    }

    /**
     * 输出请求日志信息
     *
     * @param request
     * @param params
     * @param realEntity
     * @param spendTime
     */
    private static void showRequestAndResponse(Request request, Map<String, Object> params, boolean isAes, String aesResponse, String realEntity, long spendTime) {
        // Builds one multi-line message so a request and its response stay together in the log.
        StringBuilder logMessage = new StringBuilder();
        logMessage.append("url -- ").append(request.url().toString()).append('\n');
        logMessage.append("method -- ").append(request.method()).append('\n');
        logMessage.append("user-param -- ").append(request.header("user-param")).append('\n');
        // Parameters are listed only for POST, since for GET they already appear in the URL.
        if ("POST".equals(request.method()) && params != null) {
            for (String key : params.keySet()) {
                logMessage.append(key).append(" -- ").append(params.get(key)).append('\n');
            }
        }
        logMessage.append("---------------------------------response---------------------------------").append('\n');
        logMessage.append("timeSpent -- ").append(spendTime).append('\n');
        logMessage.append("isAes -- ").append(isAes).append('\n');
        // The raw body is shown only when it was marked as encrypted; otherwise real_data already
        // holds it.
        if (isAes) {
            logMessage.append("aes_data -- ").append(aesResponse).append('\n');
        }
        logMessage.append("real_data -- ").append(realEntity);
        Log.d(TAG, logMessage.toString());
    }

    /**
     * 输出错误日志信息
     *
     * @param request
     * @param err
     * @param spendTime
     */
    private static void showError(Request request, Map<String, Object> params, boolean isAes, String aesResponse, String realEntity,
                                  Exception err, long spendTime) {
        // Same layout as showRequestAndResponse, but logged at error level with the exception's
        // stack trace.
        StringBuilder logMessage = new StringBuilder();
        logMessage.append("url -- ").append(request.url().toString()).append('\n');
        logMessage.append("method -- ").append(request.method()).append('\n');
        logMessage.append("user-param -- ").append(request.header("user-param")).append('\n');
        if ("POST".equals(request.method()) && params != null) {
            for (String key : params.keySet()) {
                logMessage.append(key).append(" -- ").append(params.get(key)).append('\n');
            }
        }
        logMessage.append("---------------------------------response---------------------------------").append('\n');
        logMessage.append("timeSpent -- ").append(spendTime).append('\n');
        logMessage.append("isAes -- ").append(isAes).append('\n');
        if (isAes) {
            logMessage.append("aes_data -- ").append(aesResponse).append('\n');
        }
        logMessage.append("real_data -- ").append(realEntity).append('\n');
        Log.e(TAG, logMessage.toString(), err);
    }

    /**
     * http method
     */
    public static class Method {
        /**
         * Integer codes checked by both senders; any other value is rejected before a request is
         * built.
         */
        public static final int GET = 0;
        public static final int POST = 1;
    }
}
