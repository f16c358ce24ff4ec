/*
 * Response holder whose d.data is a list of BrandInfo entries.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;
import com.lorvinex.taogg.brand.BrandInfo;

import java.util.List;

public class BrandListData extends BaseEntity {

    public static class D {
        public List<BrandInfo> data;
    }

    public D d;
}
