/*
 * Response wrapper whose payload d is one TbDetailInfo. toString embeds that object's own string
 * form, or null when d is unset.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

public class TbDetailData extends BaseEntity {

    TbDetailInfo d;

    public TbDetailInfo getD() {
        return d;
    }

    public void setD(TbDetailInfo d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "TbDetailData{" +
                "d=" + d +
                '}';
    }
}
