/*
 * Response holder: d.cates groups two Category lists, douyin and free99, and each entry can nest
 * further through Category.subs.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

import java.util.List;

public class BLockCateData  extends BaseEntity {

    public static class  Cate {
        public List<Category> douyin;
        public List<Category> free99;
    }

    public static class D {
        public Cate cates;
    }

    public D d;
}
