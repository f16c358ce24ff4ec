/*
 * Response model whose payload d carries two lists of IndexCombine.HomeNav items, data and
 * user_center_ad.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

import java.util.List;

public class NavData extends BaseEntity {

    public D d;
    public static class D{
        public List<IndexCombine.HomeNav> data;
        public List<IndexCombine.HomeNav> user_center_ad;
    }



}
