/*
 * Response holder whose nested D carries one redirect_url string.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

public class ConvertActiveLinkData extends BaseEntity {

    public static class D {
        public String redirect_url;
    }


    public D d;

}
