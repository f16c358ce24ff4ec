/*
 * Response body for the home screen: recommended goods, top banners, a taobao category list and a
 * channel list of platforms.
 */
package com.lorvinex.taogg.entity.http;

import com.google.gson.annotations.SerializedName;
import com.lorvinex.taogg.entity.Banner;
import com.lorvinex.taogg.entity.Category;
import com.lorvinex.taogg.entity.Goods;
import com.lorvinex.taogg.entity.Platform;

import java.util.List;

public class HomeData extends HttpEntity.DataBody {
    public List<Goods> recommend;//推荐
    public List<Banner> top_banner;//轮预图
    public CateMap cat_map;
    /**
     * Gson fills channel from either "channel_num" or "channel", so the server may send either
     * key.
     */
    @SerializedName(value = "channel_num", alternate = "channel")
    public List<Platform> channel;

    public static class CateMap {
        public List<Category> taobao;
    }

}
