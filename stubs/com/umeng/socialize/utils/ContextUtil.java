// Plain stand-in for Umeng's ContextUtil: the running application's package name.
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {

    /**
     * The package name of the application this process runs, read from the platform's current
     * application (the SDK keeps the context it was initialised with; the stand-in has no init).
     */
    public static String getPackageName() {
        try {
            Context context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return context == null ? null : context.getPackageName();
        } catch (Exception e) {
            return null;
        }
    }
}
