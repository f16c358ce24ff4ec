/*
 * Holds the recognised goods through getters only, with no setters, so every value comes from the
 * reply parser. Any field the reply omits stays at its default: item_id reads 0 and each string
 * reads null. Check getD() for null first.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

/**
 * 剪切板解析结果：d 为识别出的商品（平台 user_type、item_id 或 item_url、主图 pic_url、标题 title）
 */
public class ClipboardData extends BaseEntity {
    ParseResult d;

    public ParseResult getD() {
        return d;
    }

    public static class ParseResult {
        int user_type;
        long item_id;
        String item_url;
        String pic_url;
        String title;

        public int getUser_type() {
            return user_type;
        }

        public long getItem_id() {
            return item_id;
        }

        public String getItem_url() {
            return item_url;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getTitle() {
            return title;
        }
    }
}
