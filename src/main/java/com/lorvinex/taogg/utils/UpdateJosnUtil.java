/*
 * Turns the update JSON text into a map keyed by the field-name constants.
 */
package com.lorvinex.taogg.utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 新版本JSON解析工具类
 */
public class UpdateJosnUtil {
	
	public static final String WEB_SITE="website";
	public static final String DESC="desc";
    public static final String SURL="surl";
    public static final String RURL="rurl";
    public static final String VERSION="version";
    public static final String TYPE="type";


    /**
     * type and version are required, and getInt throws JSONException if either is missing. website
     * is added only when present and not null. Type 1 also requires desc and surl, and type 2
     * requires rurl. Any other type returns only type, version and website.
     */
    public static HashMap<String,Object> getUpdateData(String result) throws JSONException{
		HashMap<String, Object> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject(result);

		int type=jsonObject.getInt(TYPE);
		int version=jsonObject.getInt(VERSION);

		if(!jsonObject.isNull(WEB_SITE)){
			String webSite=jsonObject.getString(WEB_SITE);
			map.put(WEB_SITE, webSite);
		}

		map.put(TYPE, type);
		map.put(VERSION, version);
		if(type==1){
			String desc=jsonObject.getString(DESC);
			String surl=jsonObject.getString(SURL);
			map.put(DESC, desc);
			map.put(SURL, surl);
		}else if(type==2){
			String rurl=jsonObject.getString(RURL);
			map.put(RURL, rurl);
		}
		return map;
	}


}
