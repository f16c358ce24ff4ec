// Plain stand-in for Baichuan's AlibcLogin: no Taobao sign-in service; showLogin signs in a stand-in user at once
// (user id from the system property alibc.user.id, default 2200000000001).
package com.alibaba.baichuan.trade.biz.login;

import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.core.model.Session;

public class AlibcLogin {
    private static final AlibcLogin instance = new AlibcLogin();
    private Session session;

    public static AlibcLogin getInstance() {
        return instance;
    }

    /**
     * Signs in the stand-in user (numeric user id, nick, open id) and answers
     * onSuccess on the main looper, as the SDK does once its login page closes.
     */
    public void showLogin(final AlibcLoginCallback callback) {
        Session signedIn = new Session();
        signedIn.userid = System.getProperty("alibc.user.id", "2200000000001");
        signedIn.nick = "淘宝用户";
        signedIn.openId = "standin-open-id-0001";
        session = signedIn;
        if (callback == null) {
            return;
        }
        final Session answer = signedIn;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(0, answer.openId, answer.nick);
            }
        });
    }

    /**
     * The signed-in user, or null before showLogin.
     */
    public Session getSession() {
        return session;
    }

    public boolean isLogin() {
        return session != null;
    }
}
