// Plain stand-in for Umeng's UMSLEnvelopeBuild: only the context field the app hands to MobclickAgent.
package com.umeng.commonsdk.stateless;

import android.content.Context;

public class UMSLEnvelopeBuild {

    /**
     * Set by the Umeng SDK's own start-up, which is not run here, so it stays null; the analytics
     * stand-in does not read it.
     */
    public static Context mContext;
}
