/*
 * Formats dates through TimeUtils, either from a timestamp in seconds or from the current clock.
 */
package com.lorvinex.taogg.utils;

import java.util.Date;

/**
 * 时间戳格式化，服务端时间以秒为单位
 */
public class ComputingTime {

    /**
     * 按 pattern 格式化秒级时间戳
     */
    public static String getInitTime(String pattern, long time) {
        // Date takes milliseconds, so the seconds value is multiplied by 1000 first.
        return TimeUtils.formatDate(new Date(time * 1000), pattern);
    }

    /**
     * 当天日期，用作按天计数的 key 后缀
     */
    public static String getCurDateTime() {
        return TimeUtils.formatDate(new Date(), TimeUtils.yyyyMMDD);
    }
}
