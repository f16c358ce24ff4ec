/*
 * Models the home screen response. The top-level object holds one D, which groups every section:
 * banner lists, several GoodsInfo lists, a paged best-chosen list, navigation icons and top ads as
 * HomeNav, and a SeckillPurview with time titles and its own goods. Callers go through getD() and
 * then the section getter. Any section that was never set stays null, so each one needs a null
 * check. HomeNav is also held by GoodsInfo as its banner, and it is the only nested type here that
 * implements Serializable, which GoodsInfo's serialization needs when that field is set.
 */
package com.lorvinex.taogg.entity;

import android.text.TextUtils;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class IndexCombine extends BaseEntity {

    /**
     * Null until it is set, so getD() can return null.
     */
    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }

    @Override
    public String toString() {
        return "IndexCombine{" +
                "d=" + d +
                '}';
    }

    /**
     * Every getter returns the stored reference or null. None of them creates an empty list the
     * way GoodsInfo.getSmall_images does.
     */
    public static class D {
        List<Banner> banner;

        List<GoodsInfo> super_sale_recommend;
        List<GoodsInfo> douhuo_goods;

        BestChosenGoodsList best_chosen_goods_list;

        List<HomeNav> nav_icons;

        SeckillPurview seckill_purview;
        List<HomeNav> home_top_ad;
        /**
         * banner_11 has a getter and setter but is left out of this class's toString, so logs of D
         * do not show it.
         */
        List<Banner11> banner_11;

        public List<GoodsInfo> getDouhuo_goods() {
            return douhuo_goods;
        }

        public void setDouhuo_goods(List<GoodsInfo> douhuo_goods) {
            this.douhuo_goods = douhuo_goods;
        }

        public List<Banner11> getBanner_11() {
            return banner_11;
        }

        public void setBanner_11(List<Banner11> banner_11) {
            this.banner_11 = banner_11;
        }

        public List<HomeNav> getHome_top_ad() {
            return home_top_ad;
        }

        public void setHome_top_ad(List<HomeNav> home_top_ad) {
            this.home_top_ad = home_top_ad;
        }

        public SeckillPurview getSeckill_purview() {
            return seckill_purview;
        }

        public void setSeckill_purview(SeckillPurview seckill_purview) {
            this.seckill_purview = seckill_purview;
        }

        public List<HomeNav> getNav_icons() {
            return nav_icons;
        }

        public void setNav_icons(List<HomeNav> nav_icons) {
            this.nav_icons = nav_icons;
        }

        public List<Banner> getBanner() {
            return banner;
        }

        public void setBanner(List<Banner> banner) {
            this.banner = banner;
        }

        public List<GoodsInfo> getSuper_sale_recommend() {
            return super_sale_recommend;
        }

        public void setSuper_sale_recommend(List<GoodsInfo> super_sale_recommend) {
            this.super_sale_recommend = super_sale_recommend;
        }

        public BestChosenGoodsList getBest_chosen_goods_list() {
            return best_chosen_goods_list;
        }

        public void setBest_chosen_goods_list(BestChosenGoodsList best_chosen_goods_list) {
            this.best_chosen_goods_list = best_chosen_goods_list;
        }

        @Override
        public String toString() {
            return "D{" +
                    "banner=" + banner +
                    ", super_sale_recommend=" + super_sale_recommend +
                    ", douhuo_goods=" + douhuo_goods +
                    ", best_chosen_goods_list=" + best_chosen_goods_list +
                    ", nav_icons=" + nav_icons +
                    ", seckill_purview=" + seckill_purview +
                    ", home_top_ad=" + home_top_ad +
                    '}';
        }
    }

    /**
     * Pairs one page of GoodsInfo with has_next. has_next is an int, not a boolean, so any check
     * on it is a numeric comparison.
     */
    public static class BestChosenGoodsList {

        int has_next;
        List<GoodsInfo> data;

        public int getHas_next() {
            return has_next;
        }

        public void setHas_next(int has_next) {
            this.has_next = has_next;
        }

        public List<GoodsInfo> getData() {
            return data;
        }

        public void setData(List<GoodsInfo> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return "BestChosenGoodsList{" +
                    "has_next=" + has_next +
                    ", data=" + data +
                    '}';
        }
    }

    /**
     * Used in D for both nav_icons and home_top_ad, and in GoodsInfo as its banner. Its toString
     * shows only icon, the raw title and link.
     */
    public static class HomeNav implements Serializable {
        int end_time;

        public int getEnd_time() {
            return end_time;
        }

        public void setEnd_time(int end_time) {
            this.end_time = end_time;
        }

        int position;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * click_condition and happy11 are two separate Happy11 slots, each set on its own. Neither
         * getter falls back to the other.
         */
        Happy11 click_condition;

        public Happy11 getClick_condition() {
            return click_condition;
        }

        public void setClick_condition(Happy11 click_condition) {
            this.click_condition = click_condition;
        }

        String time_text;

        public String getTime_text() {
            return time_text;
        }

        public void setTime_text(String time_text) {
            this.time_text = time_text;
        }

        int start_time;

        public int getStart_time() {
            return start_time;
        }

        public void setStart_time(int start_time) {
            this.start_time = start_time;
        }

        String s_title;
        String l_title;
        Happy11 happy11;
        String summary;
        String mark_icon;
        String icon;

        public String getS_title() {
            return s_title;
        }

        public void setS_title(String s_title) {
            this.s_title = s_title;
        }

        public String getL_title() {
            return l_title;
        }

        public void setL_title(String l_title) {
            this.l_title = l_title;
        }

        public Happy11 getHappy11() {
            return happy11;
        }

        public void setHappy11(Happy11 happy11) {
            this.happy11 = happy11;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getMark_icon() {
            return mark_icon;
        }

        public void setMark_icon(String mark_icon) {
            this.mark_icon = mark_icon;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        String title;
        String link;

        /**
         * TextUtils.isEmpty treats null and a zero-length string alike, so a title of "" with
         * s_title "Sale" returns "Sale". If both are empty, the result is s_title, which may be
         * null. A title of only spaces is not empty and is returned as it is.
         */
        public String getTitle() {
            return TextUtils.isEmpty(title) ? getS_title() : title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        @Override
        public String toString() {
            return "HomeNav{" +
                    "icon='" + icon + '\'' +
                    ", title='" + title + '\'' +
                    ", link='" + link + '\'' +
                    '}';
        }
    }

    /**
     * Combines a TimeTitle, an int time_span and its own goods list. Like the lists in D, that
     * list may be null.
     */
    public static class SeckillPurview {

        TimeTitle time_title;
        int time_span;

        public TimeTitle getTime_title() {
            return time_title;
        }

        public void setTime_title(TimeTitle time_title) {
            this.time_title = time_title;
        }

        public int getTime_span() {
            return time_span;
        }

        public void setTime_span(int time_span) {
            this.time_span = time_span;
        }

        List<GoodsInfo> goods;

        public List<GoodsInfo> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsInfo> goods) {
            this.goods = goods;
        }

        @Override
        public String toString() {
            return "SeckillPurview{" +
                    "time_title=" + time_title +
                    ", time_span=" + time_span +
                    ", goods=" + goods +
                    '}';
        }
    }

    /**
     * Three display strings, current, pre and next, stored as received without parsing.
     */
    public static class TimeTitle {
        String current;
        String pre;
        String next;


        public String getCurrent() {
            return current;
        }

        public void setCurrent(String current) {
            this.current = current;
        }

        public String getPre() {
            return pre;
        }

        public void setPre(String pre) {
            this.pre = pre;
        }

        public String getNext() {
            return next;
        }

        public void setNext(String next) {
            this.next = next;
        }

        @Override
        public String toString() {
            return "TimeTitle{" +
                    "current='" + current + '\'' +
                    ", pre='" + pre + '\'' +
                    ", next='" + next + '\'' +
                    '}';
        }
    }
}
