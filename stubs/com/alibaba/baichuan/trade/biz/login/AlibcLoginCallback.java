// Plain stand-in for Baichuan's AlibcLoginCallback: the Taobao sign-in result.
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {

    void onSuccess(int loginResult, String openId, String userNick);

    void onFailure(int code, String msg);
}
