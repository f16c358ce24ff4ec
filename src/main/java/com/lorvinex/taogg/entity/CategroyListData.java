/*
 * Neither d nor data is assigned in code, so both read null unless the reply parser fills them;
 * check getD() before getData().
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

import java.util.List;

/**
 * 分类/榜单商品列表：d.data
 */
public class CategroyListData extends BaseEntity {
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
