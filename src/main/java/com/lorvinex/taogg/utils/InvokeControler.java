package com.lorvinex.taogg.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.ConfigManage;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.brand.BrandActivity;
import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.core.activities.AboutUsActivity;
import com.lorvinex.taogg.core.activities.BindPhoneActivity;
import com.lorvinex.taogg.core.activities.ExchangeActivity;
import com.lorvinex.taogg.core.activities.HtmlWebActivity;
import com.lorvinex.taogg.core.activities.MyBasicActivity;
import com.lorvinex.taogg.core.activities.SettingActivity;
import com.lorvinex.taogg.detail.GoodsInfoActivity;
import com.lorvinex.taogg.detail.OpenJdUtil;
import com.lorvinex.taogg.entity.ConvertActiveLinkData;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.fav.FavActivity;
import com.lorvinex.taogg.home.BlockListActivity;
import com.lorvinex.taogg.home.CzbActivity;
import com.lorvinex.taogg.home.DdhActivity;
import com.lorvinex.taogg.home.NewGuyActivity;
import com.lorvinex.taogg.home.PlatformActivity;
import com.lorvinex.taogg.invite.FansActivity;
import com.lorvinex.taogg.invite.InviteActivity;
import com.lorvinex.taogg.invite.InviteShareActivity;
import com.lorvinex.taogg.order.SwitchOrderActivity;
import com.lorvinex.taogg.search.SearchTggActivity;
import com.lorvinex.taogg.vip.VipActivity;
import com.lorvinex.taogg.wallet.WalletActivity;
import com.lorvinex.taogg.wallet.WalletListActivity;

/**
 * Holds no instance state; callers use the static URI constants and the static InvokeTTKVOD
 * router.
 */
public class InvokeControler {
    /**
     * When true, every routed URI is written to logcat under the tag InvokeTgg before any
     * parameter is read.
     */
    private static final boolean DEBUG = true;


    /**
     * Ready-made links in the format InvokeTTKVOD parses, where res picks the section and page the
     * screen. For example, GAME_URL routes to res=home, page=feed_cow_game, which opens
     * MainActivity on tab_jifen. DDH_URL carries no url parameter, so the ddh branch falls back to
     * the configured link.
     */
    public static final String GAME_URL = "taogg://taogg.com?res=home&page=feed_cow_game",//游戏接口
            ORDER_URL = "taogg://taogg.com?res=user&page=fanli_order",//订单接口
            ABOUT_US_URL = "taogg://taogg.com?res=user&page=about",//关于我们
            DDH_URL = "taogg://taogg.com?res=ddh",
            FANS_URL = "taogg://taogg.com?res=user&page=fans",//我的粉丝
            //我的好友邀请接口
            INVITE_URL = "taogg://taogg.com?res=user&page=invite_share",
    BIND_WX = "taogg://taogg.com?res=user&page=bind_wx",//绑定微信
            //抖货接口
    DOU_VIDEO="taogg://taogg.com?res=home&page=douhuo"
            ;


