/*
 * Counts clicks on keyed entries in SharedPreferences and opens navigation links. Each count is
 * stored under the entry key with ComputingTime.getCurDateTime() appended, so every value of that
 * string starts again from zero. checkShow reads the count, and click or addClickTime raises it.
 * One shared instance keeps the preferences editor and the activity used to open links.
 */
package com.lorvinex.taogg.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.Happy11;
import com.lorvinex.taogg.entity.IndexCombine;

public class RedPickUtils {

    private static RedPickUtils redPickUtils;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private static final String DATA_NAME = "RedPickData";
    BaseActivity baseActivity;

    /**
     * Each caller's activity replaces the one kept before, so links open from the screen that
     * asks and no finished screen is held past the next call.
     */
    public static RedPickUtils getInstance(BaseActivity baseActivity) {
        if(null == redPickUtils) {
            redPickUtils = new RedPickUtils(baseActivity);
        }
        redPickUtils.baseActivity = baseActivity;
        return redPickUtils;
    }

    private RedPickUtils(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        sharedPreferences = baseActivity.getSharedPreferences(DATA_NAME, Context.MODE_APPEND);
        editor = sharedPreferences.edit();
    }

    private int getClickTime(String key) {
       return sharedPreferences.getInt(key, 0);
    }

    private void putClickTime(String key, int clickTime) {
        editor.putInt(key, clickTime).commit();
    }

    /**
     * Saves the click time as whole seconds since the epoch, under the passed key plus
     * "timescape".
     */
    private void putLastClickTimestamp(String key) {
        editor.putInt(key + "timescape", getCurrentTime()).commit();
    }

    private int getCurrentTime() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * Expects the same key that putLastClickTimestamp received, meaning the entry key with the
     * date string already appended. Returns 0 if nothing was saved.
     */
    public int getLastClickTimestamp(String key) {
        return sharedPreferences.getInt(key + "timescape", 0);
    }

    /**
     * 根据条件类型和当天点击次数判断显示状态
     */
    public int checkShow(Happy11 happy11) {
        // Returns 0 for a null entry, a missing condition, or an "everyday" entry with no clicks
        // yet. Returns 1 while clicks are below condition.limit, and also for every other
        // condition type. Returns 2 once the limit is reached. With a limit of 3, 0 clicks give 0,
        // 1 or 2 give 1, and 3 or more give 2.
        if(null == happy11) {
            return 0;
        }
        String happykey = happy11.key;
        if(happy11.condition == null) {
            return 0;
        }
        if( happy11.condition.type.equals("everyday")) {
            int clickTime = getClickTime(happykey+ComputingTime.getCurDateTime());
            if(clickTime == 0) {
                return 0;
            } else if(clickTime< happy11.condition.limit) {
                return 1;
            }
            return 2;
        }
        return 1;
    }
    /**
     * Counts the click only when the nav item has a click condition, then always opens its link
     * from the activity last passed to getInstance.
     */
    public void click(IndexCombine.HomeNav homeNav) {
        if(null != homeNav.getClick_condition()) {
            addClickTime(homeNav.getClick_condition().key);
        }
        InvokeControler.InvokeTTKVOD(baseActivity, Uri.parse(homeNav.getLink()),false);
    }

    /**
     * Counts one click (or one shown pop-up, HappyUtils) of key today, the count checkShow reads.
     */
    public void addClickTime(String key) {
            // The count and the timestamp are both written under the same key-plus-date string, so
            // they stay paired for each date value.
            int clickTime = getClickTime(key+ComputingTime.getCurDateTime());
            putClickTime(key+ComputingTime.getCurDateTime(),++clickTime);
            putLastClickTimestamp(key+ComputingTime.getCurDateTime());
    }


}
