/*
 * Response model whose payload d pairs an int discount_fee with a list of VipPurviewItem groups,
 * each a cate_name and its IndexCombine.HomeNav items.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

import java.util.List;

public class VipIndexData extends BaseEntity {

    public D d;
    public static class D{
        public int discount_fee;
        public List<VipPurviewItem> user_vip_purview;
    }
    public static class VipPurviewItem{
        public String cate_name;
        public List<IndexCombine.HomeNav> items;
    }
}
