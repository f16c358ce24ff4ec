/*
 * Wraps the app's login flows (phone with verification code, Taobao through the Alibaba Baichuan
 * SDK, and a WeChat code) around UserHttpManager requests, and keeps login state in AppConfig.
 * When the server accepts a login and returns a user record, the code calls saveLoginUserData to
 * store that user and its key as the session key. It then posts LoginEventMessage(true) on
 * EventBus and, if one was given, calls the caller's OnLoginListener. logout clears the same
 * state, and the isLogin overloads read it back, optionally opening LoginActivity when it is
 * missing. The Taobao authorization helpers read the stored AppConfig account, so they expect an
 * app login to exist already.
 */
package com.lorvinex.taogg.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.BaseEntity;
import com.lorvinex.taogg.Volleyhttp.OnHttpResponseListener;
import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.core.activities.BindPhoneActivity;
import com.lorvinex.taogg.core.activities.LoginActivity;
import com.lorvinex.taogg.detail.OpenJdUtil;
import com.lorvinex.taogg.entity.LoginData;
import com.lorvinex.taogg.entity.LoginTbData;
import com.lorvinex.taogg.entity.UserInfo;
import com.lorvinex.taogg.entity.WxLoginData;
import com.lorvinex.taogg.entity.event.LoginEventMessage;

import org.greenrobot.eventbus.EventBus;

public class UserHelper {

    /**
     * Callback for the login methods: onLogin receives the user that was just saved, and onFail
     * receives either the server's err_str or a fixed message for request and network failures.
     */
    public interface OnLoginListener {
        void onLogin(UserInfo userinfo);

        void onFail(String erroStr);
    }

