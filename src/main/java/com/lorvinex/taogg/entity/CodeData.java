/*
 * getD() is null when the reply has no d, so check it before reading getToken().
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

/**
 * 发送验证码：token 在登录时回传
 */
public class CodeData extends BaseEntity {
    D d;

    public D getD() {
        return d;
    }

    public static class D {
        String token;

        public String getToken() {
            return token;
        }
    }
}
