/*
 * Wraps one integer state, set at construction, as an event payload.
 */
package com.lorvinex.taogg.entity.event;

public class TbAuthEventMessage {
    public int state;

    public TbAuthEventMessage(int state) {
        this.state = state;
    }
}
