/*
 * Volley request base that leaves body parsing to subclasses through xyParseNetworkResponse and
 * adds a common header set plus optional form parameters to every call. getHeaders rebuilds the
 * header map on each call, and in debug mode both headers and parameters are logged along with the
 * request URL. deliverResponse is overridden with an empty body, so this class does not hand
 * parsed results on.
 */
package com.lorvinex.taogg.Volleyhttp;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class BaseRequest<T> extends Request<T> {
    private static final String TAG = "BaseRequest";

    /**
     * Extra headers from setHeaders. They are merged last in getHeaders, so an entry named
     * "user-param" or "X-LAMB_DEVICE" here replaces the built-in value.
     */
    HashMap<String, String> mHeaders;
    public BaseRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
        
    }
   
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return xyParseNetworkResponse(response);
    }

    protected abstract Response<T> xyParseNetworkResponse(
            NetworkResponse response);

    @Override
    protected void deliverResponse(T response) {
        
    }
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("user-param", AppConfig.getUserParams());
        String imei = AppUtils.getIMEI();
        headers.put("X-LAMB_DEVICE", imei);
        if (mHeaders != null) {
            headers.putAll(mHeaders);
        }
        if (AppConfig.isDebug()) {
            showHeaders(headers, getUrl());
        }
        return headers;
    }

    /**
     * Keeps the caller's map itself, so later changes to it show up in the next getHeaders call.
     */
    public void setHeaders(HashMap<String, String> headers) {
        this.mHeaders = headers;
    }
    
    /**
     * When null, getParams falls back to Volley's default instead of sending these.
     */
    public Map<String, String> params;
    public void setParams(Map<String, String> params) {
        this.params = params;
        if (AppConfig.isDebug()) {
            showParams(params, getUrl());
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (params == null)
            return super.getParams();
        else
            return params;
    }
    

    private void showParams(Map<String, String> params, String URL) {
        Log.d(TAG, "-----------------HttpParams------------------");
        Log.d(TAG, "url ---- " + URL);
        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            Log.d(TAG, key + " -- " + params.get(key));
        }

        Log.d(TAG, "------------------------------------------------");
    }
    /**
     * The map argument holds headers here despite its name.
     */
    private void showHeaders(Map<String, String> params, String URL) {
        Log.d(TAG, "-------------------HttpHeaders-----------------");
        Log.d(TAG, "url -- " + URL);

        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            Log.d(TAG, key + " ---- " + params.get(key));
        }
        Log.d(TAG, "--------------------------------------------------");

    }
}
