/*
 * Response holder whose nested D carries a single int action.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

public class FavData extends BaseEntity {
    public static class D {
        public int  action;
    }

    public D d;
}
