package com.lorvinex.taogg.utils;

import com.orhanobut.logger.Logger;
import com.lorvinex.taogg.app.AppConfig;

/**
 * Thin wrapper around Logger. Every method drops the message unless AppConfig.isDebug() is true,
 * so nothing is logged in release.
 */
public class L {


    /**
     * @param msg
     * @param args
     * @see Logger
     */
    public static void i(String msg, Object... args) {
        // The check comes first so that msg and args are never formatted when debug is off.
        if (AppConfig.isDebug())
            Logger.i(msg, args);
    }

    /**
     * @param tag     Logger标记
     * @param message 消息内容
     * @param args    其他参数
     * @see Logger
     */
    public static void i(String tag, String message, Object... args) {
        // Logger.t sets the tag for the following log call only. Later untagged calls use the
        // default tag.
        if (AppConfig.isDebug())
            Logger.t(tag).i(message, args);
    }

    /**
     * @param t
     * @param msg
     * @param args
     * @see Logger
     */
    public static void e(Throwable t, String msg, Object... args) {
        if (AppConfig.isDebug())
            Logger.e(t, msg, args);
    }

    /**
     * @param msg
     * @param args
     * @see Logger
     */
    public static void e(String msg, Object... args) {
        if (AppConfig.isDebug())
            Logger.e(msg, args);
    }

    /**
     * @param tag
     * @param t
     * @param msg
     * @param args
     * @see Logger
     */
    public static void e(String tag, Throwable t, String msg, Object... args) {
        if (AppConfig.isDebug())
            Logger.t(tag).e(t, msg, args);
    }

    /**
     * @param tag     Logger标记
     * @param message 消息内容
     * @param args    其他参数
     * @see Logger
     */
    public static void e(String tag, String message, Object... args) {
        if (AppConfig.isDebug())
            Logger.t(tag).e(message, args);
    }

    /**
     * @param msg  消息
     * @param args 其他参数
     * @see Logger
     */
    public static void v(String msg, Object... args) {
        if (AppConfig.isDebug())
            Logger.v(msg, args);
    }

    /**
     * @param tag     Logger标记
     * @param message 消息内容
     * @param args    其它参数
     * @see Logger
     */
    public static void v(String tag, String message, Object... args) {
        if (AppConfig.isDebug())
            Logger.t(tag).v(message, args);
    }

    /**
     * @param msg
     * @param args
     * @see Logger
     */
    public static void d(String msg, Object... args) {
        if (AppConfig.isDebug())
            Logger.d(msg, args);
    }

    /**
     * @param tag     Logger标记
     * @param message 消息内容
     * @param args    其它参数
     * @see Logger
     */
    public static void d(String tag, String message, Object... args) {
        if (AppConfig.isDebug())
            Logger.t(tag).d(message, args);
    }

}
