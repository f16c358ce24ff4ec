/*
 * Response holder whose D gives fan counts and a data list of UserInfo entries. Its fixed_data
 * holds the parent UserInfo, an overall fan count and an int flag for invite-code input.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

import java.util.List;

public class FansListData extends BaseEntity {

    public static class FixedData {
       public int is_can_input_invite_code;
       public UserInfo parent_info;
       public int  all_funs_num;
    }


    public static class D {
        public int num;
        public int current_num;
        public int active_fans_num;
        public FixedData fixed_data;
        public List<UserInfo> data;
    }

    public D d;
}
