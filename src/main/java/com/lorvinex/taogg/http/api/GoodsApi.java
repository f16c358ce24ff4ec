/*
 * Builds the query parameters for the goods endpoints and passes each set to
 * HttpRequestManager.get, along with an endpoint path and the entity class the reply maps to, and
 * returns the resulting Flowable. Each method fills a fresh LinkedHashMap, so the parameters keep
 * the order in which they are put. The two list queries fix the page size at 20.
 */
package com.lorvinex.taogg.http.api;

import com.lorvinex.taogg.entity.Category;
import com.lorvinex.taogg.entity.Goods;
import com.lorvinex.taogg.entity.Platform;
import com.lorvinex.taogg.entity.http.GoodsList;
import com.lorvinex.taogg.entity.http.HomeData;
import com.lorvinex.taogg.entity.http.HttpEntity;
import com.lorvinex.taogg.http.HttpRequestManager;

import io.reactivex.Flowable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 商品接口集中管理类
 */

public class GoodsApi {


    /**
     * 根据筛选条件获取商品列表
     *
     * @param category 商品分类
     * @param page     请求的分页数
     * @return
     */

    public static Flowable getGoods(Platform platform, Category category, int page) {
        Map<String, Object> map = new LinkedHashMap<>();

        // Both filters are optional: a null category or a null platform leaves its key out, rather
        // than sending a null value.
        if (category != null) {
            map.put("cat", category.cat);
        }

        // Callers choose only the page number; the page size here is always 20.
        map.put("pagesize", 20);

        map.put("page", page);

        if (platform != null) {
            map.put("type", platform.getChannelNum());
        }


        // Unlike the other methods, this one declares a raw Flowable, while the reply is still
        // mapped to GoodsList.
        return HttpRequestManager.get(HttpRequestManager.buildUrl("/index.php?c=index&a=index"),
                map, GoodsList.class);
    }


    /**
     * 根据关键词、电商平台获取搜索商品列表
     *
     * @param platform 电商平台
     * @param keyword  关键词
     * @param page     请求的分页数
     * @return
     */
    public static Flowable searchGoods(Platform platform, String keyword, int page) {
        Map<String, Object> map = new LinkedHashMap<>();

        // Platform is required here. getChannelNum is called without a null check, so a null
        // platform throws NullPointerException before any request is built.
        map.put("type", platform.getChannelNum());

        map.put("q", keyword);

        map.put("pagesize", 20);

        map.put("page", page);


        return HttpRequestManager.get(HttpRequestManager.buildUrl("/index.php?c=search&a=index"),
                map, GoodsList.class);
    }


    /**
     * 获取首页数据
     *
     * @return
     */
    public static Flowable<HttpEntity> getHomeData() {
        // No parameters are sent: null is passed as the parameter map, and the reply maps to
        // HomeData.
        return HttpRequestManager.get(HttpRequestManager.buildUrl("/index.php?c=index&a=config"),
                null, HomeData.class);
    }


    /**
     * 根据给定的电商平台和商品id获取商品详情
     *
     * @param id       商品id
     * @param platform 电商平台
     * @return
     */
    public static Flowable<HttpEntity> getGoodsDetail(long id, Platform platform) {
        Map<String, Object> map = new LinkedHashMap<>();

        // As in searchGoods, platform must be non-null; the long id goes in after the channel
        // number.
        map.put("type", platform.getChannelNum());
        map.put("id", id);


        return HttpRequestManager.get(HttpRequestManager.buildUrl("/index.php?c=goods&a=item"),
                map, Goods.class);
    }

}
