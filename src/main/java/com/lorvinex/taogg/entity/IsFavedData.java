/*
 * Exposes a single int flag, d.is_faved, which reads 0 when unset.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

public class IsFavedData extends BaseEntity {
    public D d ;

    public static class D{
        public int is_faved;
    }
}
