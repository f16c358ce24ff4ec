/*
 * Response holder for reviews: D carries counts per review kind plus rate_list. In that list, each
 * CommentInfo has reviewer fields, a star rating, feedback text, SKU name/value pairs, appended
 * feedback and shared pictures.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

import java.util.List;

public class CommentData extends BaseEntity{
    public static class SkuMap {
        public String sku_name;
        public String sku_value;
    }

    /**
     * Follow-up feedback with its own picture list and an int interval_day.
     */
    public static class AppendedFeed {
        public List<String> pic_list;
        public String feedback;
        public int interval_day;
    }


    public static class CommentInfo {
        public int user_star;
        public String user_nick;
        public String user_head_pic;
        public String user_star_pic;
        public String feedback;
        public String feedback_date;
        public List<SkuMap> sku_map;
        public AppendedFeed appended_feed;
        public List<String> share_pic_list;
    }

    public static class D {
        public int all_count;
        public int good_count;
        public int pic_count;
        public int append_count;
        public int bad_count;
        public List<CommentInfo> rate_list;
    }

    /**
     * Package-private, so code outside the package reaches it only through getD and setD.
     */
    D d;

    public D getD() {
        return d;
    }

    public void setD(D d) {
        this.d = d;
    }
}
