/*
 * Carries one Banner, d.lunch_ad, which is null when absent.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

public class LunchData extends BaseEntity {

    public D d ;

    public static class D{

        public Banner lunch_ad ;

    }
}
