// Plain stand-in for Baidu Mobstat's StatService: statistics are accepted and recorded nowhere.
package com.baidu.mobstat;

public class StatService {

    /**
     * Accepts the channel name. Nothing is recorded or sent.
     */
    public static void setAppChannel(String channel) {
    }
}
