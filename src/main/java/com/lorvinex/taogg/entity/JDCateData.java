/*
 * Holds four lists of a channel page, each behind its own getter on D; nav icons reuse the home
 * page's IndexCombine.HomeNav type. A list the reply omits reads null, not empty, so check each
 * one before iterating.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

import java.util.List;

/**
 * 京东/拼多多/淘宝频道页：顶部 banner、分类、导航图标和活动 banner
 */
public class JDCateData extends BaseEntity {
    D d;

    public D getD() {
        return d;
    }

    public static class D {
        List<Banner11> banner_11;
        List<Category> cate;
        List<IndexCombine.HomeNav> nav_icons;
        List<Banner> banner;

        public List<Banner11> getBanner_11() {
            return banner_11;
        }

        public List<Category> getCate() {
            return cate;
        }

        public List<IndexCombine.HomeNav> getNav_icons() {
            return nav_icons;
        }

        public List<Banner> getBanner() {
            return banner;
        }
    }
}
