/*
 * Response model with a package-private payload d. The payload carries two GoodsInfo lists,
 * search_result and recommend_list, and a Happy11 object, each reached through a getter and setter
 * pair.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

import java.util.List;

public class SearchResultData extends BaseEntity {
    /**
     * Package-private, so code outside this package must use getD and setD. The nested fields
     * follow the same rule through their own accessors.
     */
    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    public static class D {
        List<GoodsInfo> search_result;
        List<GoodsInfo> recommend_list;
        Happy11 happy11;

        public Happy11 getHappy11() {
            return happy11;
        }

        public void setHappy11(Happy11 happy11) {
            this.happy11 = happy11;
        }

        public List<GoodsInfo> getSearch_result() {
            return search_result;
        }

        public void setSearch_result(List<GoodsInfo> search_result) {
            this.search_result = search_result;
        }

        public List<GoodsInfo> getRecommend_list() {
            return recommend_list;
        }

        public void setRecommend_list(List<GoodsInfo> recommend_list) {
            this.recommend_list = recommend_list;
        }
    }
}
