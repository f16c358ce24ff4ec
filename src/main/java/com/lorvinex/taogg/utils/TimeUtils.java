/*
 * Static helpers that convert between Date and text with SimpleDateFormat patterns, read calendar
 * fields, and build relative-time labels and duration strings for display. All calendar work uses
 * the device's default time zone through Calendar.getInstance. No state is kept, and each call
 * builds its own formatter.
 */
package com.lorvinex.taogg.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期操作类
 */
public class TimeUtils {

    public static final String yyyyMMddHHmm = "yyyy-MM-dd HH:mm:ss";
    public static final String HHmmss = "HH:mm:ss";
    public static final String yyyyMMDD = "yyyy-MM-dd";
    /**
     * Lowercase dd is day-of-month in SimpleDateFormat, as in the other patterns.
     */
    public static final String DB_DATA_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Uppercase HH is the 24-hour clock, so afternoon times need no AM/PM marker.
     */
    public static final String NEWS_ITEM_DATE_FORMAT = "HH:mm M月d日 yyyy";

    public static final String LOCALE_DATE_FORMAT = "yyyy年M月d日 HH:mm:ss";
    public static final String yyyyMMddHHmmss = "yyyy-MM-dd HH:mm:ss";
    /**
     * Uses the default locale. Unlike formatDate, an invalid pattern or a null date throws to the
     * caller.
     */
    public static String dateToString(Date date, String formatType) {
        return new SimpleDateFormat(formatType).format(date);
    }

    /**
     * The locale matters for patterns with month or weekday names. A ParseException or an invalid
     * pattern propagates to the caller.
     */
    public static Date stringToDate(String strTime, String formatType,
                                    Locale locale) throws Exception {
        SimpleDateFormat formatter = new SimpleDateFormat(formatType, locale);
        return formatter.parse(strTime);
    }

    public static Date stringToDate(String strTime, String formatType)
            throws Exception {
        return new SimpleDateFormat(formatType).parse(strTime);
    }

    /**
     * 将date类型的时间转换为String
     *
     * @param date
     * @param type
     * @return
     */

