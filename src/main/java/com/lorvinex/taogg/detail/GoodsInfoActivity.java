/*
 * Shows one product from one of several shopping platforms, with user_type picking the platform: 0
 * and 1 get Taobao or Tmall labels and extra detail, 2 is JD, 3 is PDD, and 4 is a timed purchase
 * reloaded from the server by its id. initView reads the GoodsInfo extra and wires the listeners,
 * then either fills the page at once or first fetches the full goods. fillingGoodsView then checks
 * favourite state, requests seller, review, picture and recommendation data for types 0 and 1, and
 * calls initData to bind prices, coupon, presale and buy actions. The mGoods field is shared by
 * all of these and is replaced by server responses, including an override merge that triggers a
 * second initData. Claiming a coupon runs requestExchange, an optional campaign dialog, the login
 * and Taobao-auth checks in requestExchangeEmit, exchange with its isRequest guard, and
 * couponUseListener, which opens the coupon on the matching platform.
 */
package com.lorvinex.taogg.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.auth.third.ui.context.CallbackContext;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.GoodsHttpManager;
import com.lorvinex.taogg.Volleyhttp.LogHttpManager;
import com.lorvinex.taogg.Volleyhttp.OnHttpResponseListener;
import com.lorvinex.taogg.Volleyhttp.TimeTickInfoData;
import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.core.adapters.RecommendAdapter;
import com.lorvinex.taogg.entity.FavData;
import com.lorvinex.taogg.entity.FloatDlg;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.entity.GoodsInfoData;
import com.lorvinex.taogg.entity.IntegraluseData;
import com.lorvinex.taogg.entity.IsFavedData;
import com.lorvinex.taogg.entity.LunchDialogData;
import com.lorvinex.taogg.entity.RecommendListByKeyData;
import com.lorvinex.taogg.entity.TbDetailData;
import com.lorvinex.taogg.home.HomeAdapter;
import com.lorvinex.taogg.home.JifenUtil;
import com.lorvinex.taogg.imageloader.ImageLoader;
import com.lorvinex.taogg.imageloader.glide.GlideImageConfig;
import com.lorvinex.taogg.imageloader.glide.RoundedCornersTransform;
import com.lorvinex.taogg.invite.InviteActivity;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.utils.CopyUtil;
import com.lorvinex.taogg.utils.HappyUtils;
import com.lorvinex.taogg.utils.InvokeControler;
import com.lorvinex.taogg.utils.MoneyUtil;
import com.lorvinex.taogg.utils.UserHelper;
import com.lorvinex.taogg.vip.VipActivity;
import com.lorvinex.taogg.widget.GridItemDecoration;
import com.lorvinex.taogg.widget.dialog.SaleDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description 商品详情页
 */
public class GoodsInfoActivity extends BaseActivity
{
    /**
     * Intent extra key for the Serializable GoodsInfo this page displays; initView reads it, and
     * recommendation clicks reuse it to open another instance of this activity on the tapped
     * goods.
     */
    public static final String EXTRA_GOODS_INFO = "extraGoodsInfo";

    /**
     * Static, so it is shared by every instance of this activity for the life of the process; the
     * coupon success path records an entry keyed by user id and item id joined as text, and
     * nothing in this class reads it back.
     */
    private static Map<String, Boolean> exchangeMap = new ArrayMap<>();

    private ViewPager mViewPager;              //商品图展详情示
    private TextView mImageIndicatorView;      //详情索引
    private TextView mGoodsNameView;           //商品名成
    private View mShareBtn;                    //分享
    private TextView mNewPriceView;            //最新价
    private TextView mOldPriceView;            //原价
    private TextView mSaleCountView;           //销量
    private TextView mCouponValueView;         //优惠券面值
    private TextView mCouponLimitView;         //使用期限
    private TextView mExchangeBtn;             //兑换
    private View mGoBackBtn;                   //返回按钮
    private TextView mViewGoodsBtn;            //查看商品
    /**
     * The goods being shown; it starts as the intent extra and is replaced wholesale by the
     * timed-purchase response, the full-info response and the override merge, so listeners read
     * the field at click time rather than a captured copy.
     */
    private GoodsInfo mGoods;                  //商品信息
    private View couponLayout;
    private View btn_go_back_black;

    private TextView vipDesText;
    private TextView goVipBtn;
    private View vipLayout;
    private View updateVipBtn;


    /**
     * Presale block views; initData shows them only when the goods carry presale data and hides
     * them otherwise.
     */
    View presaleLayout, bottomLayout, presaleTimeLayout;
    TextView presaleMoneyText, presaleFeeMoneyText, presaleTimeText;
    private ImageView posterAdImage;
    private View goHome;
    private TextView maxBackFeeText;
    private View btn_fav;
    private TextView favText;
    private ImageView favImage;

    private TextView menuNoCouponBuyText;
    private TextView menuCouponBuyText;
    private View buyBtn;
    private RecyclerView recyclerView;
    private View loadLayout;
    private View recommTitleLayout;
    private LinearLayout imageDetailLayout;

    boolean isRequest;

