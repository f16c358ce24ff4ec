/*
 * Exposes the invite texts and link only through getters on the nested D, reached by getD(), which
 * is null when the reply has no d; any string the reply omits reads null.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

/**
 * 邀请信息：邀请链接、分享标题、分享描述和邀请文案
 */
public class InviteInfoData extends BaseEntity {
    D d;

    public D getD() {
        return d;
    }

    public static class D {
        String invite_url;
        String share_title;
        String share_desc;
        String invite_txt;

        public String getInvite_url() {
            return invite_url;
        }

        public String getShare_title() {
            return share_title;
        }

        public String getShare_desc() {
            return share_desc;
        }

        public String getInvite_txt() {
            return invite_txt;
        }
    }
}
