/*
 * Response model whose payload d holds two strings, tb_pwd and share_url, kept package-private
 * behind getters and setters.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

public class ShareInfoData extends BaseEntity {

    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    /**
     * The getters return the stored values unchanged, so either string is null until something
     * sets it.
     */
    public static class D{
        String tb_pwd;
        String share_url;

        public String getTb_pwd() {
            return tb_pwd;
        }

        public void setTb_pwd(String tb_pwd) {
            this.tb_pwd = tb_pwd;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }
    }

}
