/*
 * Response model whose payload d holds an overall int discount_fee and a list of MoneyItem rows.
 * Each row carries its own image, title, create time and discount_fee.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

import java.util.List;

public class VipMoneyListData extends BaseEntity {

    public D d;

    public static class D{
        public List<MoneyItem> data;
        public int discount_fee;
    }
    public static class MoneyItem{
        public String item_img;
        public String item_title;
        public int own_tk_create_time;
        public int discount_fee;
    }
}
