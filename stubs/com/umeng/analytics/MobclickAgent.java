// Plain stand-in for Umeng analytics' MobclickAgent: events are accepted and recorded nowhere.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    /**
     * Accepts a custom event. Nothing is recorded or sent.
     */
    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }
}
