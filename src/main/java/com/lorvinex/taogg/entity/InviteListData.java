/*
 * Holds d.invite_num, an int count, beside d.data, a list of UserInfo entries. Both fields are
 * public.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

import java.util.List;

public class InviteListData extends BaseEntity {
    public D d;

    public static class D{
        public int invite_num ;
        public List<UserInfo> data;
    }
}
