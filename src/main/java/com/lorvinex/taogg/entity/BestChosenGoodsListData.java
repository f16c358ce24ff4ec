/*
 * Response holder wrapping one IndexCombine.BestChosenGoodsList in d, which is read and written
 * through getD and setD.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

public class BestChosenGoodsListData extends BaseEntity {

    IndexCombine.BestChosenGoodsList d;

    public IndexCombine.BestChosenGoodsList getD() {
        return d;
    }

    public void setD(IndexCombine.BestChosenGoodsList d) {
        this.d = d;
    }

    /**
     * Uses d's own toString, and string concatenation prints null when d is unset.
     */
    @Override
    public String toString() {
        return "BestChosenGoodsListData{" +
                "d=" + d +
                '}';
    }
}
