/*
 * Holds one goods item as a mutable bean whose snake_case field names are the JSON keys Gson reads
 * and writes through tojson and toGoodsInfo. Besides the plain item fields, it nests a CouponInfo
 * and a Presale, a HomeNav banner and a list of image URLs. It also holds a list of further
 * GoodsInfo, so one instance can stand for a row that groups other goods. Two getters fall back to
 * a sibling field when their own is null. The image-list getter creates its list on the first
 * call, so a plain read can change what toString and later serialization show.
 */
package com.lorvinex.taogg.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * MultiItemEntity lets a multi-type list adapter call getItemType to choose a layout. Serializable
 * lets the object, with its nested CouponInfo and Presale, be written by Java serialization, as
 * long as the type of every non-null field allows it.
 */
public class GoodsInfo implements Serializable,MultiItemEntity {
    /**
     * The five TYPE_ constants hold the values 0 to 4. No method shown here reads them, and
     * setItemType does not check its argument against them.
     */
    public final static int TYPE_TAOBAO = 0;
    public final static int TYPE_TAMLL = 1;
    public final static int TYPE_JD = 2;
    public final static int TYPE_PDD = 3;
    public final static int TYPE_TIME = 4;
    /**
     * Gson fills these ints from JSON numbers. A fractional or non-numeric value makes the parse
     * in toGoodsInfo fail, and that method then returns null.
     */
    int commission_fee;

    public int getCommission_fee() {
        return commission_fee;
    }

    public void setCommission_fee(int commission_fee) {
        this.commission_fee = commission_fee;
    }

    int max_commission_fee;

    public int getMax_commission_fee() {
        return max_commission_fee;
    }

    public void setMax_commission_fee(int max_commission_fee) {
        this.max_commission_fee = max_commission_fee;
    }

    Presale presale;

    public Presale getPresale() {
        return presale;
    }

    public void setPresale(Presale presale) {
        this.presale = presale;
    }

    FloatDlg detail_banner_happy11;

    public FloatDlg getDetail_banner_happy11() {
        return detail_banner_happy11;
    }

    public void setDetail_banner_happy11(FloatDlg detail_banner_happy11) {
        this.detail_banner_happy11 = detail_banner_happy11;
    }

    /**
     * This reuses IndexCombine.HomeNav, which implements Serializable, so a GoodsInfo that carries
     * a banner can still be serialized.
     */
    IndexCombine.HomeNav banner;

    public IndexCombine.HomeNav getBanner() {
        return banner;
    }

    public void setBanner(IndexCombine.HomeNav banner) {
        this.banner = banner;
    }

    String first_frame_pic;

    public String getFirst_frame_pic() {
        return first_frame_pic;
    }

    public void setFirst_frame_pic(String first_frame_pic) {
        this.first_frame_pic = first_frame_pic;
    }

    String video_url;

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    int video_like_count;

    public int getVideo_like_count() {
        return video_like_count;
    }

    public void setVideo_like_count(int video_like_count) {
        this.video_like_count = video_like_count;
    }

    /**
     * getItem_url reads this link whenever item_url is null.
     */
    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    String ref;

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    int quan_num;

    public int getQuan_num() {
        return quan_num;
    }

    public void setQuan_num(int quan_num) {
        this.quan_num = quan_num;
    }

    int quan_used;

    public int getQuan_used() {
        return quan_used;
    }

    public void setQuan_used(int quan_used) {
        this.quan_used = quan_used;
    }

    int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    int isSelect;

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    String d_title;

    public String getD_title() {
        return d_title;
    }

    public void setD_title(String d_title) {
        this.d_title = d_title;
    }

    /**
     * pic has no getter of its own. Its value only comes out through getPict_url, when pict_url is
     * null.
     */
    public void setPic(String pic) {
        this.pic = pic;
    }

    int coupon_amount;

    public int getCoupon_amount() {
        return coupon_amount;
    }

    public void setCoupon_amount(int coupon_amount) {
        this.coupon_amount = coupon_amount;
    }

    int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * This is 0 when neither the JSON nor setItemType supplies a value, which is the same number
     * as TYPE_TAOBAO.
     */
    int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * A nested list of the same type, which Gson parses recursively. Each item in it can carry a
     * nested list of its own.
     */
    List<GoodsInfo> goodsList;

