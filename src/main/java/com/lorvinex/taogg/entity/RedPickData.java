/*
 * Response model whose payload d holds one list, ad_data, of IndexCombine.HomeNav items.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

import java.util.List;

public class RedPickData extends BaseEntity {
    public D d;
    public static class D{

        public List<IndexCombine.HomeNav> ad_data;
    }

}