    /**
     * Routes one deep link. The activity is cast to BaseActivity in several branches and to
     * Activity for taobao, so callers should pass one; a failed cast is caught rather than thrown.
     * When isBackHome is true, MainActivity is placed under the target so Back returns home.
     * Branches whose target is MainActivity itself force it to false.
     */
    public static void InvokeTTKVOD(final Context activity, Uri data, boolean isBackHome) {
        try {
            if (DEBUG)
                Log.d("InvokeTgg", "uri 内容：" + data.toString());
            // res selects the branch. A link without res makes the string switch throw
            // NullPointerException, which the outer catch prints, so nothing opens.
            String res = data.getQueryParameter("res");
            // page may be null, and branches that call page.equals or switch on page then throw
            // into the outer catch.
            String page = data.getQueryParameter("page");
            // Shared target Intent: the routing branches only set its class and extras, and the
            // code after the switch is what starts it.
            Intent contentIntent = new Intent();
            switch (res) {
                // External platform links pass the url parameter straight to OpenJdUtil. Any
                // failure there is swallowed, so a bad link silently opens nothing from this
                // branch.
                case "pdd":
                    try {
                        String url = data.getQueryParameter("url");
                        OpenJdUtil.openPddPage(activity, url);
                    } catch (Exception e) {
                    }
                    break;
                case "taobao":
                    try {
                        String url = data.getQueryParameter("url");
                        // The Taobao handoff takes an Activity, hence the cast here.
                        OpenJdUtil.openTaoBaoByUrl((Activity) activity, url);
                    } catch (Exception e) {
                    }
                    break;
                case "jd":
                    try {
                        String url = data.getQueryParameter("url");
                        OpenJdUtil.openJdPage(activity, url);
                    } catch (Exception e) {
                    }
                    break;
                // Requires login. If the account has no phone, BindPhoneActivity opens instead.
                // Otherwise every {phone} placeholder in url is replaced with the account phone
                // and CzbActivity is started with the result, so a url ending in p={phone} ends in
                // p= followed by the number.
                case "czb_webview":
                    try {
                        String base_url = data.getQueryParameter("url");
                        if (UserHelper.isLogin((BaseActivity) activity, true)) {
                            if (TextUtils.isEmpty(AppConfig.getLoginAccount().getPhone())) {
                                contentIntent.setClass(activity, BindPhoneActivity.class);
                                activity.startActivity(contentIntent);
                                // Returning here keeps the phone-binding screen as the only screen
                                // launched by this link.
                                return;
                            }
                            // A missing url makes replace throw, which the surrounding catch
                            // swallows.
                            String czbUrl = base_url.replace("{phone}", AppConfig.getLoginAccount().getPhone());
                            Intent czb = new Intent(activity, CzbActivity.class);
                            czb.putExtra("url", czbUrl);
                            activity.startActivity(czb);
                            ((BaseActivity) activity).overridePendingTransition(R.anim.login_layout_in, R.anim.anim_nochange);
                        } else return;
                    } catch (Exception e) {
                    }
                    break;
                // Uses the same login gate as czb_webview. An empty or missing url falls back to
                // the dynamic config's bottom-tab link, so DDH_URL, which carries no url, still
                // opens a page.
                case "ddh":
                    try {
                        String base_url = data.getQueryParameter("url");
                        if (UserHelper.isLogin((BaseActivity) activity, true)) {
                            if (TextUtils.isEmpty(base_url)) {
                                base_url = AppConfig.getDynamicConfig().getBot_tab_ddh_link_v2();
                            }
                            Intent ddh = new Intent(activity, DdhActivity.class);
                            ddh.putExtra("url", base_url);
                            activity.startActivity(ddh);
                            ((BaseActivity) activity).overridePendingTransition(R.anim.login_layout_in, R.anim.anim_nochange);
                        } else return;
                    } catch (Exception e) {
                    }
                    break;

                // All three map to HtmlWebActivity with url and extraTitle extras. Only
                // black_webview adds IS_BLACK_WEBVIEW, and webviewex behaves exactly like webview
                // here.
                case "webview":
                case "black_webview":
                case "webviewex":
                    String url = data.getQueryParameter("url");
                    String title = data.getQueryParameter("title");
                    contentIntent.setClass(activity, HtmlWebActivity.class);
                    contentIntent.putExtra("url", url);
                    contentIntent.putExtra("extraTitle", title);
                    if (res.equals("black_webview")) {
                        contentIntent.putExtra("IS_BLACK_WEBVIEW", true);
                    }
                    break;
                // Picks a list screen by page. Three BlockListActivity pages get a title and a
                // TYPE_ constant, the other BlockListActivity pages get no extras, and an unknown
                // page leaves the Intent without a target.
                case "block":
                    switch (page) {
                        case "new_exclusive":
                            contentIntent.setClass(activity, NewGuyActivity.class);
                            break;
                        case "free99":
                            contentIntent.setClass(activity, BlockListActivity.class);
                            contentIntent.putExtra("extraTitle", "9.9包邮");
                            contentIntent.putExtra("extraType", BlockListActivity.TYPE_EMS);
                            break;
                        case "douyin_similar":
                            contentIntent.setClass(activity, BlockListActivity.class);
                            contentIntent.putExtra("extraTitle", "抖音同款");
                            contentIntent.putExtra("extraType", BlockListActivity.TYPE_DY);
                            break;
                        case "big_amount_coupon":
                            contentIntent.setClass(activity, BlockListActivity.class);
                            contentIntent.putExtra("extraTitle", "大额券");
                            contentIntent.putExtra("extraType", BlockListActivity.TYPE_BIG_COUPON);
                            break;
                        case "juhuasuan":
                            contentIntent.setClass(activity, BlockListActivity.class);
                            break;
                        case "feizhu":
                            contentIntent.setClass(activity, BlockListActivity.class);
                            break;
                        case "brand_sale":
                            contentIntent.setClass(activity, BrandActivity.class);
                            break;
                        case "tmall_supermarket":
                            contentIntent.setClass(activity, BlockListActivity.class);
                            break;
                        case "tmall_international":
                            contentIntent.setClass(activity, BlockListActivity.class);
                            break;
                    }

                    break;
                // Home-section pages. Tab choices are made with MainActivity.setMenuId, a static
                // call made before MainActivity is started.
                case "home":
                    if (page.equals("search")) {
                        String keyword = data.getQueryParameter("q");
                        contentIntent.setClass(activity, SearchTggActivity.class);
                        contentIntent.putExtra("extraKeywords", keyword);
                    } else if (page.equals("douhuo")) {
                        //抖货
                        MainActivity.setMenuId(R.id.tab_jifen);
                    } else if (page.equals("goods_detail")) {
                        // dg_platform maps to the goods user_type: 1, empty or missing gives 0, 2
                        // gives 2, and 3 gives 3. Any other value leaves user_type unset.
                        String dg_platform = data.getQueryParameter("dg_platform");
                        String source = data.getQueryParameter("source");
                        contentIntent.setClass(activity, GoodsInfoActivity.class);
                        GoodsInfo goodsInfo = new GoodsInfo();
                        if (!TextUtils.isEmpty(dg_platform)) {
                            if (dg_platform.equals("1")) {
                                goodsInfo.setUser_type(0);
                            } else if (dg_platform.equals("2")) {
                                goodsInfo.setUser_type(2);
                            } else if (dg_platform.equals("3")) {
                                goodsInfo.setUser_type(3);
                            }
                        } else goodsInfo.setUser_type(0);
                        // source is tried as a numeric item id first, so source=123456 sets
                        // item_id 123456. Anything non-numeric, including a missing source, throws
                        // NumberFormatException and is kept as item_url instead.
                        try {
                            long id = Long.parseLong(source);
                            goodsInfo.setItem_id(id);
                        } catch (Exception e) {
                            goodsInfo.setItem_url(source);
                        }

                        contentIntent.putExtra("extraGoodsInfo", goodsInfo);
                    } else if (page.equals("index")) {
                        contentIntent.setClass(activity, MainActivity.class);
                        MainActivity.setMenuId(R.id.tab_coupon_store);
                        // The target is MainActivity itself, so stacking a second MainActivity
                        // under it is switched off.
                        isBackHome = false;
                    } else if (page.equals("feed_cow_game")) {
                        contentIntent.setClass(activity, MainActivity.class);
                        MainActivity.setMenuId(R.id.tab_jifen);
                    } else if (page.equals("game_task")) {
                        contentIntent.setClass(activity, MainActivity.class);
                        MainActivity.setMenuId(R.id.tab_ddh);
                    } else if (page.equals("jd_index")) {
                        //跳转到京东
                        if (UserHelper.isLogin(activity, true)) {
                            // Each platform page requires login and sends its own PlatformActivity
                            // TYPE_ constant with a display title.
                            contentIntent.setClass(activity, PlatformActivity.class);
                            contentIntent.putExtra("extraType", PlatformActivity.TYPE_JD);
                            contentIntent.putExtra("extraTitle", "京东");
                        } else return;
                    } else if (page.equals("pdd_index")) {
                        //跳转到拼多多
                        if (UserHelper.isLogin(activity, true)) {
                            contentIntent.setClass(activity, PlatformActivity.class);
                            contentIntent.putExtra("extraTitle", "拼多多");
                            contentIntent.putExtra("extraType", PlatformActivity.TYPE_PDD);
                        } else return;
                    } else if (page.equals("tb_index")) {
                        //跳转到淘宝天猫
                        if (UserHelper.isLogin(activity, true)) {
                            contentIntent.setClass(activity, PlatformActivity.class);
                            contentIntent.putExtra("extraTitle", "淘宝天猫");
                            contentIntent.putExtra("extraType", PlatformActivity.TYPE_TAOBAO);
                        } else return;
                    }
                    break;
                // User-section pages. Most require login and return without opening anything when
                // the check fails.
                case "user":
                    if (page.equals("index")) {
                        isBackHome = false;
                        contentIntent.setClass(activity, MainActivity.class);
                        MainActivity.setMenuId(R.id.tab_my);
                    } else if (page.equals("jifen")) {
                        // do picks the target under the points tab: none opens MainActivity,
                        // exchange and invite open their own screens, and any other value leaves
                        // no target. tab_jifen is selected in every case.
                        String action = data.getQueryParameter("do");
                        MainActivity.setMenuId(R.id.tab_jifen);
                        if (TextUtils.isEmpty(action)) {
                            isBackHome = false;
                            contentIntent.setClass(activity, MainActivity.class);
                        } else if (action.equals("exchange")) {
                            contentIntent.setClass(activity, ExchangeActivity.class);
                        } else if (action.equals("invite")) {
                            contentIntent.setClass(activity, InviteActivity.class);
                        }
                    } else if (page.equals("vip_share")) {
                        if (UserHelper.isLogin((BaseActivity) activity, true)) {
                            contentIntent.setClass(activity, InviteActivity.class);
                        } else {
                            return;
                        }
                    } else if (page.equals("fanli_order")) {//返利订单
                        if (UserHelper.isLogin(activity, true)) {
                            contentIntent.setClass(activity, SwitchOrderActivity.class);
                            try {
                                // type is optional. A missing or non-numeric value is ignored, and
                                // SwitchOrderActivity then gets no extraType.
                                contentIntent.putExtra("extraType", Integer.parseInt(data.getQueryParameter("type")));
                            } catch (Exception e) {
                            }
                        } else return;
                    } else if (page.equals("invite_share")) {
                        if (UserHelper.isLogin((BaseActivity) activity, true)) {
                            contentIntent.setClass(activity, InviteShareActivity.class);
                        } else return;

                    } else if (page.equals("favorite")) {//商品收藏页
                        if (UserHelper.isLogin(activity, true)) {
                            contentIntent.setClass(activity, FavActivity.class);
                        } else return;

                    } else if (page.equals("about")) {//关于我们
                        contentIntent.setClass(activity, AboutUsActivity.class);
                    } else if (page.equals("wallet")) {//我的钱包
                        if (UserHelper.isLogin((BaseActivity) activity, true)) {
                            contentIntent.setClass(activity, WalletActivity.class);
                        } else return;
                    } else if (page.equals("vip")) {//vip
                        if (UserHelper.isLogin((BaseActivity) activity, true)) {
                            contentIntent.setClass(activity, VipActivity.class);
                        } else return;
                    } else if (page.equals("fans")) {//我的粉丝
                        if (UserHelper.isLogin(activity, true)) {
                            contentIntent.setClass(activity, FansActivity.class);
                        } else return;
                    } else if (page.equals("fans_fanli_order")) {//粉丝返利订单
                        if (UserHelper.isLogin(activity, true)) {
                            contentIntent.setClass(activity, SwitchOrderActivity.class);
                            contentIntent.putExtra("extraType", SwitchOrderActivity.TYPE_FANS);
                        } else return;
                    } else if (page.equals("direct_fans")) {//直接粉丝
                        if (UserHelper.isLogin(activity, true)) {
                            contentIntent.setClass(activity, FansActivity.class);
                            contentIntent.putExtra("extraType", FansActivity.TYPE_DIRECT);
                        } else return;
                    } else if (page.equals("recomm_fans")) {//间接粉丝
                        if (UserHelper.isLogin(activity, true)) {
                            contentIntent.setClass(activity, FansActivity.class);
                            contentIntent.putExtra("extraType", FansActivity.TYPE_RECOMM);
                        } else return;
                    } else if (page.equals("withdaw_log")) {
                        if (UserHelper.isLogin(activity, true)) {
                            contentIntent.setClass(activity, WalletListActivity.class);
                        } else return;
                    } else if (page.equals("setting_index")) {
                        //设置界面
                        contentIntent.setClass(activity, SettingActivity.class);
                    } else if (page.equals("bind_alipay")) {
                        //绑定支付宝
                        if (UserHelper.isLogin(activity, true)) {
                            contentIntent.setClass(activity, MyBasicActivity.class);
                            contentIntent.putExtra("extraBindAlipay", true);
                        } else return;
                    } else if (page.equals("game_withdraw")) {
                        //游戏余额提现
                        contentIntent.setClass(activity, HtmlWebActivity.class);
                        // The withdrawal page URL comes from dynamic config, not from the link.
                        contentIntent.putExtra("url", AppConfig.getDynamicConfig().getWebview_model_urls().getWithdraw());
                    } else if (page.equals("bind_wx")) {
                        //绑定微信
                        if (UserHelper.isLogin(activity, true)) {
                            contentIntent.setClass(activity, MyBasicActivity.class);
                            contentIntent.putExtra("extraShowWx", 1);
                        } else return;
                    }
                    break;

                // Resolved asynchronously. params goes to the server, and the callback shows
                // err_str when s is not 1. Otherwise it routes the returned redirect_url back
                // through this method.
                case "convert_active_link":
                    String params = data.getQueryParameter("params");
                    ConfigManage.getInstance().convertActiveLink(params, new AbstractHttpRepsonse() {
                        @Override
                        public void onSucces(Object response, boolean islocal) {
                            ConvertActiveLinkData convertActiveLinkData = (ConvertActiveLinkData) response;
                            if (convertActiveLinkData.getS() != 1) {
                                //失败
                                AppConfig.showMsg(convertActiveLinkData.getErr_str());
                            } else {
                                // Runs later inside the callback with isBackHome false, so this
                                // redirect navigates on its own, apart from the current call.
                                InvokeTTKVOD(activity, Uri.parse(convertActiveLinkData.d.redirect_url), false);
                            }
                        }
                    });
                    break;
            }
            // startActivities builds a two-entry back stack with MainActivity first and the target
            // on top, so backing out of the target lands on MainActivity.
            if (isBackHome) {
                Intent mainIntent = new Intent(activity, MainActivity.class);
                activity.startActivities(new Intent[]{mainIntent, contentIntent});
                return;
            }
            activity.startActivity(contentIntent);

        } catch (Exception ex) {
            // Any unhandled failure, such as a missing res or page, ends here with only a stack
            // trace.
            ex.printStackTrace();
        }
    }
}
