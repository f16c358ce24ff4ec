/*
 * Response body holding a list of goods. Gson fills the private field from the JSON key "data",
 * and the getter and setter expose it.
 */
package com.lorvinex.taogg.entity.http;

import com.google.gson.annotations.SerializedName;
import com.lorvinex.taogg.entity.Goods;

import java.util.List;

public final class GoodsList extends HttpEntity.DataBody {

    public final List<Goods> getGoodsList() {
        return goodsList;
    }

    public final void setGoodsList(List<Goods> goodsList) {
        this.goodsList = goodsList;
    }

    @SerializedName("data")
    private List<Goods> goodsList;

    public GoodsList(List<Goods> goodsList) {
        this.goodsList = goodsList;
    }
}
