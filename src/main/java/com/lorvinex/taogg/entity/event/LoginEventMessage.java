/*
 * Carries one final boolean, set at construction, giving a login state.
 */
package com.lorvinex.taogg.entity.event;

public class LoginEventMessage {
    public final boolean isLogin;

    public LoginEventMessage(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
