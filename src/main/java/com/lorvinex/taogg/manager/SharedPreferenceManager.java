/*
 * Wraps one named private preference file for reading and writing boolean flags.
 */
package com.lorvinex.taogg.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvinex.taogg.app.TaoggApp;

/**
 * 按名称存取的 SharedPreferences
 */
public class SharedPreferenceManager {

    private final SharedPreferences mPreferences;

    private SharedPreferenceManager(String prefsName) {
        mPreferences = TaoggApp.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static SharedPreferenceManager newInstance(String prefsName) {
        return new SharedPreferenceManager(prefsName);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void put(String key, boolean value) {
        // apply writes to disk in the background, but getBoolean sees the new value at once.
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
