/*
 * Static checks used around app updates: whether a package is installed, whether a service class
 * is running, whether a downloaded APK matches an expected version code, and whether the server's
 * version code is newer than the installed one. Each reads from PackageManager or ActivityManager
 * through the given context, and no state is shared between them.
 */
package com.lorvinex.taogg.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 检查apk是否安装
 */
@SuppressWarnings("deprecation")
public class UpdateAppUtil {

    private static final String DESC_URL = "http://update.example/up.txt";

    public interface UpdateDescListener {
        void getDescSucceed(HashMap<String, Object> updateMap);
    }

    private UpdateDescListener mUpdateDescListener;

    /**
     * Scans every installed package for an exact name match and stops at the first one found.
     */
    public static boolean checkAppExist(Context context, String packageName) {
        boolean flag = false;
        List<PackageInfo> installedPackages = context.getPackageManager()
                .getInstalledPackages(0);
        for (PackageInfo packageInfo : installedPackages) {
            if (packageInfo.packageName.equals(packageName)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public static boolean isServiceRunning(Context mContext, String serviceClassName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Compares only the first 30 running services returned, by exact class name.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(serviceClassName) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * True only when the file exists, parses as an APK, and its versionCode equals versionCode. A
     * missing file, an unreadable archive or a different version gives false.
     */
    public static boolean hasApkExist(Context context, String downLoadPath, int versionCode) {
        boolean flag = true;
        File file = new File(downLoadPath);
        if (!file.exists()) {
            flag = false;
        } else {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_ACTIVITIES);
            if (info != null) {
                int serviceVersion = info.versionCode;
                if (serviceVersion != versionCode) {
                    flag = false;// 版本不一致视为不存在
                }
            } else {
                flag = false;
            }
        }
        return flag;

    }

    /**
     * True only when serviceVersion is strictly greater; an equal version gives false. Throws if
     * the app's own package info can't be found.
     */
    public static boolean isNeedUpdate(Context context, int serviceVersion) throws PackageManager.NameNotFoundException {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
        int currentVer = info.versionCode;
        return serviceVersion > currentVer;
    }


}
