// Plain stand-in for Umeng's ContextUtil: the running application and its package name.
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {

    /**
     * The application this process runs, read from the platform's current application (the SDK
     * keeps the context it was initialised with; the stand-in has no init).
     */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The package name of the application this process runs.
     */
    public static String getPackageName() {
        Context context = getContext();
        return context == null ? null : context.getPackageName();
    }
}
