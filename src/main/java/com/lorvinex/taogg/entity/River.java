/*
 * Value holder of type, amount and time; the constructor stores its money argument in amount.
 */
package com.lorvinex.taogg.entity;

public class River {

    public int type;
    public int  amount;
    public long time;

    public River()
    {

    }

    public River(int type, int money, long time) {
        this.type = type;
        this.amount = money;
        this.time = time;
    }
}
