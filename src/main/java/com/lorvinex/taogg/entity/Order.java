/*
 * Final value holder of three int fields and a long time, with no behavior.
 */
package com.lorvinex.taogg.entity;

final public class Order {

    public int  id;
    public int  platId;
    public int  money;
    public long time;
}