    /**
     * Phone-number login; floatid is passed straight through to the request. The listener may be
     * null, in which case the stored state and the posted event are the only signs of the outcome.
     */
    public static void login(String phone, String verify, String floatid, final OnLoginListener listener) {
        UserHttpManager.getInstance().login(phone, verify, floatid, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object object, boolean useCache) {
                LoginData loginData = (LoginData) object;
                // A status s of 1 marks success; any other value sends the server's err_str to
                // onFail and stores nothing.
                if (loginData.getS() == 1) {
                    UserInfo account = loginData.getD().getUserinfo();
                    // Saving comes before the event is posted, so subscribers that read AppConfig
                    // already see the new account and key.
                    saveLoginUserData(account, account.getKey());
                    EventBus.getDefault().post(new LoginEventMessage(true));
                    if (listener != null) {
                        listener.onLogin(account);
                    }
                } else {
                    if (listener != null) {
                        listener.onFail(loginData.getErr_str());
                    }
                }
            }

            @Override
            public void onError(String msg) {
                if (listener != null) {
                    // Request errors get a fixed login-failed text instead of msg, while a dropped
                    // connection gets the separate network-failure text below.
                    listener.onFail("登录失败");
                }
            }

            @Override
            public void onNetDisconnect() {
                if (listener != null) {
                    listener.onFail("网络连接失败");
                }
            }
        });
    }

    /**
     * Taobao login: shows the Baichuan login UI, then sends the Taobao session user id to the
     * server. Registered users are saved and reported like a phone login. Unregistered ones are
     * sent to BindPhoneActivity for a result with reCode, and the listener is not called on that
     * path.
     */
    public static void loginByTaoBao(final BaseActivity baseActivity, final int reCode, final OnLoginListener listener) {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {
                Session session = AlibcLogin.getInstance().getSession();
                // Only onSucces is overridden in this handler, so a failed server request here
                // never reaches the listener.
                UserHttpManager.getInstance().loginByTaobao(session.userid, new AbstractHttpRepsonse() {
                    @Override
                    public void onSucces(Object object, boolean useCache) {
                        LoginTbData data = (LoginTbData) object;
                        // A non-1 status shows err_str through AppConfig.showMsg and returns
                        // without calling the listener.
                        if (data.getS() != 1) {
                            AppConfig.showMsg(data.getErr_str());
                            return;
                        }
                        if (data.getD().getIs_registered() == 1) {
                            // 已注册
                            UserInfo userInfo = data.getD().getUserInfo();
                            saveLoginUserData(userInfo, userInfo.getKey());
                            EventBus.getDefault().post(new LoginEventMessage(true));
                            if (listener != null) {
                                listener.onLogin(userInfo);
                            }
                        } else {
                            // 未注册
                            Intent intent = new Intent(baseActivity, BindPhoneActivity.class);
                            // Because this starts BindPhoneActivity for a result, the caller's
                            // onActivityResult must handle reCode to continue after phone binding.
                            baseActivity.startActivityForResult(intent, reCode);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // 如果登录失败，提示用户
                if (listener != null) {
                    // Covers only a failure of the Baichuan login itself, not of the later server
                    // request.
                    listener.onFail("登录失败");
                }
            }
        });
    }


    /**
     * Links a Taobao account to the logged-in app user. After the Baichuan login, the session user
     * id is posted to the server. On success it is written into the stored account as tb_uid, and
     * a message asks the user to tap exchange again.
     */
    public static void addTaoBaoAuth(BaseActivity baseActivity) {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {
                Session session = AlibcLogin.getInstance().getSession();
                UserHttpManager.getInstance().addTaobaoAuth(session.userid, new AbstractHttpRepsonse() {
                    @Override
                    public void onSucces(Object object, boolean useCache) {
                        BaseEntity data = (BaseEntity) object;
                        if (data.getS() != 1) {
                            AppConfig.showMsg(data.getErr_str());
                            return;
                        }
                        AppConfig.showMsg("授权成功，请重新点击兑换");
                        UserInfo userInfo = AppConfig.getLoginAccount();
                        // session.userid must be numeric text because it is parsed as a long. The
                        // account is read, changed and set again so that AppConfig holds the new
                        // tb_uid.
                        userInfo.setTb_uid(Long.parseLong(session.userid));
                        AppConfig.setLoginAccount(userInfo);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // 如果登录失败，提示用户
                AppConfig.showMsg("授权失败");
            }
        });
    }

    /**
     * Opens the Taobao web authorization page unless the stored account already has a non-zero
     * tb_relation_id. The URL comes from the dynamic config with {uid} replaced by the app user
     * id. If Baichuan is not logged in, its login runs first and the page opens only after that
     * succeeds.
     */
    public static void checkWebAuth(final BaseActivity baseActivity) {
        if (AppConfig.getLoginAccount().getTb_relation_id() != 0) {
            return;
        }
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        if (!alibcLogin.isLogin()) {
            alibcLogin.showLogin(new AlibcLoginCallback() {
                @Override
                public void onSuccess(int loginResult, String openId, String userNick) {
                    String url = AppConfig.getDynamicConfig().getTb_auth_url().replace("{uid}", "" + AppConfig.getUserId());
                    OpenJdUtil.openTaoBaoByUrl(baseActivity, url);
                }

                // A failed Baichuan login opens nothing.
                @Override
                public void onFailure(int code, String msg) {
                }
            });
        } else {
            String url = AppConfig.getDynamicConfig().getTb_auth_url().replace("{uid}", "" + AppConfig.getUserId());
            OpenJdUtil.openTaoBaoByUrl(baseActivity, url);
        }

    }

    /**
     * WeChat login with an authorization code. Whether or not is_registered is 1, the branches
     * below save the returned user info, post the login event and call the listener in the same
     * way.
     */
    public static void loginByWx(final BaseActivity baseActivity, String code, int reCode, final OnLoginListener loginListener) {
        UserHttpManager.getInstance().loginByWx(code, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object object, boolean useCache) {
                WxLoginData wxLoginData = (WxLoginData) object;
                if (wxLoginData.getS() != 1) {
                    AppConfig.showMsg(wxLoginData.getErr_str());
                    return;
                }

                if (wxLoginData.getD().getIs_registered() == 1) {
                    //  已注册
                    UserInfo account = wxLoginData.getD().getUserinfo();
                    saveLoginUserData(account, account.getKey());
                    EventBus.getDefault().post(new LoginEventMessage(true));
                    if (loginListener != null) {
                        loginListener.onLogin(account);
                    }
                } else {
                    // 未注册
                    UserInfo account = wxLoginData.getD().getUserinfo();
                    saveLoginUserData(account, account.getKey());
                    EventBus.getDefault().post(new LoginEventMessage(true));
                    if (loginListener != null) {
                        loginListener.onLogin(account);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                if (loginListener != null) {
                    loginListener.onFail("登录失败");
                }
            }

            @Override
            public void onNetDisconnect() {
                if (loginListener != null) {
                    loginListener.onFail("网络连接失败");
                }
            }
        });
    }

    /**
     * Sets the session key to empty and the account to null; either one alone is enough to make
     * isLogin return false.
     */
    public static void logout() {
        AppConfig.setSessionKey("");
        AppConfig.setLoginAccount(null);
    }

    /**
     * 保存登录信息
     */
    public static void saveLoginUserData(UserInfo account, String accessToken) {
        // The access token becomes the session key that the isLogin overloads check.
        AppConfig.setSessionKey(accessToken);
        AppConfig.setLoginAccount(account);
    }

    /**
     * 判断是否登录
     */
    public static boolean isLogin(Context activity, boolean isNeedToLoginView) {
        String sessionKey = AppConfig.getSessionKey();
        // The literal abcd is treated the same as an empty key, so it never counts as logged in.
        if ("abcd".equals(sessionKey)) {
            sessionKey = "";
        }
        // Logged in requires all three: an account object, a non-empty key and an account id above
        // 0.
        boolean result = AppConfig.getLoginAccount() != null && !TextUtils.isEmpty(sessionKey)
                && AppConfig.getLoginAccount().getId() > 0;

        // LoginActivity opens only when the caller asks for it and a context is given; the result
        // is returned either way.
        if (isNeedToLoginView && !result && activity != null) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        }
        return result;
    }

    /**
     * 判断是否登录
     */
    public static boolean isLogin(Context activity, boolean isNeedToLoginView, int reCode) {
        // Same test as the two-argument overload, except that the key abcd is not filtered out
        // here.
        boolean result = AppConfig.getLoginAccount() != null && !TextUtils.isEmpty(AppConfig.getSessionKey())
                && AppConfig.getLoginAccount().getId() > 0;

        // startActivityForResult needs an Activity, so a plain Context gets the boolean but no
        // login screen.
        if (isNeedToLoginView && !result && activity != null && activity instanceof Activity) {
            Intent intent = new Intent(activity, LoginActivity.class);
            ((Activity) activity).startActivityForResult(intent, reCode);
        }
        return result;
    }

}
