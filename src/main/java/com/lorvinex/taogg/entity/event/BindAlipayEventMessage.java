/*
 * Carries one boolean, set at construction, reporting whether a bind succeeded.
 */
package com.lorvinex.taogg.entity.event;

public class BindAlipayEventMessage {

    public boolean isBindSucc;

    public BindAlipayEventMessage(boolean isBindSucc) {
        this.isBindSucc = isBindSucc;
    }
}