    public List<GoodsInfo> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsInfo> goodsList) {
        this.goodsList = goodsList;
    }

    List<Banner> banners;

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    int user_type; // 店铺类型
    String title; // 商品名称
    long item_id; // 商品ID
    int volume; // 商品销量
    /**
     * Prices are kept as the strings received. Any arithmetic on them needs parsing by the caller.
     */
    String origin_price; // 商品原价
    String zk_final_price; // 折扣价
    String item_url; // 商品页URL
    String pict_url; // 商品主图
    String pic; // 商品主图
    List<String> small_images; // 商品小图
    String level_one_category_id; // 一级类目ID
    String level_one_category_name; // 一级类目名称
    String category_id; // 类目ID
    String category_name; // 类目名称
    String shop_title; // 店铺名称
    String provcity; // 所在地
    String seller_id;
    /**
     * The coupon_amount inside this object is a String, while the outer coupon_amount field is an
     * int, so the two are filled from JSON values of different types.
     */
    CouponInfo coupon_info;


    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getItem_id() {
        return item_id;
    }

    public void setItem_id(long item_id) {
        this.item_id = item_id;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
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

    public String getItem_url() {
        // Falls back only on null. With item_url null and url set to a link, that link is
        // returned. An empty item_url is returned as the empty string.
        return item_url == null ? url : item_url;
    }

    public void setItem_url(String item_url) {
        this.item_url = item_url;
    }

    public String getPict_url() {
        // Same rule as getItem_url: pic is used only when pict_url is null, and an empty pict_url
        // is returned unchanged.
        return pict_url == null ? pic : pict_url;
    }

    public void setPict_url(String pict_url) {
        this.pict_url = pict_url;
    }

    public List<String> getSmall_images() {
        // Creates and stores an empty list on the first call when none was parsed, so callers
        // never get null and can add to it. After this call, toString and tojson show an empty
        // list where they would otherwise show null or leave the field out.
        if (small_images == null) {
            small_images = new ArrayList<>();
        }
        return small_images;
    }

    public void setSmall_images(List<String> small_images) {
        this.small_images = small_images;
    }

    public String getLevel_one_category_id() {
        return level_one_category_id;
    }

    public void setLevel_one_category_id(String level_one_category_id) {
        this.level_one_category_id = level_one_category_id;
    }

    public String getLevel_one_category_name() {
        return level_one_category_name;
    }

    public void setLevel_one_category_name(String level_one_category_name) {
        this.level_one_category_name = level_one_category_name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getShop_title() {
        return shop_title;
    }

    public void setShop_title(String shop_title) {
        this.shop_title = shop_title;
    }

    public String getProvcity() {
        return provcity;
    }

    public void setProvcity(String provcity) {
        this.provcity = provcity;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public CouponInfo getCoupon_info() {
        return coupon_info;
    }

    public void setCoupon_info(CouponInfo coupon_info) {
        this.coupon_info = coupon_info;
    }

    /**
     * A null item gives the empty string, not the text null. Gson leaves out null fields by
     * default, so unset strings and objects are missing from the output.
     */
    public static String tojson(GoodsInfo goodsInfo) {
        if (goodsInfo == null) {
            return "";
        }
        Gson gson = new Gson();
        return gson.toJson(goodsInfo);
    }

    /**
     * Returns null for malformed JSON, whose parse exception is printed and swallowed. It also
     * returns null for null or empty input, which Gson reads as no document. So tojson(null) gives
     * the empty string, and that string maps back to null; callers must check the result.
     */
    public static GoodsInfo toGoodsInfo(String json) {
        Gson gson = new Gson();
        GoodsInfo goodsInfo = null;
        try {
            goodsInfo = gson.fromJson(json, GoodsInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            goodsInfo = null;
        }
        return goodsInfo;
    }

    @Override
    public String toString() {
        // Prints the raw item_url and pict_url fields, not the getter fallbacks. It leaves out
        // most fields, such as id, state, itemType, goodsList and banners.
        return "GoodsInfo{" +
                "user_type=" + user_type +
                ", title='" + title + '\'' +
                ", item_id=" + item_id +
                ", volume=" + volume +
                ", origin_price='" + origin_price + '\'' +
                ", zk_final_price='" + zk_final_price + '\'' +
                ", item_url='" + item_url + '\'' +
                ", pict_url='" + pict_url + '\'' +
                ", small_images=" + small_images +
                ", level_one_category_id=" + level_one_category_id +
                ", level_one_category_name='" + level_one_category_name + '\'' +
                ", category_id=" + category_id +
                ", category_name='" + category_name + '\'' +
                ", shop_title='" + shop_title + '\'' +
                ", provcity='" + provcity + '\'' +
                ", seller_id=" + seller_id +
                ", coupon_info=" + coupon_info +
                '}';
    }

    /**
     * Implements Serializable so it can be written along with a serialized GoodsInfo. Its toString
     * leaves out link.
     */
    public static class CouponInfo implements Serializable {
        String link;

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        String coupon_amount;
        String coupon_start_time; // 优惠券开始时间
        String coupon_end_time; // 优惠券结束时间

        public String getCoupon_amount() {
            return coupon_amount;
        }

        public void setCoupon_amount(String coupon_amount) {
            this.coupon_amount = coupon_amount;
        }

        public String getCoupon_start_time() {
            return coupon_start_time;
        }

        public void setCoupon_start_time(String coupon_start_time) {
            this.coupon_start_time = coupon_start_time;
        }

        public String getCoupon_end_time() {
            return coupon_end_time;
        }

        public void setCoupon_end_time(String coupon_end_time) {
            this.coupon_end_time = coupon_end_time;
        }

        @Override
        public String toString() {
            return "CouponInfo{" +
                    "coupon_amount='" + coupon_amount + '\'' +
                    ", coupon_start_time='" + coupon_start_time + '\'' +
                    ", coupon_end_time='" + coupon_end_time + '\'' +
                    '}';
        }
    }

    /**
     * Holds presale details, all as strings. It implements Serializable for the same reason as
     * CouponInfo and has no toString override.
     */
    public static class Presale implements Serializable {

        String deposit;
        String discount_fee_text;
        String time_string;

        public String getDeposit() {
            return deposit;
        }

        public void setDeposit(String deposit) {
            this.deposit = deposit;
        }

        public String getDiscount_fee_text() {
            return discount_fee_text;
        }

        public void setDiscount_fee_text(String discount_fee_text) {
            this.discount_fee_text = discount_fee_text;
        }

        public String getTime_string() {
            return time_string;
        }

        public void setTime_string(String time_string) {
            this.time_string = time_string;
        }
    }
}
