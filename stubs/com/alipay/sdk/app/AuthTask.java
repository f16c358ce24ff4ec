// Plain stand-in for the Alipay SDK's AuthTask (sign-in service, not rebuilt): authV2 answers as an approved
// authorisation for a stand-in Alipay account, so the app's own follow-up (user/alipayAuth) runs.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public static final String STANDIN_USER_ID = "2088000000000001";

    public AuthTask(Activity activity) {
    }

    /**
     * Returns at once, where Alipay's authV2 blocks until the user has answered.
     */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        result.put("result", "success=true&result_code=200&user_id=" + STANDIN_USER_ID
                + "&auth_code=standin" + Math.abs(String.valueOf(authInfo).hashCode()));
        result.put("memo", "");
        return result;
    }
}
