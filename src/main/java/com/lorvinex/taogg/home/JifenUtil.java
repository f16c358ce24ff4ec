/*
 * Keeps a per-user flag in AppConfig that marks the points data as changed, and fetches the user
 * centre data that clears it. saveIsFavChange sets the flag and resets lastRequestTime.
 * requestJifen stamps lastRequestTime before it sends the request. On a successful reply it clears
 * the flag, caches the user info in the static userInfo and copies the balance fields into the
 * stored login account, then calls the listener.
 */
package com.lorvinex.taogg.home;

import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.LoginData;
import com.lorvinex.taogg.entity.UserInfo;

public class JifenUtil {

    public static UserInfo userInfo;
    public static final String IS_JF_CHANGE = "IS_JF_CHANGE";
    public static long lastRequestTime = 0;

    /**
     * The key includes the current user id, so for user id 42 the flag is stored under
     * IS_JF_CHANGE42 and never mixes with another account's flag.
     */
    public static void saveIsFavChange() {
        lastRequestTime = 0;
        AppConfig.setBooleanByKey(IS_JF_CHANGE+ AppConfig.getUserId(), true);
    }

    public static void removeIsFavChange() {

        AppConfig.setBooleanByKey(IS_JF_CHANGE+ AppConfig.getUserId(), false);
    }

    public static boolean getFavChangeStatus() {


        // Defaults to true when no flag has been stored for this user yet, so an account with no
        // stored flag counts as changed.
        return AppConfig.getBooleanByKey(IS_JF_CHANGE+ AppConfig.getUserId(), true);
    }

    public interface OnGetJifenListener {
        void onGetJi(LoginData loginData);
    }

    public static void requestJifen(final BaseActivity baseActivity, final OnGetJifenListener onGetJifenListener, boolean mustRequest) {
        lastRequestTime = System.currentTimeMillis();
        UserHttpManager.getInstance().userCenter(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                final LoginData loginData = (LoginData) response;
                // A status other than 1 shows the server's error text and returns, leaving the
                // change flag and the cached userInfo as they were.
                if (loginData.getS() != 1) {
                    baseActivity.showMsg(loginData.getErr_str());
                    return;
                }
                JifenUtil.removeIsFavChange();
                userInfo = loginData.getD().getUserinfo();
                // Copies only the balance, expiry and payout fields into the stored login account.
                // Other cached account fields keep their current values; without user info or a
                // stored account nothing is copied.
                UserInfo user = AppConfig.getLoginAccount();
                if (user != null && userInfo != null) {
                    user.setAmount(userInfo.getAmount());
                    user.setExpire_at(userInfo.getExpire_at());
                    user.setAlipay_account(userInfo.getAlipay_account());
                    user.setAvailable_money(userInfo.getAvailable_money());
                    user.setAlipay_name(userInfo.getAlipay_name());
                    AppConfig.setLoginAccount(user);
                }
                if (onGetJifenListener != null && userInfo != null) {
                    try {
                        // Exceptions from the listener are printed and stopped here, so they
                        // cannot escape the network callback.
                        onGetJifenListener.onGetJi(loginData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
