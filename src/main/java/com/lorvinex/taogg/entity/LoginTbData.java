/*
 * Wraps a response whose d carries is_registered, an int flag, and a UserInfo under the camel-case
 * name userInfo. These stay at 0 and null until set, so readers check d and userInfo before use.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

public class LoginTbData extends BaseEntity {


    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    public static class D {

        int is_registered;
        UserInfo userInfo;

        public int getIs_registered() {
            return is_registered;
        }

        public void setIs_registered(int is_registered) {
            this.is_registered = is_registered;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }
}
