/*
 * Response model whose payload d holds a share_pwd string, notify_msg strings and three int
 * amounts. It also holds a list reusing VipIndexData.VipPurviewItem.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

import java.util.List;

public class VipShareData extends BaseEntity {

    public D d;

    public static class D{
       public String share_pwd;
       public List<String> notify_msg;
       public int prepare_fee;
       public int withdraw_fee;
       public int invite_num;
       public List<VipIndexData.VipPurviewItem> user_vip_share_purview;
    }

}
