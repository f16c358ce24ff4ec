// Plain stand-in for Ali auth's Session: the signed-in Taobao user.
package com.ali.auth.third.core.model;

public class Session {
    /**
     * Taobao user id; numeric, as the app parses it as a long.
     */
    public String userid;
    public String nick;
    public String openId;
}
