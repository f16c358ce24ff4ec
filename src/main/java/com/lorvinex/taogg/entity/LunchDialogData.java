/*
 * The outer object carries the switch and the kind, and Data carries what to show: urls, size, a
 * local drawable id, the ad fields and the close-button flag. Everything is read through getters;
 * setIsShowLeftClose is the only setter.
 */
package com.lorvinex.taogg.entity;

import java.io.Serializable;

/**
 * 活动弹窗配置：is_open 为 0 不弹；type "self" 显示图片弹窗，"third_ad" 显示第三方广告。
 * Serializable，因为它作为 Happy11.action 随 GoodsInfo 一起传递。
 */
public class LunchDialogData implements Serializable {
    int is_open;
    String type;
    Data data;

    public int getIs_open() {
        return is_open;
    }

    public String getType() {
        return type;
    }

    public Data getData() {
        return data;
    }

    /**
     * Serializable too, since it is a field of the outer object; without it, serializing
     * LunchDialogData would fail at run time.
     */
    public static class Data implements Serializable {
        String platform_type;
        String appid;
        String position_id;
        String pic_url;
        String url;
        int width;
        int height;
        /**
         * 没有 pic_url 时显示的本地图片
         */
        int drawableId;
        /**
         * 1 显示左上角关闭按钮
         */
        int isShowLeftClose;

        public String getPlatform_type() {
            return platform_type;
        }

        public String getAppid() {
            return appid;
        }

        public String getPosition_id() {
            return position_id;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getDrawableId() {
            return drawableId;
        }

        public int getIsShowLeftClose() {
            return isShowLeftClose;
        }

        /**
         * Lets a caller turn the top-left close on, e.g. by setting 1, after the data is parsed.
         */
        public void setIsShowLeftClose(int isShowLeftClose) {
            this.isShowLeftClose = isShowLeftClose;
        }
    }
}
