/*
 * Response holder whose nested D carries a single auth_url string.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

public class AliPayAuthInfoData extends BaseEntity {
    public D d;

    public static class D {
        public String auth_url;
    }
}