    public static String formatDate(Date date, String type) {
        // Any failure, such as an invalid pattern, prints the stack trace and returns null instead
        // of throwing.
        String time = null;
        try {
            SimpleDateFormat df = new SimpleDateFormat(type);
            time = df.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 将string类型的时间转换为date
     *
     * @param strDate
     * @param type
     * @return
     */

    public static Date parseDate(String strDate, String type) {
        // Parses with the Simplified Chinese locale. Text that doesn't match the pattern prints
        // the stack trace and yields null.
        Date date = null;
        SimpleDateFormat df = new SimpleDateFormat(type, Locale.SIMPLIFIED_CHINESE);
        try {
            date = df.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static int getYear(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR);
    }

    public static int getMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar months start at 0, so 1 is added to make January 1.
        return c.get(Calendar.MONTH) + 1;
    }

    public static int getDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    public static int getHour(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * True when both instants fall on the same year and day of year in the default time zone. It
     * is not a check for being within 24 hours.
     */
    public static boolean checkSameDay(long t1, long t2) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t1);
        int year1 = c.get(Calendar.YEAR);
        int dayOfYear1 = c.get(Calendar.DAY_OF_YEAR);
        c.setTimeInMillis(t2);
        int year2 = c.get(Calendar.YEAR);
        int dayOfYear2 = c.get(Calendar.DAY_OF_YEAR);
        return year1 == year2 && dayOfYear1 == dayOfYear2;
    }

    /**
     * Labels a past instant, given in milliseconds, relative to now. A future instant gets a fixed
     * label. A different year gives yyyy-MM-dd, and a different month, or the same month more than
     * three days back, gives MM-dd. One, two or three days back in the same month gives the
     * yesterday label, the day-before label or "3天前". On the same day, an hour or more gives whole
     * hours, so 2h30m gives "2小时前". A minute or more gives whole minutes, and anything shorter
     * gives the just-now label.
     */
    public static String translateDate(long t) {
        long time = System.currentTimeMillis();
        if (t > time) {
            return "将来某一时刻";
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            int curYear = calendar.get(Calendar.YEAR);
            int curMonth = calendar.get(Calendar.MONTH);
            int curDay = calendar.get(Calendar.DAY_OF_MONTH);
            int curHour = calendar.get(Calendar.HOUR_OF_DAY);
            int curMinute = calendar.get(Calendar.MINUTE);

            calendar.setTimeInMillis(t);
            int tYear = calendar.get(Calendar.YEAR);
            int tMonth = calendar.get(Calendar.MONTH);
            int tDay = calendar.get(Calendar.DAY_OF_MONTH);
            int tHour = calendar.get(Calendar.HOUR_OF_DAY);
            int tMinute = calendar.get(Calendar.MINUTE);

            if (curYear != tYear) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
                        Locale.getDefault());
                return format.format(new Date(t));
            }

            // Runs before the day-difference branch, so that branch sees only differences of 1 to
            // 3 days.
            if (curMonth == tMonth && curDay - tDay > 3) {
                SimpleDateFormat format = new SimpleDateFormat("MM-dd",
                        Locale.getDefault());
                return format.format(new Date(t));
            }

            if (curMonth != tMonth) {
                SimpleDateFormat format = new SimpleDateFormat("MM-dd",
                        Locale.getDefault());
                return format.format(new Date(t));
            }
            if (curDay != tDay) {
                if (curDay - tDay == 1) {
                    return "昨天";
                } else if (curDay - tDay == 2) {
                    return "前天";
                }
                return curDay - tDay + "天前";
            }
            if (time - t >= 1000 * 60 * 60) {
                return (int) ((time - t) / (1000 * 60 * 60)) + "小时前";
            } else if (time - t >= 1000 * 60) {
                return (int) ((time - t) / (1000 * 60)) + "分钟前";
            } else {
                return "刚刚";
            }
        }

    }

    /**
     * 计算两个时间点的相距天数
     *
     * @param oldTime 起始时间
     * @param newTime 最新的查询时间
     * @return 相距天数
     */

    public static int calculateTimeDaySpacing(long oldTime, long newTime) {
        // Moves oldTime back to the start of its day, then divides the difference in seconds by
        // 86400 and truncates; newTime itself is not moved. For example, old 23:00 on day 1
        // becomes 00:00, and new 01:00 on day 2 is 25 hours later, giving 1. Old 10:00 with new
        // 09:00 the next day also gives 1.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(oldTime);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        oldTime = calendar.getTimeInMillis();

        return ((int) (newTime / 1000) - (int) (oldTime / 1000)) / (24 * 60 * 60);
    }

    /**
     * Builds the text from seconds upward, adding minutes in front from 60 seconds on and hours
     * from 3600 on; hours are not capped. 3725 gives 1时2分5秒, and 59 gives 59秒.
     */
    public static String fSeconds(long seconds) {
        StringBuilder timeTextBuilder = new StringBuilder();
        timeTextBuilder.append(String.format(Locale.CHINESE, "%d秒", seconds % 60));
        if (seconds >= 60) {
            timeTextBuilder.insert(0, String.format(Locale.CHINESE, "%d分", (seconds / 60) % 60));
        }
        if (seconds >= 60 * 60) {
            timeTextBuilder.insert(0, String.format(Locale.CHINESE, "%d时", seconds / (60 * 60)));
        }
        return timeTextBuilder.toString();
    }

    /**
     * Always shows two-digit minutes and seconds and drops whole hours, so 3725 gives 02分05秒.
     */
    public static String fSeconds2(long seconds) {
        StringBuilder timeTextBuilder = new StringBuilder();
        timeTextBuilder.append(String.format(Locale.CHINESE, "%02d分", (seconds / 60) % 60));
        timeTextBuilder.append(String.format(Locale.CHINESE, "%02d秒", seconds % 60));
        return timeTextBuilder.toString();
    }
}
