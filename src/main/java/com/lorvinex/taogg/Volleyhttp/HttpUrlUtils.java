/*
 * Turns an endpoint action and a parameter map into a request URL, and decides whether a URL
 * belongs to the app's own pages. Every API base comes from AppConfig.getConfigUrl(). Parameters
 * are appended in key order and URL-encoded, with spaces sent as %20.
 */
package com.lorvinex.taogg.Volleyhttp;

import android.net.Uri;
import android.text.TextUtils;

import com.lorvinex.taogg.app.AppConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUrlUtils {

	public static final int HOME_URL = 1;
	public static final int USER_URL = 2;
	public static final int LOG_URL = 3; 
	public static final int OTHER_URL = 4;
	
	//分隔符
	public static String DIVISION = "&";
	
	/********
	 * 接口
	 * 
	 * @param index
	 *            接口类型
	 * @param contorllAction
	 *            控制器加方法
	 * @return
	 */
	public static String getActionUrl(int index, String contorllAction) {
		String url = getApiBaseUrl(index);
		if (TextUtils.isEmpty(url)) {
			return "";
		} else {
			return url + contorllAction;
		}
	}

	/*****************
	 * 有参接口
	 * 
	 * @param index
	 *            接口类型
	 * @param contorllAction
	 *            控制器加方法
	 * @param paramsMap
	 * @return
	 */
	public static String getParamActionUrl(int index, String contorllAction, Map<String, Object> paramsMap) {
		String params = "";
		String url = getActionUrl(index, contorllAction);
		if (paramsMap != null) {
			// The TreeMap sorts the keys, so equal maps always produce the same URL.
			Map<String, Object> treeMap = new TreeMap(paramsMap);
			for (String key : treeMap.keySet()) {
				try {
					// Each pair is prefixed with "&" because the action already carries a query.
					// For example, {pt=1, item_id=9} appends "&item_id=9&pt=1".
					params += DIVISION + key + "=" + java.net.URLEncoder.encode(String.valueOf(treeMap.get(key)), "utf-8").replaceAll("\\+", "%20");
				} catch (Exception e) {
				}
			}
			if (TextUtils.isEmpty(url)) {
                return "";
            }
		}
		System.out.println("http url = " + url + params);
		return url + params;
	}
	
	
	/*****************
	 * 有参接口(网页调用)
	 * 
	 * @param url
	 *            地址
	 * @param paramsMap
	 * @return
	 */
	public static String getParamActionUrl(String url, Map<String, Object> paramsMap) {
		String params = "";
		if (paramsMap != null) {
			Map<String, Object> treeMap = new TreeMap<String, Object>(paramsMap);
			boolean isFirst = true;
			for (String key : treeMap.keySet()) {
				// Uses the one-argument URLEncoder.encode, which encodes with the platform default
				// charset.
				params += (isFirst ? "" : DIVISION) + key + "=" + java.net.URLEncoder.encode(String.valueOf(treeMap.get(key))).replaceAll("\\+", "%20");
				isFirst = false;
			}
		}
		// Always adds "?", so url must not already hold a query; a null map leaves a trailing "?".
		return url + "?" + params;
	}

	/*********
	 * 参数Map
	 * 
	 * @return
	 */
	public static Map<String, Object> getParamsMap() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		return paramsMap;
	}

	/******
	 * 获取接口地址
	 * 
	 * @param index
	 * @return
	 */
	public static String getApiBaseUrl(int index) {
		
		return AppConfig.getConfigUrl();
	}
	
	public static boolean isHttp(String url){
		if (TextUtils.isEmpty(url)) return false;
		Pattern p = Pattern.compile("http:\\/\\/[^\\s]*");
		Matcher m = p.matcher(url);
		return m.find();
	}

	/**
	 * 是否App自己的页面：本地assets页面，或接口地址、对象存储地址、动态配置里写到的域名下的页面；
	 * 网页桥只把用户信息、设备号和代发请求交给这些页面
	 */
	public static boolean isAppPage(String url) {
		if (TextUtils.isEmpty(url)) return false;
		if (url.startsWith("file:///android_asset/")) return true;
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		if (TextUtils.isEmpty(host) || !("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))) return false;
		return host.equalsIgnoreCase(Uri.parse(AppConfig.getConfigUrl()).getHost())
				|| host.equalsIgnoreCase(Uri.parse(AppConfig.getOssEndPoint()).getHost())
				|| Pattern.compile("://" + Pattern.quote(host) + "[/\"?#:]", Pattern.CASE_INSENSITIVE)
						.matcher(AppConfig.getStringByKey(AppConfig.getConfigKey()).replace("\\/", "/")).find();
	}

}
