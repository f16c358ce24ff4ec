/*
 * Holds one recommended product video as plain fields with getters and setters, which
 * ReferVideoAdapter reads to fill each row. It implements MultiItemEntity so the multi-type
 * adapter picks the row layout from getItemType. It also implements Serializable, so an instance
 * can be placed in an Intent or Bundle.
 */
package com.lorvinex.taogg.home.play;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public  class VideoEntity implements MultiItemEntity,Serializable {

    /**
     * Returned by getItemType; ReferVideoAdapter only binds rows whose value equals TYPE_VIDEO.
     */
    int itemType;

    String shopname;

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Leaves every field at its Java default: itemType is 0, which matches TYPE_VIDEO, and the
     * strings stay null until setters run.
     */
    public VideoEntity() {

    }

    /**
     * Lets a caller set the row type directly, e.g. new VideoEntity(ReferVideoAdapter.TYPE_VIDEO).
     */
    public VideoEntity(int itemType) {
        this.itemType = itemType;
    }



    /**
     * Picks the platform icon through HomeAdapter.getPlaformTip and is copied into the GoodsInfo
     * sent to the detail and share screens.
     */
    int user_type;
    /**
     * 宝贝ID
     */
    long item_id;
    /**
     * 宝贝标题
     */
    String title;
    /**
     * 宝贝月销量
     */
    int volume;
    /**
     * 宝贝主图片
     */
    String pict_url;
    /**
     * 宝贝一口价
     */
    String origin_price;
    /**
     * 折扣价
     */
    String zk_final_price;
    /**
     * 优惠券面额
     */
    int coupon_amount;

    /**
     * 第一帧图片
     */
    String first_frame_pic;

    /**
     * 视频地址
     */
    String video_url;

    /**
     * 点赞数
     */
    int video_like_count;


    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public long getItem_id() {
        return item_id;
    }

    public void setItem_id(long item_id) {
        this.item_id = item_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * ReferVideoAdapter.initNum formats this value, so 25000 shows as "2.50万".
     */
    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getPict_url() {
        return pict_url;
    }

    public void setPict_url(String pict_url) {
        this.pict_url = pict_url;
    }

    public String getOrigin_price() {
        return origin_price;
    }

    public void setOrigin_price(String origin_price) {
        this.origin_price = origin_price;
    }

    public String getZk_final_price() {
        return zk_final_price;
    }

    public void setZk_final_price(String zk_final_price) {
        this.zk_final_price = zk_final_price;
    }

    /**
     * The adapter shows a coupon amount only when this is above zero; zero falls back to the
     * generic "有返券" badge.
     */
    public int getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(int coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    public String getFirst_frame_pic() {
        return first_frame_pic;
    }

    public void setFirst_frame_pic(String first_frame_pic) {
        this.first_frame_pic = first_frame_pic;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public int getVideo_like_count() {
        return video_like_count;
    }

    public void setVideo_like_count(int video_like_count) {
        this.video_like_count = video_like_count;
    }


    /**
     * Every field is included; coupon_amount is wrapped in quotes like a string even though it is
     * an int.
     */
    @Override
    public String toString() {
        return "VideoEntity{" +
                "itemType=" + itemType +
                ", user_type=" + user_type +
                ", item_id=" + item_id +
                ", title='" + title + '\'' +
                ", volume=" + volume +
                ", pict_url='" + pict_url + '\'' +
                ", origin_price='" + origin_price + '\'' +
                ", zk_final_price='" + zk_final_price + '\'' +
                ", coupon_amount='" + coupon_amount + '\'' +
                ", first_frame_pic='" + first_frame_pic + '\'' +
                ", video_url='" + video_url + '\'' +
                ", video_like_count=" + video_like_count +
                '}';
    }
}
