package com.lorvinex.taogg.Volleyhttp;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * String request on BaseRequest (shared headers and form params). The body is decoded with the
 * response charset, UTF-8 when none is given, and handed to the listener by this class, since
 * BaseRequest holds no listener.
 */
public class BaseStringRequest extends BaseRequest<String> {

    private final Response.Listener<String> mListener;

    public BaseStringRequest(int method, String url, Response.Listener<String> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    @Override
    protected Response<String> xyParseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset when the named charset is not supported.
            parsed = new String(response.data);
        }
        // Cache entry built from the response's caching headers.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // With a null listener the body is dropped; failures still reach the error listener.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
