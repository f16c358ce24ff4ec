/*
 * getD().getUserinfo() is null when the reply carries no userinfo key, and is_registered reads 0
 * when it is missing.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

/**
 * 微信登录/绑定：is_registered 为 1 表示已注册；用户信息的 key 是小写的 userinfo
 */
public class WxLoginData extends BaseEntity {
    D d;

    public D getD() {
        return d;
    }

    public static class D {
        int is_registered;
        UserInfo userinfo;

        public int getIs_registered() {
            return is_registered;
        }

        public UserInfo getUserinfo() {
            return userinfo;
        }
    }
}
