/*
 * HTTP helpers built on BaseHttpManage. A shared instance issues the app's configuration and home
 * requests through Volley, and two raw-request helpers replay an arbitrary GET or POST with
 * caller-given headers. The raw helpers take headers and form data as strings parsed by
 * ParseWebView.toHashMap, turn off redirect following, and accept 200, 301 and 302 as success.
 * Their results reach the listener through onSucces as a ParseRespone. It carries a network-error
 * flag, the status code, and a body and header JSON that are URL-encoded after single quotes
 * become "SPACESYNC".
 */
package com.lorvinex.taogg.Volleyhttp;

import android.net.http.AndroidHttpClient;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.TaoggApp;
import com.lorvinex.taogg.entity.ConfigData;
import com.lorvinex.taogg.entity.ConvertActiveLinkData;
import com.lorvinex.taogg.entity.LunchData;
import com.lorvinex.taogg.entity.RedPickData;
import com.lorvinex.taogg.http.ParseWebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigManage extends BaseHttpManage {

	private static ConfigManage mConfigManage;

	/**
	 * Created lazily on the first call from whatever application BaseHttpManage.mApplication holds
	 * at that time; later calls return the same object.
	 */
	public static ConfigManage getInstance() {
		if (mConfigManage == null) {
			mConfigManage = new ConfigManage(BaseHttpManage.mApplication);
		}
		return mConfigManage;
	}

	public ConfigManage(TaoggApp mApplication) {
		super(mApplication);
	}

	/**
	 * 请求动态配置
	 */

	public void reuqestConfig(final AbstractHttpRepsonse listener) {
		StringBuilder builder = new StringBuilder();
		builder.append("index.php?c=home&a=init");
		// Each callback checks listener for null, so callers may pass none.
		BaseStringRequest stringRequest = getStringRequest(
				Request.Method.GET, AppConfig.getConfigUrl()
						+ builder.toString(), new OnHttpResponseListener() {
					@Override
					public void onSucces(Object response, boolean isCache) {
						try {
							// Any parse failure, including a null configData, is printed and
							// reported to the caller's onError instead of onSucces.
							ConfigData configData = BaseHttpManage.pareData(
									AppConfig.getConfigUrl(), (String) response,
									ConfigData.class);
							// Stores the parsed d section as the live dynamic config and caches
							// the whole raw response string under the config key before telling
							// the caller.
							AppConfig.setDynamicConfig(configData.d);
							AppConfig.setStringByKey(AppConfig.getConfigKey(),
                                    (String) response);
                            if (listener != null) {
                                listener.onSucces(
                                        configData.d, isCache);
                            }
                        } catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onError(e.toString());
							}
						}
					}

					@Override
					public void onNetDisconnect() {
						if (listener != null) {
							listener.onNetDisconnect();
						}
					}

					@Override
					public void onError(String msg) {
						if (listener != null) {
							listener.onError(msg);
						}
					}
				});

		requestHttp(stringRequest, listener);

	}
	
	/**
	 * The raw string is wrapped under the single key "params" and sent through the GET helper.
	 */
	public void convertActiveLink(String params ,OnHttpResponseListener listener){
		
		Map<String,Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("params", params);
		String actionUrl = HttpUrlUtils.getParamActionUrl(
				HttpUrlUtils.HOME_URL, "index.php?c=other&a=convertActiveLink",
				paramsMap);
		
		requestGetHttp(ConvertActiveLinkData.class, actionUrl, listener);
	}

	/**
	 * The listener must be non-null, since each callback calls it directly. Success always reports
	 * isCache as false, and an exception thrown by the listener's onSucces is printed and dropped.
	 */
	public void requestParse(String url,final OnHttpResponseListener listener) {
		BaseStringRequest stringRequest = getStringRequest(Request.Method.GET, url,
				new OnHttpResponseListener() {

					@Override
					public void onSucces(Object response, boolean isCache) {
						try {
							listener.onSucces(response, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onNetDisconnect() {
						listener.onNetDisconnect();
					}

					@Override
					public void onError(String msg) {
						listener.onError(msg);
					}
				});
		// Volley retry policy with a 180-second first timeout, one retry and a backoff multiplier
		// of 1.0, so the retry waits up to 180 + 180 × 1.0 = 360 seconds.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				180 * 1000, 1, 1.0f));
		requestHttp(stringRequest, null);
	}
	
	public void getRedPickData(final OnHttpResponseListener listener){
		
		String actionUrl = HttpUrlUtils.getActionUrl(HttpUrlUtils.HOME_URL,
				"index.php?c=block&a=newUser2");
		requestGetHttp(RedPickData.class, actionUrl, listener);
	}

	
	/**
	 * Same path as reuqestConfig, but sent to HOME_URL and parsed into LunchData through the
	 * shared GET helper.
	 */
	public void lunchAd(OnHttpResponseListener listener) {
		String actionUrl = HttpUrlUtils.getActionUrl(HttpUrlUtils.HOME_URL,
				"index.php?c=home&a=init");
		requestGetHttp(LunchData.class, actionUrl, listener);
	}


    /**
     * Reads the stream as UTF-8 line by line and ends every line with "\n", so line endings come
     * out normalized and a trailing newline is added whenever there is at least one line. A null
     * stream, or any failure while reading or closing, yields "" rather than partial text. The
     * declared IOException is never thrown because every exception is caught.
     */
    public static String convertStreamToString(InputStream is)
            throws IOException {
        String string = "";
        try {
        if (is != null) {
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, "utf-8"));
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            } finally {
                is.close();
            }
            string = sb.toString();
        }} catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }
	/**
	 * Runs the request on a new thread per call, so the listener is called on that thread. An
	 * empty postData selects GET; otherwise it is a POST with form fields parsed from postData,
	 * and json supplies the request headers. timeout is in seconds and applies to both connecting
	 * and reading. Failures while building or executing the request are printed, and the listener
	 * still gets a ParseRespone, with networkError true and status 0 if no response arrived.
	 */
	public void requestParseHttp(final String url, final String json,
			final String postData, final int timeout,
			final OnHttpResponseListener listener) {

		Thread t = new Thread() {
            @Override
            public void run() {
                // Stays true unless the status is 200, 301 or 302 and the body was read.
                boolean networkError = true;
                HttpRequestBase httpRequest = null;
                Map<String, Object> heads = new HashMap<String, Object>();
                int statusCode = 0;
                String result = "";
                AndroidHttpClient httpClient = AndroidHttpClient
                        .newInstance("Android");
                try {
                    if (TextUtils.isEmpty(postData)) {
                        httpRequest = new HttpGet(url);
                    } else {
                        httpRequest = new HttpPost(url);
                        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
                        try {
                            Map<String, String> paramMap = ParseWebView
                                    .toHashMap(postData);

                            for (String key : paramMap.keySet()) {
                                params.add(new BasicNameValuePair(key, paramMap
                                        .get(key)));
                            }

                            ((HttpPost) httpRequest)
                                    .setEntity(new UrlEncodedFormEntity(params,
                                            HTTP.UTF_8));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {

                    Map<String, String> headMap = ParseWebView.toHashMap(json);

                    for (String key : headMap.keySet()) {

                        httpRequest.addHeader(key, headMap.get(key));
                    }

                    HttpParams httpParams = httpClient.getParams();
                    // Redirects are not followed, so a 301 or 302 is returned to the listener with
                    // its own headers, such as Location, rather than the target page.
                    httpParams.setParameter("http.protocol.handle-redirects",
                            false);
                    httpParams.setParameter("http.connection.timeout",
                            timeout * 1000);
                    httpParams.setParameter("http.socket.timeout", timeout
                            * 1000);
                    HttpResponse response = httpClient.execute(httpRequest);
                    statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode == HttpStatus.SC_OK
                            || statusCode == HttpStatus.SC_MOVED_PERMANENTLY
                            || statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
                        Header header = response
                                .getFirstHeader("Content-Encoding");
                        // Only an exact "gzip" value is decompressed by hand; other encodings are
                        // read as plain text through EntityUtils.
                        if (header != null
                                && "gzip".equals(header.getValue())) {

                            InputStream is = response.getEntity().getContent();
                            result = convertStreamToString(new GZIPInputStream(
                                    is));
                        } else {
                            result = EntityUtils.toString(response.getEntity());
                        }
                        networkError = false;
                    }
                    String name = "";
                    JSONArray array = new JSONArray();
                    // Every header is stored JavaScript-escaped by name, so a repeated name keeps
                    // only its last value. Set-Cookie values, matched in any case, are also
                    // gathered in order into array.
                    for (int i = 0; i < response.getAllHeaders().length; i++) {

                        String value = response.getAllHeaders()[i].getValue();
                        String key = response.getAllHeaders()[i].getName();

                        if (key.toLowerCase().equals("set-cookie")) {
                            name = key;
                            array.put(value);
                        }

                        heads.put(key, StringEscapeUtils.escapeJavaScript(value));
                    }

                    // Replaces the single escaped Set-Cookie entry with the full array under the
                    // header's own spelling. With no Set-Cookie header this adds an empty array
                    // under an empty-string key.
                    heads.put(name, array);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject object = new JSONObject(heads);

                    ParseRespone parseRespone = new ParseRespone();
                    parseRespone.setNetworkError(networkError);
                    parseRespone.setStatusCode(statusCode);
                    // Single quotes become "SPACESYNC", then the text is URL-encoded as UTF-8 and
                    // each "+" is turned into "%20". For example, "a b'c" becomes
                    // "a%20bSPACESYNCc". A literal "+" in the source is already "%2B", so it is
                    // unaffected.
                    String resbody = URLEncoder.encode(result.toString()
                            .replaceAll("'", "SPACESYNC"), HTTP.UTF_8);
                    resbody = resbody.replaceAll("\\+", "%20");
                    parseRespone.setResBody(resbody);
                    String resHeaders = URLEncoder.encode(object.toString()
                            .replaceAll("'", "SPACESYNC"), HTTP.UTF_8);
                    resHeaders = resHeaders.replaceAll("\\+", "%20");
                    parseRespone.setResHeaders(resHeaders);
                    httpClient.close();
                    if (listener != null) {
                        listener.onSucces(parseRespone, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();

    }

	/**
	 * Asynchronous OkHttp version of requestParseHttp, with the same parameters and result format.
	 * With no network only onNetDisconnect is called and nothing is sent; otherwise json becomes
	 * the request headers and a non-empty postData turns the call into a POST. Callbacks run on
	 * OkHttp's worker threads.
	 */
	public void requestParseOkHttp(final String url, final String json,
			final String postData, final int timeout,
			final OnHttpResponseListener listener) {

		if (!checkNetState()) {
			if (listener != null) {
				listener.onNetDisconnect();
			}
		} else {
			Map<String, String> headMap = ParseWebView.toHashMap(json);
			okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
			requestBuilder.url(url);
			Headers headers = Headers.of(headMap);
			requestBuilder.headers(headers);

			if (!TextUtils.isEmpty(postData)) {
				Map<String, String> paramMap = ParseWebView.toHashMap(postData);
				// A Content-Type header (name in any case) of application/json, with or without
				// parameters such as charset, sends postData as a raw JSON body; anything else sends
				// the form-encoded fields parsed from postData.
				MediaType contentType = MediaType.parse(String.valueOf(headers.get("content-type")));
				if (contentType != null
						&& "application/json".equals(contentType.type() + "/" + contentType.subtype())) {

					final MediaType mediaType = MediaType
							.parse("application/json");
					RequestBody body = RequestBody.create(mediaType, postData);
					requestBuilder.method("POST", body);
				} else {
					okhttp3.FormBody.Builder formBodyBuilder = new okhttp3.FormBody.Builder();
					for (String key : paramMap.keySet()) {
						formBodyBuilder.add(key, paramMap.get(key));
					}

					requestBuilder.method("POST", formBodyBuilder.build());
				}

			}

			// Derives from the shared client, so its connection pool and other settings are
			// reused. The timeouts (seconds converted to milliseconds) and the disabled redirects
			// apply to this call only.
			OkHttpClient okHttpClient = OkHttpClientManager.getOkHttpClient()
					.newBuilder()
					.connectTimeout(timeout * 1000L, TimeUnit.MILLISECONDS)
					.readTimeout(timeout * 1000L, TimeUnit.MILLISECONDS)
					.followRedirects(false).build();

			okHttpClient.newCall(requestBuilder.build()).enqueue(
					new okhttp3.Callback() {
						@Override
						public void onResponse(Call call, Response response)
								throws IOException {
							int code = response.code();
							ParseRespone parseRespone = new ParseRespone();
							// Starts as an error and is cleared only for 200, 301 or 302; any
							// other code reaches the listener with networkError true and no
							// status, body or headers set.
							parseRespone.setNetworkError(true);
							JSONArray array = new JSONArray();
							if (code == HttpStatus.SC_OK
									|| code == HttpStatus.SC_MOVED_PERMANENTLY
									|| code == HttpStatus.SC_MOVED_TEMPORARILY) {

								Headers headers = response.headers();
								String name = "";

								Map<String, Object> resHeadsMap = new HashMap<String, Object>();
								for (int i = 0; i < headers.size(); i++) {

									// Unlike requestParseHttp, header values are stored unescaped.
									// Repeated names keep the last value, and Set-Cookie values
									// are collected separately and replace that entry after the
									// loop.
									resHeadsMap.put(headers.name(i),
											headers.value(i));

									if (headers.name(i).toLowerCase()
											.equals("set-cookie")) {
										name = headers.name(i);
										array.put(headers.value(i));
									}
								}

								resHeadsMap.put(name, array);

								String resultBody = response.body().string();
								JSONObject object = new JSONObject(resHeadsMap);

								parseRespone.setNetworkError(false);
								parseRespone.setStatusCode(code);
								String resbody = URLEncoder.encode(
										resultBody.replaceAll("'",
												"SPACESYNC"), HTTP.UTF_8);
								resbody = resbody.replaceAll("\\+", "%20");
								parseRespone.setResBody(resbody);
								String resHeaders = URLEncoder.encode(
										object.toString().replaceAll("'",
												"SPACESYNC"), HTTP.UTF_8);
								resHeaders = resHeaders.replaceAll("\\+", "%20");
								parseRespone.setResHeaders(resHeaders);
							}
							// Releases the connection before the listener is called.
							response.close();
							if (listener != null) {
								listener.onSucces(parseRespone, false);
							}
						}

						@Override
						public void onFailure(Call call, IOException e) {
							e.printStackTrace();
							System.out.println("ParseWebView = onFailure");
							// Transport failures are also reported through onSucces, as a
							// ParseRespone whose only set field is networkError true, so callers
							// must check that flag rather than rely on onError.
							ParseRespone parseRespone = new ParseRespone();
							parseRespone.setNetworkError(true);
							if (listener != null) {
								listener.onSucces(parseRespone, false);
							}
						}
					});

		}

	}

}
