/*
 * Starts the JPush SDK at app launch and caches its registration ID under the device_id key in
 * AppConfig. getDevicesId reads that cache and, when it is empty, asks JPush again using the
 * Context saved by init.
 */
package com.lorvinex.taogg.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.lorvinex.taogg.app.AppConfig;

public class JPushHelper {
    private final static String TAG = "JPushHelper";

    public static Context context;
    private static JPushHelper instance = new JPushHelper();


    public static void init(Application application) {
        JPushHelper.getInstance().initJpush(application);
    }

    public static JPushHelper getInstance() {
        return instance;
    }

    private void initJpush(Context context) {
        JPushHelper.context = context;
        JPushInterface.init(context);
        JPushInterface.setDebugMode(false);
        AppConfig.setStringByKey("device_id", JPushInterface.getRegistrationID(context));
    }

    public static String getDevicesId() {
        String deviceId = AppConfig.getStringByKey("device_id");
        if (TextUtils.isEmpty(deviceId)) {
            // Relies on init having run first, because context is set only in initJpush.
            deviceId = JPushInterface.getRegistrationID(JPushHelper.context);
        }
        return deviceId;
    }

}
