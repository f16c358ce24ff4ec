/*
 * Sends HTTP requests through one Volley RequestQueue held in static fields, which the constructor
 * creates together with the application reference. Requests are BaseStringRequest objects whose
 * Volley callbacks pass the raw response string to an OnHttpResponseListener. getResponseListener
 * wraps a caller's listener so that string is parsed with Gson into a BaseEntity subclass and
 * written to a file cache keyed by URL. The request methods check connectivity and a non-empty URL
 * first, show a message and call onNetDisconnect on failure. The cache variants deliver any stored
 * text before going to the network. A constructor call must come before any request, since the
 * queue is null until then.
 */
package com.lorvinex.taogg.Volleyhttp;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.TaoggApp;
import com.lorvinex.taogg.file.RootFile;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class BaseHttpManage {


    private static final String TAG = "";
    /**
     * These statics are shared by every instance; constructing another manager replaces the queue
     * and the application for all of them.
     */
    protected static TaoggApp mApplication;
    protected static BaseHttpManage mHttpManage;
    protected static RequestQueue mBaseRequestQueue;


    public BaseHttpManage(TaoggApp app) {
        // Volley.newRequestQueue creates and starts a new queue bound to the application context.
        mBaseRequestQueue = Volley.newRequestQueue(app);
        mApplication = app;
    }

    public static void setApplication(TaoggApp app) {
        mApplication = app;
    }

    /**
     * Returns null until an instance has been constructed.
     */
    public static RequestQueue getRequestQueue() {
        return mBaseRequestQueue;
    }

    public TaoggApp getApplication() {
        return mApplication;
    }


    /**
     * 解析json数据
     */
    public static <T> T pareData(String url, String resultStr, Class<T> cls) {
        // Empty text returns null without touching Gson. If Gson throws on malformed JSON, the
        // cache write below is skipped, so only parsed responses are cached. Passing an empty url
        // also skips caching.
        T parsed = null;
        if (TextUtils.isEmpty(resultStr)) {
            return null;
        }
        Gson gson = new Gson();
        parsed = gson.fromJson(resultStr, cls);
        if (!TextUtils.isEmpty(url)){
            RootFile.wirteCacheFiles(url, resultStr);
        }
        if (AppConfig.isDebug()) {
            System.out.println("pareData = " + resultStr);
        }
        return parsed;
    }

    /**
     * Volley invokes these callbacks on the main thread. Network successes always report isCache
     * false, and an error passes VolleyError.getMessage(), which may be null.
     */
    public BaseStringRequest getStringRequest(int method, String url, final OnHttpResponseListener listener) {
        BaseStringRequest baseStringRequest = new BaseStringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //成功
                        if (listener != null) {
                            listener.onSucces(response, false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onError(error.getMessage());
                }
            }
        }
        );
        return baseStringRequest;
    }

    /**
     * 请求
     */
    public void requestHttp(BaseRequest<?> request, OnHttpResponseListener listener) {
        // With no network, or with an empty URL, the request is not queued; a message goes through
        // the handler and the listener gets onNetDisconnect in both cases.
        if (!checkNetState()) {
            //没有网络的提醒
            Message message = new Message();
            message.obj = "网络连接错误，请检查网络设置";

            // The handler uses the Looper of the thread that constructed the manager, so the
            // message is shown on that thread.
            handler.sendMessage(message);
            if (listener != null) {
                listener.onNetDisconnect();
            }
        } else {
            if (TextUtils.isEmpty(request.getUrl())) {
                Message message = new Message();
                message.obj = "URL错误,请重试";
                handler.sendMessage(message);
                if (listener != null) {
                    listener.onNetDisconnect();
                }
                return;
            }
            // Volley's own response cache is turned off here; the file cache in pareData is the
            // only caching this class does.
            request.setShouldCache(false);
            mBaseRequestQueue.add(request);
        }
    }


    /**
     * 检查网络状态
     */
    public static boolean checkNetState() {
        return CheckNetState.isNetworkAvailable(mApplication);
    }


    public void requestBaseEntity(String url, OnHttpResponseListener listener) {
        //默认为get
        requestBaseEntity(Request.Method.GET, null, url, listener);
    }

    /**
     * The response is parsed into a plain BaseEntity with no file caching. Parse failures reach
     * the listener as onError with the URL in the message.
     */
    public void requestBaseEntity(int method, final Map<String, String> paramsMap,
                                  String url, final OnHttpResponseListener listener) {
        BaseStringRequest baseRequest = getStringRequest(method, url, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object object, boolean isCache) {
                try {
                    //不需要缓存，所以url填入"";
                    BaseEntity baseEntity = pareData("", (String) object, BaseEntity.class);
                    if (listener != null) {
                        listener.onSucces(baseEntity, isCache);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError("parse " + url + " error");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetDisconnect() {
                if (listener != null) {
                    listener.onNetDisconnect();
                }
            }

            @Override
            public void onError(String message) {
                if (listener != null) {
                    listener.onError(message);
                }
            }
        });
        // For POST, paramsMap must be non-null, because toString is called on it before it is set
        // on the request.
        if (method == BaseStringRequest.Method.POST) {
            System.out.println("paramsMap = " + paramsMap.toString());
            baseRequest.setParams(paramsMap);
        }
        requestHttp(baseRequest, listener);
    }


    /**
     * The no-argument Handler constructor binds to the current thread's Looper, which is the
     * thread constructing the manager.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AppConfig.showMsg(msg.obj);
        }
    };

    /**
     * Returns the queued request, or null when it was not sent. Volley's DefaultRetryPolicy here
     * allows up to four attempts, and with the default multiplier of 1 the timeout doubles each
     * retry: 30 s, 60 s, 120 s, 240 s.
     */
    public Request requestGetHttp(Class<? extends BaseEntity> cls, String url, final OnHttpResponseListener listener) {
        Request request = null;
        if (!checkNetState()) {
            //没有网络的提醒
            AppConfig.showMsg("网络连接错误，请检查网络设置");
            if (listener != null) {
                listener.onNetDisconnect();
            }
        } else if (TextUtils.isEmpty(url)) {
            AppConfig.showMsg("URL错误,请重试");
            if (listener != null) {
                listener.onNetDisconnect();
            }
        } else {
            final OnHttpResponseListener newListener = getResponseListener(cls, url, listener);
            BaseRequest<?> getStringRequest = getGetStringRequest(url, newListener);
            int DEFAULT_TIMEOUT_MS = 1000 * 30;
            int DEFAULT_MAX_RETRIES = 3;
            getStringRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request = mBaseRequestQueue.add(getStringRequest);
        }
        return request;
    }

    /**
     * The map's keys and values are converted to strings through getPostStringRequest before being
     * sent as the POST body.
     */
    public Request requestPostHttp(Map<String, Object> map, Class<? extends BaseEntity> cls, String url, final OnHttpResponseListener listener) {
        Request request = null;
        if (!checkNetState()) {
            //没有网络的提醒
            AppConfig.showMsg("网络连接错误，请检查网络设置");
            if (listener != null) {
                listener.onNetDisconnect();
            }
        } else if (TextUtils.isEmpty(url)) {
            AppConfig.showMsg("URL错误,请重试");
            if (listener != null) {
                listener.onNetDisconnect();
            }
        } else {
            final OnHttpResponseListener newlistener = getResponseListener(cls, url, listener);
            BaseRequest<?> stringRequest = getPostStringRequest(url, newlistener, map);
            int DEFAULT_TIMEOUT_MS = 1000 * 30;
            int DEFAULT_MAX_RETRIES = 3;
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            request = mBaseRequestQueue.add(stringRequest);
        }
        return request;

    }

    /**
     * Passing url to pareData means each successfully parsed response overwrites the cache file
     * for that URL. Any exception, from parsing or from the caller's own onSucces, is reported as
     * onError with an empty message.
     */
    public OnHttpResponseListener getResponseListener(final Class<? extends BaseEntity> cls, final String url, final OnHttpResponseListener listener) {
        OnHttpResponseListener newListener = new OnHttpResponseListener() {
            @Override
            public void onSucces(Object object, boolean isCache) {
                try {
                    if (listener != null) {
                        listener.onSucces(pareData(url, (String) object, cls), isCache);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError("");
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetDisconnect() {
                if (listener != null) {
                    listener.onNetDisconnect();
                }
            }

            @Override
            public void onError(String message) {
                if (listener != null) {
                    listener.onError(message);
                }
            }
        };
        return newListener;
    }

    /**
     * The listener may be called twice: once right away with the cached text and isCache true,
     * then again when the network reply arrives. When offline, the cached result is delivered and
     * then onNetDisconnect follows.
     */
    public Request requestGetCacheHttp(Class<? extends BaseEntity> cls, String url, final OnHttpResponseListener listener) {
        Request httpRequest = null;
        final OnHttpResponseListener newListener = getResponseListener(cls, url, listener);
        //获取缓存
        String cache = readCache(url);

        // The cached text is parsed through the same wrapper, so a successful parse writes the
        // same text back to the cache.
        if (!TextUtils.isEmpty(cache)) {
            newListener.onSucces(cache, true);
        }
        if (!checkNetState()) {
            //没有网络的提醒
            AppConfig.showMsg("网络连接错误，请检查网络设置");
            if (listener != null) {
                listener.onNetDisconnect();
            }
        } else if (TextUtils.isEmpty(url)) {
            AppConfig.showMsg("URL错误,请重试");
            if (listener != null) {
                listener.onNetDisconnect();
            }
        } else {
            BaseRequest<?> getStringRequest = getGetStringRequest(url, newListener);
            int DEFAULT_TIMEOUT_MS = 1000 * 30;
            int DEFAULT_MAX_RETRIES = 3;
            getStringRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            httpRequest = mBaseRequestQueue.add(getStringRequest);
        }
        return httpRequest;
    }

    private String readCache(String url) {
        // Whitespace is trimmed, so a cache holding only whitespace counts as empty.
        return RootFile.readCacheFiles(url).trim();
    }

    /**
     * The cache key is the URL alone, so POSTs to one URL with different parameters read and
     * overwrite the same cache entry.
     */
    public Request requestPostCacheHttp(Map<String, Object> map, Class<? extends BaseEntity> cls, String url, final OnHttpResponseListener listener) {
        Request httpRequest = null;
        final OnHttpResponseListener newListener = getResponseListener(cls, url, listener);
        //获取缓存
        String cache = readCache(url);

        if (!TextUtils.isEmpty(cache)) {
            newListener.onSucces(cache, true);
        }
        if (!checkNetState()) {
            //没有网络的提醒
            AppConfig.showMsg("网络连接错误，请检查网络设置");
            if (listener != null) {
                listener.onNetDisconnect();
            }
        } else if (TextUtils.isEmpty(url)) {
            AppConfig.showMsg("URL错误,请重试");
            if (listener != null) {
                listener.onNetDisconnect();
            }
        } else {
            BaseRequest<?> getStringRequest = getPostStringRequest(url, newListener, map);
            int DEFAULT_TIMEOUT_MS = 1000 * 30;
            int DEFAULT_MAX_RETRIES = 3;
            getStringRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            httpRequest = mBaseRequestQueue.add(getStringRequest);
        }
        return httpRequest;
    }


    /**
     * get 请求
     */
    public BaseStringRequest getGetStringRequest(String url, OnHttpResponseListener listener) {
        return getStringRequest(Request.Method.GET, url, listener);
    }

    /**
     * post 请求
     */
    public BaseStringRequest getPostStringRequest(String url, OnHttpResponseListener listener, Map<String, Object> params) {
        BaseStringRequest stringRequest = getStringRequest(Request.Method.POST, url, listener);
        // A null or empty map leaves the request with no body parameters.
        if (params != null && params.size() > 0) {
            Map<String, String> requestBodyParams = toStringKVMap(params);
            stringRequest.setParams(requestBodyParams);
        }
        return stringRequest;
    }

    /**
     * 把任意类型的K,V转换为String,String
     */
    public <K, V> Map<String, String> toStringKVMap(Map<K, V> params) {
        // String.valueOf turns null keys or values into the text "null"; {page=1, id=null} becomes
        // {"page"="1", "id"="null"}. Keys whose string forms match collapse into one entry, and
        // the last one iterated wins.
        Map<String, String> requestBodyParams = new HashMap<>();
        if (params == null || params.size() == 0) {
            return requestBodyParams;
        }
        Set<K> keySet = params.keySet();
        Iterator<K> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            K item = iterator.next();
            String key = String.valueOf(item);
            String value = String.valueOf(params.get(item));
            requestBodyParams.put(key, value);
        }
        return requestBodyParams;
    }

}
