package com.lorvinex.taogg.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.entity.ConfigData;
import com.lorvinex.taogg.entity.DynamicConfig;
import com.lorvinex.taogg.entity.UserInfo;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.utils.JPushHelper;
import com.lorvinex.taogg.utils.ToastUtils;

import java.net.URLEncoder;
import java.util.List;

/**
 * 应用配置：接口地址、动态配置、登录信息及本地存储（SharedPreferences）
 */
public class AppConfig {

    /**
     * Renaming the file loses the stored login, session key, search record and config.
     */
    private static final String PREFS_NAME = "taogg_config";
    private static final String CONFIG_KEY = "dynamic_config";
    private static final String KEY_LOGIN_ACCOUNT = "login_account";
    private static final String KEY_SESSION_KEY = "sess_key";
    private static final String KEY_SEARCH_RECORD = "search_record";
    /**
     * Overrides the api_base_url string resource, e.g. to point the app at a local server.
     */
    public static final String API_URL_PROPERTY = "taogg.api.url";

    /**
     * The parsed config stands for the raw text it came from; once the stored text changes it is
     * parsed again.
     */
    private static DynamicConfig mDynamicConfig;
    private static String mDynamicConfigRaw;

    private static SharedPreferences getPreferences() {
        // Works only after TaoggApp.onCreate has set the instance.
        return TaoggApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isDebug() {
        TaoggApp app = TaoggApp.getInstance();
        // Safe to call before onCreate: returns false then.
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 接口地址，以"/"结尾
     */
    public static String getConfigUrl() {
        // The system property wins over the resource.
        String url = System.getProperty(API_URL_PROPERTY);
        if (TextUtils.isEmpty(url)) {
            url = TaoggApp.getInstance().getString(R.string.api_base_url);
        }
        // For example "api" becomes "api/"; a value that already ends with "/" is kept as it is.
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Object storage endpoint: the system property taogg.oss.url, else the oss_end_point string resource.
     */
    public static String getOssEndPoint() {
        String url = System.getProperty("taogg.oss.url");
        return TextUtils.isEmpty(url) ? TaoggApp.getInstance().getString(R.string.oss_end_point) : url;
    }

    public static String getApiBaseUrl() {
        return getConfigUrl();
    }

    /**
     * Key of the raw home/init response (ConfigData JSON) in the preferences.
     */
    public static String getConfigKey() {
        return CONFIG_KEY;
    }

    /**
     * Never null: falls back to an empty config when nothing valid is stored yet.
     */
    public static DynamicConfig getDynamicConfig() {
        String raw = getStringByKey(getConfigKey());
        // raw is never null, since a missing key reads as "". While nothing valid is parsed, the
        // text is parsed again on every call.
        if (mDynamicConfig == null || !raw.equals(mDynamicConfigRaw)) {
            mDynamicConfig = null;
            mDynamicConfigRaw = raw;
            try {
                ConfigData configData = new Gson().fromJson(raw, ConfigData.class);
                if (configData != null) {
                    mDynamicConfig = configData.d;
                }
            } catch (Exception e) {
                // Bad JSON leaves mDynamicConfig null, so callers get an empty config instead of
                // an exception.
                e.printStackTrace();
            }
        }
        // The fallback is a new object on each call, so changes made to it are not kept.
        return mDynamicConfig != null ? mDynamicConfig : new DynamicConfig();
    }

    /**
     * Its raw text is stored only after this call (ConfigManage): the next read parses that text.
     */
    public static void setDynamicConfig(DynamicConfig dynamicConfig) {
        // Clearing forces the next getDynamicConfig to parse even if the stored text equals the
        // remembered raw.
        mDynamicConfig = null;
    }

    public static UserInfo getLoginAccount() {
        String json = getStringByKey(KEY_LOGIN_ACCOUNT);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setLoginAccount(UserInfo userInfo) {
        // A null user stores "", which getLoginAccount reads back as signed out.
        setStringByKey(KEY_LOGIN_ACCOUNT, userInfo == null ? "" : new Gson().toJson(userInfo));
    }

    public static int getUserId() {
        UserInfo userInfo = getLoginAccount();
        // 0 stands for no signed-in user.
        return userInfo == null ? 0 : userInfo.getId();
    }

    public static String getSessionKey() {
        return getStringByKey(KEY_SESSION_KEY);
    }

    public static void setSessionKey(String sessionKey) {
        // A null key removes the entry; it then reads back as "".
        setStringByKey(KEY_SESSION_KEY, sessionKey);
    }

    /**
     * Value of the "user-param" request header: a query string whose values are URL-encoded
     * (UTF-8), in this order:
     * uid=<user id, 0 when none>&sess_key=<session key, "" when none>&device_id=<push id>
     * &mac=<AppUtils.getMacAddress(), the mac in request signatures>&version=<versionName>&platform=1
     * e.g. "uid=12&sess_key=3f2a&device_id=&mac=3632233996&version=2.0.2&platform=1". The server
     * finds the signed-in user by sess_key.
     */
    public static String getUserParams() {
        // Stays "" when the package lookup fails, so the header is still sent.
        String version = "";
        try {
            TaoggApp app = TaoggApp.getInstance();
            version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // uid is an int, so it needs no encoding. The order of the pairs is fixed by the format
        // above.
        return "uid=" + getUserId()
                + "&sess_key=" + encode(getSessionKey())
                + "&device_id=" + encode(JPushHelper.getDevicesId())
                + "&mac=" + encode(AppUtils.getMacAddress())
                + "&version=" + encode(version)
                + "&platform=1";
    }

    private static String encode(String value) {
        try {
            // Null becomes ""; a space becomes "+", e.g. "a b" gives "a+b".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            // Reached only if UTF-8 were unsupported, which every Java platform rules out.
            return "";
        }
    }

    /**
     * 搜索记录，没有时返回null
     */
    public static List<String> getSearchRecord() {
        String json = getStringByKey(KEY_SEARCH_RECORD);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveSearchRecord(List<String> records) {
        // A null list stores "", which getSearchRecord reads back as null.
        setStringByKey(KEY_SEARCH_RECORD, records == null ? "" : new Gson().toJson(records));
    }

    /**
     * Toast on the main thread; msg may be any object (e.g. Message.obj).
     */
    public static void showMsg(Object msg) {
        // A null message shows nothing.
        if (msg != null) {
            ToastUtils.showShortToast(String.valueOf(msg));
        }
    }

    public static boolean getBooleanByKey(String key) {
        return getBooleanByKey(key, false);
    }

    public static boolean getBooleanByKey(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static void setBooleanByKey(String key, boolean value) {
        // apply() writes to disk in the background; reads through the same preferences see the new
        // value at once.
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static String getStringByKey(String key) {
        return getPreferences().getString(key, "");
    }

    public static void setStringByKey(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static int getIntByKey(String key) {
        return getPreferences().getInt(key, 0);
    }

    public static void setIntByKey(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }
}
