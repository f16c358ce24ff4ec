// Plain stand-in for the Duoyou ad-wall SDK's DyAdApi: the ad wall opens on nothing and is closed at once.
package com.duoyou.ad.openapi;

import android.app.Activity;

public class DyAdApi {
    private static final DyAdApi instance = new DyAdApi();

    public static DyAdApi getDyAdApi() {
        return instance;
    }

    /**
     * The SDK would open its own task-list page for the user; that page has no callback into the
     * app, so the stand-in returns as if it had been opened and closed again.
     */
    public void jumpAdList(Activity activity, String userId, int type) {
    }
}
