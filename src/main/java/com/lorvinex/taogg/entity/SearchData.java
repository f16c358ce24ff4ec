/*
 * getD() is null when the reply has no d, and getData() is null when d has no list.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

import java.util.List;

/**
 * 搜索联想词：d.data
 */
public class SearchData extends BaseEntity {
    D d;

    public D getD() {
        return d;
    }

    public static class D {
        List<String> data;

        public List<String> getData() {
            return data;
        }
    }
}
