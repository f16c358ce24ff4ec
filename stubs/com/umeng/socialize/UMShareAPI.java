// Plain stand-in for Umeng share's UMShareAPI: the SDK's entry point; shares answer through ShareAction's listener, so an activity result has nothing left to finish.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    /**
     * The SDK's single instance; the real SDK keeps the context it is first given.
     */
    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Accepts the result another app handed back. Nothing to finish: ShareAction already answered its listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