    private TextView sellerNameText;
    private ImageView sellerHeadImage;
    private View sellerLayout;
    private View commLayout;
    private TextView fanQuanText;
    TextView payPresaleMoneyText;
    NestedScrollView scrollView;
    private View titleBgLayout;
    private TextView actionTitle;
    private TextView shopDesText;
    private TextView shopDesLevelText;
    private TextView sellerServerText;
    private TextView sellerServerLevelText;
    private TextView postServerText;
    private TextView postServerLevelText;
    private ImageView commAvatar;
    private TextView commName;
    private TextView commContent;
    private TextView commNumText;
    private View commentLayout;
    private ImageView platformImage;
    private View detaLayout;
    private TextView platformText;
    private View menuCouponBuyLayout;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_goods_info;
    }

    @Override
    protected void initView()
    {
        CopyUtil.isBackground = true;

        CopyUtil.showDialog(that);

        hideStatusBarView();

        // On KitKat and later onCreate makes the window's status bar translucent, so content draws
        // under the status bar; status_bar_bg is sized to the bar height to fill that strip.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
            int statusBarHeight = AppUtils.getStatusBarHeight(that);
            findViewById(R.id.status_bar_bg).getLayoutParams().height = statusBarHeight;
        }

        mViewPager = (ViewPager) findViewById(R.id.pager_goods_image);
        mImageIndicatorView = (TextView) findViewById(R.id.tv_image_indicator);
        mGoodsNameView = (TextView) findViewById(R.id.tv_goods_name);
        mShareBtn = findViewById(R.id.btn_share);
        mNewPriceView = (TextView) findViewById(R.id.tv_new_price);
        mOldPriceView = (TextView) findViewById(R.id.tv_old_price);
        mSaleCountView = (TextView) findViewById(R.id.tv_sale_count);
        mCouponValueView = (TextView) findViewById(R.id.tv_coupon_value);
        mCouponLimitView = (TextView) findViewById(R.id.tv_coupon_limit);
        mExchangeBtn = (TextView) findViewById(R.id.btn_exchange);
        mGoBackBtn = findViewById(R.id.btn_go_back);
        mViewGoodsBtn = (TextView) findViewById(R.id.btn_view_detail);
        couponLayout = findViewById(R.id.couponLayout);
        btn_go_back_black = findViewById(R.id.btn_go_back_black);

        vipDesText = (TextView) findViewById(R.id.vipDesText);
        goVipBtn = (TextView) findViewById(R.id.goVipBtn);
        vipLayout = findViewById(R.id.vipLayout);
        updateVipBtn = findViewById(R.id.updateVipBtn);

        presaleLayout = findViewById(R.id.presaleLayout);
        bottomLayout = findViewById(R.id.bottomLayout);
        presaleTimeLayout = findViewById(R.id.presaleTimeLayout);
        presaleMoneyText = (TextView) findViewById(R.id.presaleMoneyText);
        payPresaleMoneyText = (TextView) findViewById(R.id.payPresaleMoneyText);
        presaleFeeMoneyText = (TextView) findViewById(R.id.presaleFeeMoneyText);
        presaleTimeText = (TextView) findViewById(R.id.presaleTimeText);
        posterAdImage = (ImageView) findViewById(R.id.posterAdImage);
        goHome = findViewById(R.id.goHome);
        maxBackFeeText = (TextView) findViewById(R.id.maxBackFeeText);
        btn_fav = findViewById(R.id.btn_fav);
        favImage = (ImageView) findViewById(R.id.favImage);
        favText = (TextView) findViewById(R.id.favText);
        menuNoCouponBuyText = (TextView) findViewById(R.id.menuNoCouponBuyText);
        menuCouponBuyText = (TextView) findViewById(R.id.menuCouponBuyText);

        buyBtn = findViewById(R.id.buyBtn);
        menuCouponBuyLayout = findViewById(R.id.menuCouponBuyLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        loadLayout = findViewById(R.id.loadLayout);
        recommTitleLayout = findViewById(R.id.recommTitleLayout);
        imageDetailLayout = (LinearLayout) findViewById(R.id.imageDetailLayout);
        sellerNameText = (TextView) findViewById(R.id.sellerNameText);
        sellerHeadImage = (ImageView) findViewById(R.id.sellerHeadImage);
        sellerLayout = findViewById(R.id.sellerLayout);
        commLayout = findViewById(R.id.commLayout);
        fanQuanText = (TextView) findViewById(R.id.fanQuanText);

        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        titleBgLayout = findViewById(R.id.titleBgLayout);
        actionTitle = (TextView) findViewById(R.id.actionTitle);
        shopDesText = (TextView) findViewById(R.id.shopDesText);
        shopDesLevelText = (TextView) findViewById(R.id.shopDesLevelText);
        sellerServerText = (TextView) findViewById(R.id.sellerServerText);
        sellerServerLevelText = (TextView) findViewById(R.id.sellerServerLevelText);
        postServerText = (TextView) findViewById(R.id.postServerText);
        postServerLevelText = (TextView) findViewById(R.id.postServerLevelText);
        commAvatar = (ImageView) findViewById(R.id.commAvatar);
        commName = (TextView) findViewById(R.id.commName);
        commContent = (TextView) findViewById(R.id.commContent);
        commNumText = (TextView) findViewById(R.id.commNumText);
        commentLayout = findViewById(R.id.commentLayout);
        platformImage = (ImageView) findViewById(R.id.platformImage);
        detaLayout = findViewById(R.id.detaLayout);
        platformText = (TextView) findViewById(R.id.platformText);
        //获取屏幕宽度
        int screenWidth = getScreenWidth() - AppUtils.dp2px(this, 20);

        //设置优惠券的高、宽  使用优惠券VIew的比例是4.5:1
        couponLayout.getLayoutParams().width = screenWidth;
        // Height keeps the 4.5:1 ratio with integer truncation, so the 1020px example gives 1020 /
        // 4.5 = 226px.
        couponLayout.getLayoutParams().height = (int)(screenWidth / 4.5f);

        mViewGoodsBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        //设置轮播占屏幕宽
        ViewGroup parent = (ViewGroup)mViewPager.getParent();
        // The pager's parent, not the pager, is resized: full width and a height equal to the
        // screen width in pixels, giving a square image area.
        ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = AppUtils.getScreenSize(this).x;

        // The bottom poster comes from dynamic config; when it is absent the image is hidden and
        // no click handler is attached.
        final FloatDlg bottomAd = AppConfig.getDynamicConfig().getDetail_poster_happy11();
        if (bottomAd == null)
        {
            posterAdImage.setVisibility(View.GONE);
        }else {
            posterAdImage.setVisibility(View.VISIBLE);
            // Poster height is one seventh of the padded width, about 145px in the 1020px example;
            // its width comes from the layout.
            posterAdImage.getLayoutParams().height = screenWidth / 7;
            ImageLoader.getInstance().loadImage(posterAdImage,
                    new GlideImageConfig.Builder().url(bottomAd.getImg())
                            .imageView(posterAdImage).errorPic(R.drawable.empty_image)
                            .placeholder(R.drawable.empty_image).build());

            posterAdImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap hands the poster's campaign data to HappyUtils.checkShow; the callback
                    // passed here is empty, so this class does nothing further after that dialog's
                    // click.
                    HappyUtils.getInstance(that).checkShow(bottomAd.getHappy11(), new HappyUtils.OnClickCallBack() {
                        @Override
                        public void onClick() {

                        }
                    });
                }
            });
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the looping pager position back to a 1-based image number using the goods
                // image count; with 3 images, position 16384 gives 16384 % 3 + 1 = 2, shown as
                // "2/3".
                int pictureNumber = position % mGoods.getSmall_images().size() + 1;
                mImageIndicatorView.setText(pictureNumber + "/" + mGoods.getSmall_images().size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //当商品的图片多于1张是显示数量
        mImageIndicatorView.setVisibility(View.GONE);

        mGoBackBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        btn_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favourite toggle runs only when the login check passes; the server's
                // d.action decides the new state and initFav draws it with a toast.
                if (UserHelper.isLogin(that,true)){

                    UserHttpManager.getInstance().favorite(mGoods, new AbstractHttpRepsonse() {
                        @Override
                        public void onSucces(Object object, boolean isCache) {
                            FavData baseEntity = (FavData )object;
                            // An s other than 1 is a failure; here its err_str is shown and the
                            // favourite button keeps its current look.
                            if (baseEntity.getS() != 1) {
                                showMsg(baseEntity.getErr_str());
                                return;
                            }
                            initFav(baseEntity.d.action,true);
                        }
                    });
                }
            }
        });

        ViewGroup.MarginLayoutParams backButtonParams = (ViewGroup.MarginLayoutParams) mGoBackBtn.getLayoutParams();
        // Because the translucent status bar lets content start at the top edge, the back button
        // is pushed down by the bar height, added to whatever top margin the layout already set.
        backButtonParams.topMargin += AppUtils.getStatusBarHeight(this);

        //分享
        mShareBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                shareCoupon();
            }
        });

        // The coupon strip starts the coupon claim flow in both its coupon and no-coupon looks;
        // without coupon_info exchange sends "0" as the amount.
        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestExchange();
            }
        });

        //获取商品信息
        mGoods = (GoodsInfo) getIntent().getSerializableExtra(EXTRA_GOODS_INFO);
        // The VIP strip text depends on whether the logged-in account has has_exchanged equal to
        // 1; the vipLayout click below uses the same test to choose between the invite and VIP
        // screens.
        if (AppConfig.getLoginAccount().getHas_exchanged() == 1){
            vipDesText.setText("分享会员特权，赚现金100元/人");
            goVipBtn.setText("立即赚钱");
        }else {
            vipDesText.setText("激活会员，享受专属100+特权");
            goVipBtn.setText("去激活");
        }

        goHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("taogg://taogg.com?res=home&page=index");
                InvokeControler.InvokeTTKVOD(that, uri, false);
            }
        });


        // Without goods the screen shows an error and finishes; everything in the else branch,
        // including adapter setup and all network requests, is skipped.
        if (mGoods == null)
        {
            showMessage("数据错误");
            finish();
        }else {

            // The adapter is bound to the lists field, which requestRecommData clears and refills
            // in place before notifying, so the same list object must stay attached to the
            // adapter.
            goodsAdapter = new HomeAdapter(this, lists);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            // Two-column grid with 5dp spacing between recommendation cards.
            recyclerView.addItemDecoration(new GridItemDecoration(AppUtils.dp2px(this, 5), false));
            goodsAdapter.bindToRecyclerView(recyclerView);

            goodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(that, GoodsInfoActivity.class);
                    // Each recommendation opens a fresh instance of this activity on top, passing
                    // the tapped GoodsInfo under the same extra key.
                    intent.putExtra(EXTRA_GOODS_INFO, lists.get(position));
                    startActivity(intent);
                }
            });

            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                    // The title bar fades in with scroll in steps; scrollY 250 falls in the "<=
                    // 300" band, giving info_title_color3 and alpha 0.5 for the title and dark
                    // back button, and anything above 400 is fully opaque.
                    if (scrollY <= 20){
                        titleBgLayout.setBackgroundColor(getResources().getColor(R.color.info_title_color6));
                        actionTitle.setAlpha(0f);
                        btn_go_back_black.setAlpha(0f);
                    }else if (scrollY <= 100){
                        titleBgLayout.setBackgroundColor(getResources().getColor(R.color.info_title_color5));
                        actionTitle.setAlpha(0.1f);
                        btn_go_back_black.setAlpha(0.1f);
                    }else if (scrollY <= 200){
                        titleBgLayout.setBackgroundColor(getResources().getColor(R.color.info_title_color4));
                        actionTitle.setAlpha(0.3f);
                        btn_go_back_black.setAlpha(0.3f);
                    }else if (scrollY <= 300){
                        titleBgLayout.setBackgroundColor(getResources().getColor(R.color.info_title_color3));
                        actionTitle.setAlpha(0.5f);
                        btn_go_back_black.setAlpha(0.5f);
                    }else if (scrollY <= 350){
                        titleBgLayout.setBackgroundColor(getResources().getColor(R.color.info_title_color2));
                        actionTitle.setAlpha(0.7f);
                        btn_go_back_black.setAlpha(0.7f);
                    }else if (scrollY <= 400){
                        titleBgLayout.setBackgroundColor(getResources().getColor(R.color.info_title_color1));
                        actionTitle.setAlpha(0.8f);
                        btn_go_back_black.setAlpha(0.8f);
                    }else if (scrollY <= 450){
                        titleBgLayout.setBackgroundColor(getResources().getColor(R.color.info_title_color));
                        actionTitle.setAlpha(1);
                        btn_go_back_black.setAlpha(1);
                    }else if (scrollY > 450){
                        titleBgLayout.setBackgroundColor(getResources().getColor(R.color.info_title_color));
                        actionTitle.setAlpha(1);
                        btn_go_back_black.setAlpha(1);
                    }
                }
            });

            commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mGoods != null){
                        Intent intent = new Intent(that,CommentActivity.class);
                        // The comment screen gets only the numeric item id, under the key
                        // "extraId".
                        intent.putExtra("extraId",mGoods.getItem_id());
                        startActivity(intent);
                    }
                }
            });

            vipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both targets need login; accounts with has_exchanged 1 go to InviteActivity,
                    // all others to VipActivity.
                    if (UserHelper.isLogin(that,true)){
                        if (AppConfig.getLoginAccount().getHas_exchanged() == 1){
                            goTargetActivity(InviteActivity.class);
                        }else {
                            goTargetActivity(VipActivity.class);
                        }
                    }
                }
            });
            updateVipBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The upgrade link comes from dynamic config and is opened through
                    // InvokeControler only when it is non-empty.
                    if (!TextUtils.isEmpty(AppConfig.getDynamicConfig().getUpdate_super_vip_link())){
                        InvokeControler.InvokeTTKVOD(that, Uri.parse( AppConfig.getDynamicConfig().getUpdate_super_vip_link()), false);
                    }
                }
            });

            // user_type 4 is the timed-purchase case and is always reloaded from the server; other
            // goods skip the network when the extra already has a title and at least one image.
            if (mGoods.getUser_type() == 4){
                //限时购
               requestTimeInfo();
            }else {
                // Goods passed with a title and images are rendered straight away; otherwise
                // requestInfo fetches the full record first, and both paths end in
                // fillingGoodsView.
                if (mGoods != null && !TextUtils.isEmpty(mGoods.getTitle()) && mGoods.getSmall_images().size() > 0){
                    fillingGoodsView();
                }else {
                    requestInfo();
                }
            }
        }
    }

    private void isFaved(){

        // Platform code for the favourite lookup: user_type 2 maps to 2, 3 to 3, and every other
        // type, including 0, 1 and 4, to 1.
        int platform = 1;
        if (mGoods.getUser_type() == 2){
            platform = 2;
        }else if (mGoods.getUser_type()==3){
            platform = 3;
        }

        // Only an s of 1 updates the favourite button, and it does so without a toast; any other
        // response leaves the look set by the layout.
        GoodsHttpManager.getInstance().isFaved(mGoods.getItem_id(), platform, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object object, boolean isCache) {
                IsFavedData baseEntity = (IsFavedData)object;
                if (baseEntity.getS() == 1) {
                    initFav(baseEntity.d.is_faved,false);
                }
            }
        });
    }

    /**
     * action 1 means favourited; every other value is drawn as not favourited. isToast is true
     * only for the user's own toggle, so the initial lookup updates the button silently.
     */
    private void initFav(int action, boolean isToast){
        if (action == 1){
            if (isToast)
            showMsg("收藏成功");
            favText.setText("已收藏");
            favText.setTextColor(getResources().getColor(R.color.colorAccent));
            favImage.setImageResource(R.drawable.ic_fav_true);
        }else {
            if (isToast)
            showMsg("已取消收藏");
            favText.setText("收藏");
            favText.setTextColor(getResources().getColor(R.color.text_content_color));
            favImage.setImageResource(R.drawable.ic_my_menu_fav);
        }
    }

    private void requestTimeInfo(){
        // The timed-purchase lookup uses getId, not item_id, and on success replaces mGoods with
        // the returned item before filling the view; on failure only the error is shown and the
        // page stays unfilled.
        GoodsHttpManager.getInstance().timeTickInfo(mGoods.getId(), new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object object, boolean isCache) {

                TimeTickInfoData baseEntity = (TimeTickInfoData) object;
                if (baseEntity.getS() != 1) {
                    showMsg(baseEntity.getErr_str());
                    return;
                }

                mGoods = baseEntity.d.item;
                fillingGoodsView();
            }
        });
    }

    private void requestInfo(){
        // When item_id is 0 the request key falls back to the item URL, so the key is either a
        // String or a boxed number; requestRecommData builds its key the same way.
        Object key = mGoods.getItem_id() == 0 ? mGoods.getItem_url(): mGoods.getItem_id();

        GoodsHttpManager.getInstance().itemByKey(key, mGoods.getUser_type(), new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object object, boolean isCache) {

                GoodsInfoData baseEntity = (GoodsInfoData) object;
                if (baseEntity.getS() != 1) {
                    showMessage(baseEntity.getErr_str());
                } else {
                    // A successful response with no goods data is treated as an expired item, so
                    // the screen closes after the notice.
                    if (baseEntity.getD().getData() == null) {
                        showMsg("该商品已过期");
                        finish();
                    } else {
                        // The user_type the page was opened with is copied onto the returned goods
                        // before they replace mGoods, so every later platform branch uses that
                        // type.
                        baseEntity.getD().getData().setUser_type(mGoods.getUser_type());
                        mGoods = baseEntity.getD().getData();
                        fillingGoodsView();
                    }
                }
            }
        });
    }

    private void requestRecommData(){
        // Recommendations are fetched only for user_type 0 and 1; for other platforms the
        // recommendation area stays as the layout left it.
        if (mGoods == null || !(mGoods.getUser_type() == 1 || mGoods.getUser_type() == 0)){
            return;
        }
        Object key = mGoods.getItem_id() == 0 ? mGoods.getItem_url(): mGoods.getItem_id();

        // loadLayout is shown before the request and hidden at the start of onSucces, before the
        // status check, so a failed status still hides it.
        loadLayout.setVisibility(View.VISIBLE);

        GoodsHttpManager.getInstance().recommendListByKey(key, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object object, boolean isCache) {
                loadLayout.setVisibility(View.GONE);
                RecommendListByKeyData baseEntity = (RecommendListByKeyData) object;
                if (baseEntity.getS() != 1) {
                    showMessage(baseEntity.getErr_str());
                    return;
                }
                // The adapter's list is refilled in place, and the title row is shown only when at
                // least one recommendation arrived.
                lists.clear();
                lists.addAll(baseEntity.getD().getData());

                if (lists.size() == 0){
                    recommTitleLayout.setVisibility(View.GONE);
                }else {
                    recommTitleLayout.setVisibility(View.VISIBLE);
                }
                goodsAdapter.notifyDataSetChanged();
            }
        });
    }
    @Override
    protected boolean isShowToolBar()
    {
        // This page hides the base toolbar and draws its own title bar, titleBgLayout, whose
        // colour the scroll listener drives.
        return false;
    }

    HomeAdapter goodsAdapter;
    List<GoodsInfo> lists = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The translucent status bar is requested before super.onCreate, ahead of anything the
        // base class does with the window; initView then sizes status_bar_bg and the back button
        // to match.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Display options for the long detail pictures: empty_image stands in for missing, failed and
     * loading images, results are cached on disk and in memory, and decoding uses ARGB_8888 with
     * EXIF orientation applied. A new options object is built for each picture.
     */
    public DisplayImageOptions imageOption(){

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.empty_image);
        builder.showImageOnFail(R.drawable.empty_image);
        builder.showImageOnLoading(R.drawable.empty_image);
        builder.cacheOnDisk(true);
        builder.cacheInMemory(true);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.considerExifParams(true);

        return builder.build();
    }

    /**
     * Guards the view log so it is sent only once per activity instance.
     */
    boolean isViewLogged = false;
    /**
     * Each call builds a new pager adapter and sets, rather than adds, every click listener, so
     * the second call after the override merge replaces the first binding instead of stacking on
     * it.
     */
    private void initData()
    {
        if (mGoods != null)
        {
            //记录商品点击 (once per visit, although initData can run twice)
            if (!isViewLogged) {
                isViewLogged = true;
                LogHttpManager.getInstance().viewGoods(that,mGoods);
            }
            //商品图片详情
            if (mGoods.getSmall_images() != null)
            {

                if (mGoods.getDetail_banner_happy11() != null && !mGoods.getSmall_images().contains(mGoods.getDetail_banner_happy11().getImg())){
                    // This inserts the campaign banner at the front of the goods' own image list
                    // once: initData can run twice per load (from fillingGoodsView and again after
                    // the override merge, whose goods keep the list with the banner already in it).
                    mGoods.getSmall_images().add(0,mGoods.getDetail_banner_happy11().getImg()) ;
                }

                //添加图片地址
                ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(that, mGoods.getSmall_images());
                setGoodsImageAdapter(imagePagerAdapter);

                if (mGoods.getSmall_images().size() > 1)
                {
                    // The pager starts at the largest multiple of the image count not above 16383,
                    // which sits near the middle of the virtual range so the user can swipe both
                    // ways; with 5 images that is 16383 / 5 * 5 = 16380, and 16380 % 5 = 0, the
                    // first image.
                    mViewPager.setCurrentItem(16383 / mGoods.getSmall_images().size() * mGoods.getSmall_images().size(), false);
                }
            }


            // The two leading spaces give the span characters to work on: index 0 is replaced by
            // the platform icon and index 1 stays as the gap before the title.
            SpannableString spannableString = new SpannableString("  " + mGoods.getTitle());
            // The price label follows user_type; type 4 or any other value leaves the label as the
            // layout set it.
            if (mGoods.getUser_type() == 0){
                platformText.setText("淘宝价 ");
            }else if (mGoods.getUser_type() == 1){
                platformText.setText("天猫价 ");
            }else if (mGoods.getUser_type() == 2){
                platformText.setText("京东价 ");
            }else if (mGoods.getUser_type() == 3){
                platformText.setText("拼多多 ");
            }
            platformImage.setImageDrawable(HomeAdapter.getPlaformTip(that,mGoods.getUser_type()));
            spannableString.setSpan(new RecommendAdapter.VerticalImageSpan(HomeAdapter.getPlaformTip(that,mGoods.getUser_type())), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mGoodsNameView.setText(spannableString);

            // The final price goes through the shared price formatter at size 20, and the original
            // price beside it is drawn struck through.
            mNewPriceView.setText(AppUtils.makeGoodsPriceSpannableString("￥" + mGoods.getZk_final_price(), 20));
            mOldPriceView.setText("￥" + mGoods.getOrigin_price());
            mOldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            mSaleCountView.setText("已售" + HomeAdapter.initNum(mGoods.getVolume()));
            // A coupon counts only when it exists and its amount is not the literal string "0".
            // The buy button's click handler and the presale tap target below use the same test.
            if (mGoods.getCoupon_info() != null && !"0".equals(mGoods.getCoupon_info().getCoupon_amount()))
            {
                couponLayout.setBackgroundResource(R.drawable.coupon_imge_true);
                mExchangeBtn.setVisibility(View.VISIBLE);

                // An amount of "10" becomes "10元优惠券"; the limit line joins the coupon start and
                // end times with " - ".
                String couponValueText = mGoods.getCoupon_info().getCoupon_amount() + "元优惠券";
                mCouponValueView.setText(couponValueText);
                mCouponLimitView.setText("使用期限：" + mGoods.getCoupon_info().getCoupon_start_time() + " - " + mGoods.getCoupon_info().getCoupon_end_time());

                // With a coupon, the bottom bar shows the coupon-buy button carrying the final
                // price at size 16 and hides the plain buy button; the voucher hint is hidden too.
                menuCouponBuyText.setText(AppUtils.makeGoodsPriceSpannableString("￥" + mGoods.getZk_final_price(), 16));
                buyBtn.setVisibility(View.GONE);
                menuCouponBuyLayout.setVisibility(View.VISIBLE);
                couponLayout.setVisibility(View.VISIBLE);

                fanQuanText.setVisibility(View.GONE);

                // Presale goods use a different coupon background and limit text; the presale branch
                // below also hides the coupon-buy bar, whatever the coupon branch set.
                if (mGoods.getPresale() != null){
                    couponLayout.setBackgroundResource(R.drawable.presale_coupon_imge_true);
                    //定金不参与优惠券使用
                    mCouponLimitView.setText("付尾款时可用");
                }
            }else {
                try {
                    // Without a coupon a voucher of 10% of the final price is promised, rounded up
                    // and at least 5; a price of "39.9" gives ceil(3.99) = 4, raised to 5, while
                    // "88" gives 9. If the price does not parse, the text keeps its previous value
                    // but is still made visible.
                    int voucherAmount = (int) Math.ceil(Float.parseFloat( mGoods.getZk_final_price()) * 0.1f);
                    fanQuanText.setText("返" + Math.max(voucherAmount,5) + "元抵用券");
                }catch (Exception e){
                    e.printStackTrace();
                }
                fanQuanText.setVisibility(View.VISIBLE);
                couponLayout.setVisibility(View.VISIBLE);

                menuCouponBuyLayout.setVisibility(View.GONE);
                buyBtn.setVisibility(View.VISIBLE);

                // The coupon strip stays visible in the no-coupon case, switched to the empty
                // background with greyed "sold out" texts and no exchange button.
                couponLayout.setBackgroundResource(R.drawable.coupon_imge_false);
                mExchangeBtn.setVisibility(View.GONE);
                mCouponLimitView.setText("来晚了一步");
                mCouponValueView.setText("该商品券已领完");
                mCouponLimitView.setTextColor(getResources().getColor(R.color.coupon_text_color_gone));
                mCouponValueView.setTextColor(getResources().getColor(R.color.coupon_text_color_gone));
            }
            //最高返利

            maxBackFeeText.setText(""+ MoneyUtil.formatMoney(mGoods.getCommission_fee()));

            menuNoCouponBuyText.setText(AppUtils.makeGoodsPriceSpannableString("赚￥" + MoneyUtil.formatMoney(mGoods.getCommission_fee()), 16));

            if (mGoods.getPresale() == null){
                presaleLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                presaleTimeLayout.setVisibility(View.GONE);
            }else {

                presaleLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                menuCouponBuyLayout.setVisibility(View.GONE);
                presaleTimeLayout.setVisibility(View.VISIBLE);

                // The deposit appears twice: plain in presaleMoneyText, and as "定金￥" plus the
                // amount through makePresaleText at size 16 on the pay button.
                String cost = "定金￥" + mGoods.getPresale().getDeposit();
                presaleMoneyText.setText(String.valueOf(mGoods.getPresale().getDeposit()));
                payPresaleMoneyText.setText(AppUtils.makePresaleText(cost,16));
                presaleFeeMoneyText.setText(mGoods.getPresale().getDiscount_fee_text());

                // The presale time line is shown only when the presale carries a non-empty time
                // string.
                if (!TextUtils.isEmpty(mGoods.getPresale().getTime_string())){
                    presaleTimeText.setText(mGoods.getPresale().getTime_string());
                    presaleTimeText.setVisibility(View.VISIBLE);
                }else {
                    presaleTimeText.setVisibility(View.GONE);
                }
            }

            // One listener serves the view-detail link, the plain buy button and, when there is no
            // coupon, the presale tap target. Only the buy button first reports a zero-amount use
            // to the server, with no response listener; every path then opens the goods on its
            // platform and logs the visit.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (v.getId() == R.id.buyBtn){
                        if (mGoods.getCoupon_info() == null ||
                                "0".equals(mGoods.getCoupon_info().getCoupon_amount())){

                            if (mGoods.getUser_type() == 2){
                                // JD goods report through userForJd with an empty coupon link; all
                                // other platforms use integralUse with the goods' ref.
                                GoodsHttpManager.getInstance().userForJd(mGoods.getItem_id(),"0",mGoods.getItem_url(),"",null);
                            }else {
                                GoodsHttpManager.getInstance().integralUse(mGoods.getItem_id(), "0", mGoods.getRef(), null);
                            }
                        }
                    }

                    // The platform choice mirrors openCouponPage: 2 opens JD by item id, 3 opens
                    // the PDD mobile goods page built from the item id, and everything else opens
                    // the Taobao detail.
                    if (mGoods.getUser_type() == 2){
                        OpenJdUtil.openJdDetail(that,mGoods.getItem_id() + "");
                    }else if (mGoods.getUser_type() == 3){
                        OpenJdUtil.openPddPage(that,"https://mobile.yangkeduo.com/goods.html?goods_id="+mGoods.getItem_id());
                    }
                    else {
                        OpenJdUtil.openTaoBaoDetail(that,mGoods.getItem_id() + "");
                    }

                    LogHttpManager.getInstance().logGoodsInfo(that,mGoods);
                }
            };
            mViewGoodsBtn.setOnClickListener(onClickListener);
            buyBtn.setOnClickListener(onClickListener);
            // Without a coupon the presale tap target opens the goods the same way the buy button
            // does; with a coupon it starts the coupon claim instead.
            if (mGoods.getCoupon_info() == null ||
                    "0".equals(mGoods.getCoupon_info().getCoupon_amount())){
                presaleTimeLayout.setOnClickListener(onClickListener);
            }else {
                presaleTimeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestExchange();
                    }
                });
            }
            // The coupon-buy bar always goes through requestExchange, so it gets the same
            // campaign, login and auth checks as the coupon strip.
            menuCouponBuyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //领券购买

                    requestExchange();
                }
            });
        }
    }

    /**
     * Starts the favourite lookup and, for Taobao and Tmall goods, the detail and recommendation
     * requests, then renders at once with initData. The detail result arrives later and may merge
     * override fields into mGoods and render a second time.
     */
    private void fillingGoodsView(){

        if (mGoods != null){

            isFaved();
            if (mGoods.getUser_type() == 0 || mGoods.getUser_type() == 1){
                //获取商品详情页

                InfoRequest.getInfo(that,mGoods.getItem_id(), new AbstractHttpRepsonse() {
                    @Override
                    public void onSucces(Object object, boolean isCache) {

                        TbDetailData tbDetailData = (TbDetailData) object;
                        if (tbDetailData.getS() != 1){
                            showMsg(tbDetailData.getErr_str());
                            return;
                        }else {

                            if (tbDetailData.getD() != null){

                                try {

                                    // Both objects go through GoodsInfo.tojson, each override key
                                    // is written onto the goods JSON, and the result is parsed
                                    // back into a new GoodsInfo. Values are stored through
                                    // String.valueOf, so a number 12 becomes "12" and a nested
                                    // object becomes its JSON text; an override of {"title":"A"}
                                    // changes only the title.
                                    if (tbDetailData.getD().override != null){

                                        JSONObject overrideJson = new JSONObject(GoodsInfo.tojson(tbDetailData.getD().override));
                                        JSONObject goodsJson = new JSONObject(GoodsInfo.tojson(mGoods));

                                        try
                                        {
                                            Iterator<?> it = overrideJson.keys();
                                            String key,value;
                                            while (it.hasNext())
                                            {
                                                key = String.valueOf(it.next());
                                                value = String.valueOf(overrideJson.get(key));
                                                goodsJson.put(key, value);
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                            mGoods = GoodsInfo.toGoodsInfo(goodsJson.toString());
                                            initData();
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                if (tbDetailData.getD().seller == null){
                                    sellerLayout.setVisibility(View.GONE);
                                }else {
                                    sellerLayout.setVisibility(View.VISIBLE);
                                    sellerNameText.setText(tbDetailData.getD().seller.shop_name);
                                    // Seller avatar: all four corners rounded by 3dp, requested at
                                    // 300x300, with every cache variant kept on disk.
                                    RoundedCornersTransform transform = new RoundedCornersTransform(that, AppUtils.dp2px(that, 3));
                                    transform.setNeedCorner(true, true, true, true);//四个圆角
                                    RequestOptions options = RequestOptions.bitmapTransform(transform);

                                    Glide.with(sellerHeadImage)
                                            .asDrawable()
                                            .load(tbDetailData.getD().seller.avatar)
                                            .apply(options
                                                    .error(R.drawable.empty_image)
                                                    .override(300, 300)
                                                    .placeholder(R.drawable.empty_image)
                                                    .diskCacheStrategy(DiskCacheStrategy.ALL))
                                            .into(sellerHeadImage);

                                    // The three rating rows follow one pattern: a label with its
                                    // score, then the level text on a separate view.
                                    shopDesText.setText("宝贝描述  " + tbDetailData.getD().seller.evaluates.desc.score);
                                    shopDesLevelText.setText(""+tbDetailData.getD().seller.evaluates.desc.level_txt);

                                    sellerServerText.setText("卖家服务  " + tbDetailData.getD().seller.evaluates.serv.score);
                                    sellerServerLevelText.setText(""+tbDetailData.getD().seller.evaluates.serv.level_txt);

                                    postServerText.setText("物流服务  " + tbDetailData.getD().seller.evaluates.post.score);
                                    postServerLevelText.setText(""+tbDetailData.getD().seller.evaluates.post.level_txt);
                                }
                                // The review block is hidden when there is no rate data or its
                                // total is 0; otherwise it shows one review and the total in
                                // parentheses, such as "(128)".
                                if (tbDetailData.getD().rate_purview == null || tbDetailData.getD().rate_purview.total_count == 0) {
                                    commLayout.setVisibility(View.GONE);
                                }else {
                                    commLayout.setVisibility(View.VISIBLE);
                                    ImageLoader.getInstance().loadImage(that, commAvatar, GlideImageConfig.builder().imageView(commAvatar).url(tbDetailData.getD().rate_purview.purview.user_head_pic).build());
                                    commName.setText(tbDetailData.getD().rate_purview.purview.user_nick);
                                    commContent.setText(tbDetailData.getD().rate_purview.purview.feedback);
                                    commNumText.setText("(" + tbDetailData.getD().rate_purview.total_count + ")");
                                }

                                if (tbDetailData.getD().detail_pics == null || tbDetailData.getD().detail_pics.size() <= 0) {
                                    detaLayout.setVisibility(View.GONE);
                                }else {
                                    detaLayout.setVisibility(View.VISIBLE);

                                    //先清空View
                                    imageDetailLayout.removeAllViews();
                                    for (String imageUrl : tbDetailData.getD().detail_pics){
                                        // Each ImageView is added before its bitmap loads, so
                                        // pictures keep list order whatever order the downloads
                                        // finish in.
                                        ImageView imageView = new ImageView(that);
                                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                        imageDetailLayout.addView(imageView);
                                        // This loadImage call is not tied to a view, so the bitmap
                                        // is set by hand in onLoadingComplete; a failed or
                                        // cancelled load leaves that view empty.
                                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(imageUrl, imageOption(), new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {

                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                                imageView.setImageBitmap(loadedImage);

                                                // Width is the screen minus 20dp and height keeps
                                                // the bitmap's aspect ratio: a 750x1000 bitmap at
                                                // 1020px wide gives 1000 / 750 = 1.333 and a height
                                                // of 1360px.
                                                int imageWidth = getScreenWidth() - AppUtils.dp2px(that,20);

                                                imageView.getLayoutParams().width = imageWidth;

                                                float heightRatio = loadedImage.getHeight() * 1f / loadedImage.getWidth();

                                                int imageHeight = (int) (heightRatio * imageWidth);
                                                imageView.getLayoutParams().height = imageHeight;
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {

                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                });

                // Recommendations are requested alongside the detail and only for types 0 and 1,
                // which requestRecommData checks again itself.
                requestRecommData();
            }
            // Runs for every platform with the goods as they are now, before any detail response
            // has arrived.
            initData();
        }
    }


    private void setGoodsImageAdapter(PagerAdapter adapter)
    {
        // A null adapter hides the whole gallery area; otherwise the gallery is shown and the
        // counter appears only when the adapter reports more than one page.
        if (adapter == null)
        {
            ((ViewGroup) mViewPager.getParent()).setVisibility(View.GONE);
        }
        else
        {
            ((ViewGroup) mViewPager.getParent()).setVisibility(View.VISIBLE);
            mViewPager.setAdapter(adapter);
            if (adapter.getCount() > 1)
            {
                mImageIndicatorView.setVisibility(View.VISIBLE);
                mImageIndicatorView.setText("1/" + adapter.getCount());
            }else {
                mImageIndicatorView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 详情图片滚动适配器
     */
    class ImagePagerAdapter extends PagerAdapter
    {
        /**
         * One ImageView per URL, filled a second time when there are 2 or 3 URLs; pages cycle
         * through this list.
         */
        private List<ImageView> mImageViews;
        private Context mContext;

        public ImagePagerAdapter(Context context, List<String> picUrls)
        {
            mContext = context;
            mImageViews = new ArrayList<>();
            initImageViews(picUrls);
        }

        /**
         * Each view starts loading at once and gets a click handler that opens the campaign dialog
         * only when its URL is the detail banner image.
         */
        private void initImageViews(final List<String> picUrls)
        {
            for (int i=0;i<picUrls.size();i++)
            {
                ImageView imageView = new ImageView(mContext);
                ImageLoader.getInstance().loadImage(that, imageView, GlideImageConfig.builder().imageView(imageView).url(picUrls.get(i)).build());
                mImageViews.add(imageView);
                final int index = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The captured index is the URL index, so a repeated view checks the
                            // same URL as its original; any failure in the check is caught and
                            // only logged.
                            if (mGoods.getDetail_banner_happy11() != null && picUrls.get(index).equals(mGoods.getDetail_banner_happy11().getImg())){
                                HappyUtils.getInstance(that).checkShow(mGoods.getDetail_banner_happy11().getHappy11(),null);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }

            //当图片少于4张时 多加载一遍
            if (mImageViews.size() > 1 && mImageViews.size() < 4){
                initImageViews(picUrls);
            }
        }

        @Override
        public int getCount()
        {
            // 0 or 1 view gives a plain pager of that size; more views give 32767 virtual pages
            // that cycle through the list.
            return mImageViews.size() <= 1 ? mImageViews.size() : 32767;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The position wraps onto the view list; with 2 images (4 views) the start position
            // 16382 maps to 16382 % 4 = 2, the repeat of the first image.
            ImageView imageView = mImageViews.get(position % mImageViews.size());
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Removing the view lets it be added again when its position comes back into range.
            container.removeView((View) object);
        }
    }
    /**
     * 分享优惠券
     */
    private void shareCoupon()
    {
        // Sharing needs a passed login check and loaded goods; ShareActivity receives the goods
        // under "extraGoods".
        if (UserHelper.isLogin(that,true)){
            if (mGoods != null){
                Intent intent = new Intent(that, ShareActivity.class);
                intent.putExtra("extraGoods",mGoods);
                startActivity(intent);
            }
        }
    }

    private void requestExchangeEmit(){
        // The if-else below is the body of this login check, so nothing happens when the check
        // fails. Taobao and Tmall goods also need a Taobao uid above 0; without it the auth dialog
        // is shown instead, and its button starts the Taobao authorization, whose result returns
        // through onActivityResult.
        if (UserHelper.isLogin(that,true))

            if ((mGoods.getUser_type() == 1 || mGoods.getUser_type() == 0) && AppConfig.getLoginAccount().getTb_uid() <= 0){

                new TaoBaoAuthDialog.Builder(that).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserHelper.addTaoBaoAuth(that);
                    }
                }).create().show();
            }else {
                exchange(couponUseListener);
            }
    }

    private void requestExchange(){
        // When dynamic config has an exchange-button campaign, the claim runs only from that
        // campaign's click callback; isShowLeftClose is set to 1 on the shared config object
        // before each show.
        if (AppConfig.getDynamicConfig().getExchange_btn_happy11() != null){
            AppConfig.getDynamicConfig().getExchange_btn_happy11().action.getData().setIsShowLeftClose(1);

            HappyUtils.getInstance(that).checkShow(AppConfig.getDynamicConfig().getExchange_btn_happy11(), new HappyUtils.OnClickCallBack() {
                @Override
                public void onClick() {
                    requestExchangeEmit();
                }
            });
        }else {
            requestExchangeEmit();
        }
    }

    /**
     * Coupon links open on the goods' platform: 2 in JD, 3 in PDD, everything else as a Taobao
     * URL.
     */
    private void openCouponPage(String link){

        if (mGoods.getUser_type() == 2){
            OpenJdUtil.openJdPage(that,link);
        }else if (mGoods.getUser_type() == 3){
            OpenJdUtil.openPddPage(that,link);
        }
        else {
            OpenJdUtil.openTaoBaoByUrl(that,link);
        }
    }
    /**
     * 兑现优惠券
     */
    private void exchange(OnHttpResponseListener listener) {
        // isRequest blocks a second exchange call while one is in flight. Every path of
        // couponUseListener clears it, so a request that never calls back leaves the coupon button
        // inert for the life of this activity.
        if (!isRequest){
            isRequest = true;

            // Without coupon_info the amount sent is "0"; JD also sends the item URL and the
            // coupon link (empty when absent), PDD only the id and amount, and every other
            // platform the goods' ref.
            if (mGoods.getUser_type() == 2) {
                GoodsHttpManager.getInstance().userForJd(mGoods.getItem_id(), mGoods.getCoupon_info() == null ? "0" : mGoods.getCoupon_info().getCoupon_amount(), mGoods.getItem_url(), mGoods.getCoupon_info() == null ? "" : mGoods.getCoupon_info().getLink(), listener);
            } else if(mGoods.getUser_type() == 3) {
                GoodsHttpManager.getInstance().useForPdd(mGoods.getItem_id(),mGoods.getCoupon_info() == null ? "0" : mGoods.getCoupon_info().getCoupon_amount(),listener);
            }
            else {
                GoodsHttpManager.getInstance().integralUse(mGoods.getItem_id(), mGoods.getCoupon_info() == null ? "0" : mGoods.getCoupon_info().getCoupon_amount(), mGoods.getRef(), listener);
            }
        }
    }
    /**
     * Result handler for exchange; each of its callbacks clears isRequest before anything else.
     */
    OnHttpResponseListener couponUseListener = new OnHttpResponseListener()
    {
        @Override
        public void onSucces(Object object, boolean isCache)
        {
            isRequest = false;
            IntegraluseData baseEntity = (IntegraluseData) object;
            if (baseEntity.getS() != 1)
            {
                showMsg(baseEntity.getErr_str());
            }else {
                if (baseEntity.getD() != null) {
                    LunchDialogData reward_dialog = baseEntity.getD().getReward_dialog();
                    // A reward dialog flagged open with data takes over: it is shown without a
                    // close button and the coupon page is not opened.
                    if (reward_dialog != null && reward_dialog.getIs_open() == 1 && reward_dialog.getData() != null) {
                        SaleDialog saleDialog = new SaleDialog.Builder(that).setHideClose(true).setLunchDialogData(reward_dialog).create();
                        saleDialog.show();
                        return;
                    }
                }

                // A successful status that still carries err_str is only displayed; the coupon
                // page opens only when err_str is empty.
                if (!TextUtils.isEmpty(baseEntity.getErr_str())){
                    showMessage(baseEntity.getErr_str());
                }else {
                    // The key joins user id and item id as text, so user 12 and item 345 give
                    // "12345".
                    exchangeMap.put("" + AppConfig.getUserId() + mGoods.getItem_id(),true);

                    JifenUtil.saveIsFavChange();

                    // Prefers the server-returned coupon link and falls back to the goods URL.
                    // openCouponPage picks the platform opener from user_type.
                    if (baseEntity.getD() != null && !TextUtils.isEmpty(baseEntity.getD().getLink())) {
                        openCouponPage(baseEntity.getD().getLink());
                    }else {
                        openCouponPage(mGoods.getItem_url());
                    }

                    LogHttpManager.getInstance().logGoodsInfo(that,mGoods);
                    // The analytics event "__receive_coupon" carries the coupon amount, "0" when
                    // the goods have no coupon.
                    Map<String, String> map = new HashMap<>();
                    map.put("amount", mGoods.getCoupon_info() == null ? "0" : mGoods.getCoupon_info().getCoupon_amount());
                    MobclickAgent.onEvent(that, "__receive_coupon", map);
                }
            }
        }

        @Override
        public void onError(String error)
        {
            isRequest = false;
        }

        @Override
        public void onNetDisconnect()
        {
            isRequest = false;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //淘宝授权回调
        CallbackContext.onActivityResult(this, requestCode, resultCode, data);
    }
}
