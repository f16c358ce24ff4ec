// Plain stand-in for JPush's JPushInterface: no push service; the registration id comes from a setting or is made once per install.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    /**
     * System property that, when set, is returned as the registration id.
     */
    private static final String PROPERTY_REGISTRATION_ID = "jpush.registration.id";
    private static final String PREFS_NAME = "jpush_standin";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    /**
     * Does nothing in this stub, unlike JPush, where init starts the push service and
     * registration.
     */
    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
    }

    /**
     * Returns the System property "jpush.registration.id" when set, else an id made on first use
     * and kept in the app's SharedPreferences, so it stays the same until the app data is cleared.
     * Without a context and without the property the id is "", as before registration.
     */
    public static String getRegistrationID(Context context) {
        String id = System.getProperty(PROPERTY_REGISTRATION_ID);
        if (id != null && id.length() > 0) {
            return id;
        }
        if (context == null) {
            return "";
        }
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        id = preferences.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            preferences.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        return id;
    }
}
