/*
 * Holds one goods item nested under d; getD() or getData() is null when the reply omits that
 * level.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

/**
 * 商品详情：d.data
 */
public class GoodsInfoData extends BaseEntity {
    D d;

    public D getD() {
        return d;
    }

    public static class D {
        GoodsInfo data;

        public GoodsInfo getData() {
            return data;
        }
    }
}
