package com.lorvinex.taogg.Volleyhttp;

import android.content.Context;

import com.lorvinex.taogg.utils.AppUtils;

/**
 * 网络状态检查
 */
public class CheckNetState {

    /**
     * Same check as AppUtils.isNetworkConnectivity (any available active network), which reads
     * the application context itself.
     */
    public static boolean isNetworkAvailable(Context context) {
        return AppUtils.isNetworkConnectivity();
    }
}
