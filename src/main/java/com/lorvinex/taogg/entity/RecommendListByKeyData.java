package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

import java.util.List;

/**
 * 相似商品推荐：d.data
 */
public class RecommendListByKeyData extends BaseEntity {
    D d;

    public D getD() {
        return d;
    }

    public static class D {
        List<GoodsInfo> data;

        public List<GoodsInfo> getData() {
            return data;
        }
    }
}
