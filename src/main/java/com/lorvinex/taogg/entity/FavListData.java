/*
 * Response holder whose d.data is a list of GoodsInfo entries.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

import java.util.List;

public class FavListData extends BaseEntity {

    public static class D {
        public List<GoodsInfo> data;
    }

    public D d;
}
