/*
 * Shows toasts from any thread, keeping at most one of this class's toasts on screen. The
 * showShortToast and showLongToast variants call showToast directly on the main thread, or post to
 * TaoggApp's main handler from other threads. showToast cancels the previous toast held in mToast
 * before showing the new one. All of them use the application object and a shared vertical offset.
 */
package com.lorvinex.taogg.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.lorvinex.taogg.app.TaoggApp;

/**
 * 吐丝工具类
 */

public class ToastUtils {
    /**
     * The toast shown last. It is cancelled at the next showToast, so a new message replaces the
     * old one instead of queueing behind it.
     */
    private static Toast mToast;
    /**
     * -1 means not yet computed. It is set to 30dp in pixels at the first showToast and reused
     * after that.
     */
    private static int mBottomOffset = -1;

    /**
     * 显示短时间Toast
     * @param message
     */
    public static void showShortToast(final String message) {
        if (isMainThread()) {
            ToastUtils.showToast(TaoggApp.getInstance(), message, Toast.LENGTH_SHORT);
        } else {
            TaoggApp.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(TaoggApp.getInstance(), message, Toast.LENGTH_SHORT);
                }
            });
        }
    }

    /**
     * 显示长时间Toast
     * @param message
     */
    public static void showLongToast(final String message) {
        if (isMainThread()) {
            ToastUtils.showToast(TaoggApp.getInstance(), message, Toast.LENGTH_LONG);
        } else {
            TaoggApp.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(TaoggApp.getInstance(), message, Toast.LENGTH_LONG);
                }
            });
        }
    }

    /**
     * 显示短时间Toast
     * @param message
     */
    public static void showShortToast(final String message, final int gravity) {
        if (isMainThread()) {
            ToastUtils.showToast(TaoggApp.getInstance(), message, Toast.LENGTH_SHORT, gravity);
        } else {
            TaoggApp.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(TaoggApp.getInstance(), message, Toast.LENGTH_SHORT, gravity);
                }
            });
        }
    }

    /**
     * 显示长时间Toast
     * @param message
     */
    public static void showLongToast(final String message, final int gravity) {
        if (isMainThread()) {
            ToastUtils.showToast(TaoggApp.getInstance(), message, Toast.LENGTH_LONG, gravity);
        } else {
            TaoggApp.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(TaoggApp.getInstance(), message, Toast.LENGTH_LONG, gravity);
                }
            });
        }
    }


    // 判断所在的线程是否在主线程
    private static boolean isMainThread() {
        // Decides by thread name alone: only a thread named "main" shows the toast directly, and
        // any other thread posts it.
        String currentThreadName = Thread.currentThread().getName();
        return "main".equals(currentThreadName);
    }

    public static void showToast(Context context, String text, int duration) {
        // Defaults to centred gravity.
        showToast(context, text, duration, Gravity.CENTER);
    }

    /**
     * 显示Toast
     * @param context
     * @param text
     * @param duration
     * @param gravity
     */
    public static void showToast(Context context, String text, int duration, int gravity) {
        if (null != mToast) {
            mToast.cancel();
        }
        if (mBottomOffset == -1) {
            mBottomOffset = AppUtils.dp2px(context, 30);
        }
        // The 30dp offset is passed as the y offset for every gravity, including the centred
        // default, so centred toasts are shifted as well.
        Toast toast = Toast.makeText(context, text, duration);
        // setGravity方法用于设置位置
        toast.setGravity(gravity, 0, mBottomOffset);
        toast.show();
        mToast = toast;
    }
}
