/*
 * Response model whose payload d holds a list of OrderInfo records.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

import java.util.List;

public class OrderListData extends BaseEntity {

    public D d;

    public static class D{
        public List<OrderInfo> data;

    }
}
