/*
 * Exposes a single int flag, d.is_bind, which reads 0 when unset.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

public class IsBindAliPayData extends BaseEntity {
    public D d ;

    public static class D{
        public int is_bind;
    }
}
