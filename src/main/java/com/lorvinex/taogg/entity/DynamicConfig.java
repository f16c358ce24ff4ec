/*
 * Holds a large configuration bundle: URL strings, int flags, category and keyword lists, three
 * UpdateMsgInfo records, FloatDlg and HomeNav entries, and a nested Contact record. Every field is
 * package-private and paired with a getter and a setter that read or replace it directly, with no
 * validation, copying or defaults. Callers therefore receive the stored list and object references
 * themselves. The accessors are independent and may be called in any order, and a field that was
 * never set keeps Java's default: null for references and 0 for ints.
 */
package com.lorvinex.taogg.entity;

import java.util.List;

public class DynamicConfig {

    FunctionUrls function_urls;

    /**
     * Category list in which each element may nest further Categories through subs.
     */
    List<Category> cat;

    /**
     * Three separate update records of the same UpdateMsgInfo type, each with its own accessor
     * pair, so reading or replacing one never touches the others.
     */
    UpdateMsgInfo android_up;
    UpdateMsgInfo android_up_ttk;
    UpdateMsgInfo android_up_tthj;

    /**
     * The getter returns this list reference itself, so a change a caller makes to the list is
     * seen by every later reader of this config.
     */
    List<String> hot_search_keywords;

    /**
     * Plain URL strings; nothing here checks their format, so an empty or malformed value is
     * returned unchanged.
     */
    String user_search_guide_url;
    String faq_url;
    /**
     * An int flag, not a boolean: it is 0 when never set, and nothing in this class limits it to
     * particular values.
     */
    int is_hidden_invite;
    Contact contact;
    String city_provider_apply_url;
    String vip_share_rule_url;
    String invite_pwd_video_url;
    /**
     * float_dlg, index_bot_float_ad and detail_poster_happy11 share the FloatDlg type, each
     * pairing an image string with a Happy11 payload.
     */
    FloatDlg float_dlg;
    Happy11 exchange_btn_happy11;
    /**
     * news_user_purview, user_center_blocks and user_center_tools are HomeNav lists, while
     * middle_nav_btn holds a single HomeNav.
     */
    List<IndexCombine.HomeNav> news_user_purview;
    FloatDlg index_bot_float_ad;
    FloatDlg detail_poster_happy11;

    IndexCombine.HomeNav middle_nav_btn;

    String update_super_vip_link;
    String bot_tab_ddh_link_v2;

    List<IndexCombine.HomeNav> user_center_blocks;

    List<IndexCombine.HomeNav> user_center_tools;

    /**
     * Grouped web-view URLs kept in one WebViewModelUrls object, which its setter replaces as a
     * whole.
     */
    WebViewModelUrls webview_model_urls;

    public int getIs_show_douyou() {
        return is_show_douyou;
    }

    public void setIs_show_douyou(int is_show_douyou) {
        this.is_show_douyou = is_show_douyou;
    }

    /**
     * Like tb_auth_url, invite_share_posts and feed_cow_game_url below, this field is declared
     * after its accessors. Field position in a class body does not affect access, and none of
     * these fields has an initializer, so their placement among the methods changes nothing.
     */
    int is_show_douyou;

    public String getTb_auth_url() {
        return tb_auth_url;
    }

    public void setTb_auth_url(String tb_auth_url) {
        this.tb_auth_url = tb_auth_url;
    }

    String tb_auth_url;

    public List<String> getInvite_share_posts() {
        return invite_share_posts;
    }

    /**
     * Stores the given list as it is; passing null clears the field, and the getter then returns
     * null.
     */
    public void setInvite_share_posts(List<String> invite_share_posts) {
        this.invite_share_posts = invite_share_posts;
    }

    List<String> invite_share_posts;

    public String getFeed_cow_game_url() {
        return feed_cow_game_url;
    }

    public void setFeed_cow_game_url(String feed_cow_game_url) {
        this.feed_cow_game_url = feed_cow_game_url;
    }

    String feed_cow_game_url;

    public WebViewModelUrls getWebview_model_urls() {
        return webview_model_urls;
    }

    public void setWebview_model_urls(WebViewModelUrls webview_model_urls) {
        this.webview_model_urls = webview_model_urls;
    }

    public List<IndexCombine.HomeNav> getUser_center_tools() {
        return user_center_tools;
    }

    public void setUser_center_tools(List<IndexCombine.HomeNav> user_center_tools) {
        this.user_center_tools = user_center_tools;
    }

    public List<IndexCombine.HomeNav> getUser_center_blocks() {
        return user_center_blocks;
    }

    public void setUser_center_blocks(List<IndexCombine.HomeNav> user_center_blocks) {
        this.user_center_blocks = user_center_blocks;
    }

    public String getBot_tab_ddh_link_v2() {
        return bot_tab_ddh_link_v2;
    }

    public void setBot_tab_ddh_link_v2(String bot_tab_ddh_link_v2) {
        this.bot_tab_ddh_link_v2 = bot_tab_ddh_link_v2;
    }

    public String getUpdate_super_vip_link() {
        return update_super_vip_link;
    }

    public void setUpdate_super_vip_link(String update_super_vip_link) {
        this.update_super_vip_link = update_super_vip_link;
    }


    public IndexCombine.HomeNav getMiddle_nav_btn() {
        return middle_nav_btn;
    }

    public void setMiddle_nav_btn(IndexCombine.HomeNav middle_nav_btn) {
        this.middle_nav_btn = middle_nav_btn;
    }


