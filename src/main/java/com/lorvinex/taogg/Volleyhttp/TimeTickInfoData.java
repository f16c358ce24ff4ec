/*
 * Response entity extending BaseEntity that nests one GoodsInfo item inside its d field; both
 * toString overrides print that nesting.
 */
package com.lorvinex.taogg.Volleyhttp;

import com.lorvinex.taogg.entity.GoodsInfo;

public class TimeTickInfoData extends BaseEntity {
    public D d;

    @Override
    public String toString() {
        return "TimeTickInfoData{" +
                "d=" + d +
                '}';
    }

    public static class D {
        public GoodsInfo item;

        @Override
        public String toString() {
            return "D{" +
                    "item=" + item +
                    '}';
        }
    }

}
