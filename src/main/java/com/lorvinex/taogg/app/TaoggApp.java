/*
 * Application subclass that sets up process-wide services once at startup and exposes the instance
 * and a main-thread Handler statically. onCreate stores the instance first, so the static getters
 * return it from then on, including during the HTTP, image loader, WeChat, push and ad setup that
 * follows. It also keeps an open-activity map and a started-activity counter, both fed by
 * BaseActivity lifecycle callbacks.
 */
package com.lorvinex.taogg.app;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lorvinex.taogg.Volleyhttp.BaseHttpManage;
import com.lorvinex.taogg.ad.AdManage;
import com.lorvinex.taogg.utils.CopyUtil;
import com.lorvinex.taogg.utils.JPushHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Application：初始化网络、图片加载、日志、推送、广告及微信
 */
public class TaoggApp extends Application {

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";//替换成你的微信AppID

    private static TaoggApp mInstance;
    private static Handler mMainHandler;
    public static IWXAPI iwxapi;

    /**
     * Open activities by simple class name; BaseActivity adds itself in onCreate and removes
     * itself in onDestroy.
     */
    private final Map<String, Activity> mActivityMap = new HashMap<>();

    /**
     * Started BaseActivity count; when the last one stops the app is in the background, and the
     * next resumed activity reads the clipboard again (CopyUtil).
     */
    private int mStartedCount;

    public static TaoggApp getInstance() {
        return mInstance;
    }

    public static Handler getMainHandler() {
        return mMainHandler;
    }

    public Map<String, Activity> getActivityMap() {
        return mActivityMap;
    }

    /**
     * Called from each BaseActivity onStart, and paired with onActivityStopped.
     */
    public void onActivityStarted() {
        mStartedCount++;
    }

    public void onActivityStopped() {
        // Only the drop to zero sets the background flag. This class never clears it, so returning
        // to the foreground does not reset it here.
        if (--mStartedCount == 0) {
            CopyUtil.isBackground = true;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so getInstance() is valid for the steps that follow.
        mInstance = this;
        mMainHandler = new Handler(Looper.getMainLooper());
        BaseHttpManage.setApplication(this);
        Logger.addLogAdapter(new AndroidLogAdapter());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        regToWx();
        JPushHelper.init(this);
        AdManage.init(this);
    }

    private void regToWx() {
        // The true argument asks the WeChat SDK to check the app signature.
        iwxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        iwxapi.registerApp(WX_APP_ID);
    }
}
