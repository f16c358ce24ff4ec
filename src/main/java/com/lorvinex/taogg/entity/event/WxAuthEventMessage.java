/*
 * Wraps one code string, set at construction, as an event payload.
 */
package com.lorvinex.taogg.entity.event;

public class WxAuthEventMessage {

    public String code;

    public WxAuthEventMessage(String code) {
        this.code = code;
    }

}
