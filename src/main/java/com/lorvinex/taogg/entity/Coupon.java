/*
 * Plain holder with a title, a desc, a long time and an int value.
 */
package com.lorvinex.taogg.entity;

public class Coupon {
    public  String title;
    public long time;
    public  String desc;
    public int value;
}
