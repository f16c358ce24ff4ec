/*
 * Serializable order record with public fields and a toString that prints most of them.
 */
package com.lorvinex.taogg.entity;

import java.io.Serializable;

public class OrderInfo implements Serializable {

    /**
     * Any instance made by the constructor starts with -1 here, not Java's default 0, and toString
     * never prints this field.
     */
    public int from_type = -1;

    public int id;
    public int type;
    public String trade_id;
    public String item_id;
    public String item_title;
    public String pic;
    public int state;
    public int user_pre_fee;
    public int order_amount;
    public int order_create_time;
    public int is_free_order;

    /**
     * Leaves out from_type and is_free_order. Only trade_id is quoted, so a null item_id,
     * item_title or pic prints as a bare null.
     */
    @Override
    public String toString() {
        return "OrderInfo{" +
                "id=" + id +
                ", type=" + type +
                ", trade_id='" + trade_id + '\'' +
                ", item_id=" + item_id +
                ", item_title=" + item_title +
                ", pic=" + pic +
                ", state=" + state +
                ", user_pre_fee=" + user_pre_fee +
                ", order_amount=" + order_amount +
                ", order_create_time=" + order_create_time +
                '}';
    }
}
