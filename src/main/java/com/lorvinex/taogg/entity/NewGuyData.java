/*
 * Response model whose payload d groups two Banner lists, banner and guide_block, with one
 * GoodsInfo list, goods.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

import java.util.List;

public class NewGuyData extends BaseEntity {

    public D d;
    public static class D{
        public List<Banner> banner;
        public List<GoodsInfo> goods;
        public List<Banner> guide_block;
    }
}
