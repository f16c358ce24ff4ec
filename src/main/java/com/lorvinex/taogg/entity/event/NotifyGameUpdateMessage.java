/*
 * Wraps one JSON string, set at construction, as an event payload.
 */
package com.lorvinex.taogg.entity.event;

public class NotifyGameUpdateMessage {
    public String json;

    public NotifyGameUpdateMessage(String json) {
        this.json = json;
    }
}
