/*
 * Public fields without getters: read d.data directly after checking d for null.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

import java.util.List;

/**
 * 积分（抵用券）记录 integral/record：d.data 为一页记录
 */
public class IntegralData extends BaseEntity {
    public D d;

    public static class D {
        public List<River> data;
    }
}