    public FloatDlg getDetail_poster_happy11() {
        return detail_poster_happy11;
    }

    public void setDetail_poster_happy11(FloatDlg detail_poster_happy11) {
        this.detail_poster_happy11 = detail_poster_happy11;
    }

    public FloatDlg getIndex_bot_float_ad() {
        return index_bot_float_ad;
    }

    public void setIndex_bot_float_ad(FloatDlg index_bot_float_ad) {
        this.index_bot_float_ad = index_bot_float_ad;
    }

    public List<IndexCombine.HomeNav> getNews_user_purview() {
        return news_user_purview;
    }

    public void setNews_user_purview(List<IndexCombine.HomeNav> news_user_purview) {
        this.news_user_purview = news_user_purview;
    }

    public Happy11 getExchange_btn_happy11() {
        return exchange_btn_happy11;
    }

    public void setExchange_btn_happy11(Happy11 exchange_btn_happy11) {
        this.exchange_btn_happy11 = exchange_btn_happy11;
    }

    public FloatDlg getFloat_dlg() {
        return float_dlg;
    }

    public void setFloat_dlg(FloatDlg float_dlg) {
        this.float_dlg = float_dlg;
    }

    public String getInvite_pwd_video_url() {
        return invite_pwd_video_url;
    }

    public void setInvite_pwd_video_url(String invite_pwd_video_url) {
        this.invite_pwd_video_url = invite_pwd_video_url;
    }

    public String getVip_share_rule_url() {
        return vip_share_rule_url;
    }

    public void setVip_share_rule_url(String vip_share_rule_url) {
        this.vip_share_rule_url = vip_share_rule_url;
    }

    public int getIs_hidden_invite() {
        return is_hidden_invite;
    }

    public void setIs_hidden_invite(int is_hidden_invite) {
        this.is_hidden_invite = is_hidden_invite;
    }

    public String getCity_provider_apply_url() {
        return city_provider_apply_url;
    }

    public void setCity_provider_apply_url(String city_provider_apply_url) {
        this.city_provider_apply_url = city_provider_apply_url;
    }

    public Contact getContact() {
        return contact;
    }

    /**
     * Replaces the whole Contact reference; individual contact values change through the Contact
     * setters instead.
     */
    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public List<String> getHot_search_keywords() {
        return hot_search_keywords;
    }

    public void setHot_search_keywords(List<String> hot_search_keywords) {
        this.hot_search_keywords = hot_search_keywords;
    }

    public String getUser_search_guide_url() {
        return user_search_guide_url;
    }

    public void setUser_search_guide_url(String user_search_guide_url) {
        this.user_search_guide_url = user_search_guide_url;
    }

    public String getFaq_url() {
        return faq_url;
    }

    public void setFaq_url(String faq_url) {
        this.faq_url = faq_url;
    }


    public FunctionUrls getFunction_urls() {
        return function_urls;
    }

    public void setFunction_urls(FunctionUrls function_urls) {
        this.function_urls = function_urls;
    }

    public List<Category> getCat() {
        return cat;
    }

    public void setCat(List<Category> cat) {
        this.cat = cat;
    }

    public UpdateMsgInfo getAndroid_up() {
        return android_up;
    }

    public void setAndroid_up(UpdateMsgInfo android_up) {
        this.android_up = android_up;
    }

    public UpdateMsgInfo getAndroid_up_ttk() {
        return android_up_ttk;
    }

    public void setAndroid_up_ttk(UpdateMsgInfo android_up_ttk) {
        this.android_up_ttk = android_up_ttk;
    }

    public UpdateMsgInfo getAndroid_up_tthj() {
        return android_up_tthj;
    }

    public void setAndroid_up_tthj(UpdateMsgInfo android_up_tthj) {
        this.android_up_tthj = android_up_tthj;
    }

    /**
     * Lists only function_urls, cat, the three update records, hot_search_keywords, the two URL
     * strings and contact, so all other fields are absent from the output. Nested values print
     * through their own toString, and unset ones appear as null.
     */
    @Override
    public String toString() {
        return "DynamicConfig{" +
                "function_urls=" + function_urls +
                ", cat=" + cat +
                ", android_up=" + android_up +
                ", android_up_ttk=" + android_up_ttk +
                ", android_up_tthj=" + android_up_tthj +
                ", hot_search_keywords=" + hot_search_keywords +
                ", user_search_guide_url='" + user_search_guide_url + '\'' +
                ", faq_url='" + faq_url + '\'' +
                ", contact=" + contact +
                '}';
    }

    /**
     * Static nested record of four contact strings with plain accessors; being static, it can be
     * created without a DynamicConfig instance.
     */
    public static  class Contact {
       String qq;
       String wx;
       String email;
       String fans_qq_group_id;

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getWx() {
            return wx;
        }

        public void setWx(String wx) {
            this.wx = wx;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getFans_qq_group_id() {
            return fans_qq_group_id;
        }

        public void setFans_qq_group_id(String fans_qq_group_id) {
            this.fans_qq_group_id = fans_qq_group_id;
        }

        /**
         * Prints all four fields, each wrapped in quotes, so an unset one appears as 'null' inside
         * the quotes.
         */
        @Override
        public String toString() {
            return "Contact{" +
                    "qq='" + qq + '\'' +
                    ", wx='" + wx + '\'' +
                    ", email='" + email + '\'' +
                    ", fans_qq_group_id='" + fans_qq_group_id + '\'' +
                    '}';
        }
    }
}
