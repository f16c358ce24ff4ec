// Plain stand-in for Ali auth's KernelContext: the application context.
package com.ali.auth.third.core.context;

import android.content.Context;

public class KernelContext {

    /**
     * The running application, read from the platform's current application (the SDK keeps the
     * context it was initialised with; the stand-in has no init).
     */
    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
