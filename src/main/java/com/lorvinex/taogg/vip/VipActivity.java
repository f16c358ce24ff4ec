/*
 * Shows the VIP membership page: a toolbar with a recharge entry, the member's saved discount
 * total, balance and expiry, and server-loaded benefit categories. initView binds the views and
 * listeners and then calls requestData to fetch the VIP index; that request in turn calls
 * requestMoney for the balance and expiry. onResume picks the member or non-member layout from the
 * stored has_exchanged flag each time the page returns, so the page reflects a recharge. Each
 * benefit category is inflated into listLayout with a four-column NavAdapter grid whose items open
 * their link through InvokeControler.
 */
package com.lorvinex.taogg.vip;

import android.content.Intent;
import android.net.Uri;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.VipHttpManager;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.core.activities.ExchangeActivity;
import com.lorvinex.taogg.entity.IndexCombine;
import com.lorvinex.taogg.entity.LoginData;
import com.lorvinex.taogg.entity.UserInfo;
import com.lorvinex.taogg.entity.VipIndexData;
import com.lorvinex.taogg.home.JifenUtil;
import com.lorvinex.taogg.home.QuanActivity;
import com.lorvinex.taogg.imageloader.ImageLoader;
import com.lorvinex.taogg.imageloader.glide.GlideImageConfig;
import com.lorvinex.taogg.invite.InviteActivity;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.utils.InvokeControler;
import com.lorvinex.taogg.utils.MoneyUtil;
import com.lorvinex.taogg.utils.TimeUtils;
import com.lorvinex.taogg.widget.AppToolBar;

import java.util.Date;
import java.util.List;

public class VipActivity extends BaseActivity {

    TextView jfText;
    TextView jfTime;
    TextView moneyText1;
    TextView moneyText2;
    TextView userName;
    LinearLayout listLayout;
    View unLogView;
    TextView bottomBtn;
    View vipLogLayout;
    View expreLayout;
    TextView expreText;
    View jfLayout;
    /**
     * Card container; setLimitTime sets its height to 180dp when the expiry notice shows and to
     * 150dp otherwise.
     */
    View cardLayout;
    View vipMoneyListBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.vip_black_color;
    }

    @Override
    protected void initView() {
        setActionBgColor(R.color.vip_black_color);
        mToolBar.setTitleColor(R.color.white);
        mToolBar.setBackResource(R.drawable.qrcode_back_icon);

        setDarkStatusBar();

        setActionTitle("尊享会员");
        // The right menu item opens ExchangeActivity for recharging.
        setActionRightMenu(new AppToolBar.ActionMenuItem(0, "充值", getResources().getColor(R.color.white)), new AppToolBar.ActionMenuOnClickListener() {
            @Override
            public void onItemClick(AppToolBar.ActionMenuItem item) {
                goTargetActivity(ExchangeActivity.class);
            }
        });

        jfText = findViewById(R.id.jfText);
        jfTime = findViewById(R.id.jfTime);
        moneyText1 = findViewById(R.id.moneyText1);
        moneyText2 = findViewById(R.id.moneyText2);
        listLayout = findViewById(R.id.listLayout);
        unLogView = findViewById(R.id.unLogView);
        bottomBtn = findViewById(R.id.bottomBtn);
        vipLogLayout = findViewById(R.id.vipLogLayout);
        expreLayout = findViewById(R.id.expreLayout);
        cardLayout = findViewById(R.id.cardLayout);
        expreText = findViewById(R.id.expreText);
        jfLayout = findViewById(R.id.jfLayout);
        userName = findViewById(R.id.userName);
        vipMoneyListBtn = findViewById(R.id.vipMoneyListBtn);

        // Members (has_exchanged == 1) go to the invite screen and others go to recharge, matching
        // the button text set in onResume.
        bottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( AppConfig.getLoginAccount().getHas_exchanged() == 1 ){
                    goTargetActivity(InviteActivity.class);
                }else{
                    startActivity(new Intent(that,ExchangeActivity.class));
                }
            }
        });

        vipMoneyListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTargetActivity(VipMoneyListActivity.class);
            }
        });

        jfLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTargetActivity(QuanActivity.class);
            }
        });
        expreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTargetActivity(InviteActivity.class);
            }
        });

        // Reads the stored account directly, so this screen expects a logged-in user.
        userName.setText(AppConfig.getLoginAccount().getNickname());
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Running this on every resume rather than once in initView lets a return from
        // ExchangeActivity show a changed has_exchanged value.
        if( AppConfig.getLoginAccount().getHas_exchanged() == 1 ){
            unLogView.setVisibility(View.GONE);
            vipLogLayout.setVisibility(View.VISIBLE);
            jfLayout.setVisibility(View.VISIBLE);

            bottomBtn.setText("分享尊享特权，赚现金100元/个");
        }else{
            unLogView.setVisibility(View.VISIBLE);
            vipLogLayout.setVisibility(View.GONE);
            jfLayout.setVisibility(View.GONE);

            bottomBtn.setText("去充值激活会员");
        }
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    private void requestData() {
        VipHttpManager.getInstance().vipIndex(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object object, boolean useCache) {
                VipIndexData data = (VipIndexData) object;
                if (data.getS() != 1) {
                    showMessage(data.getErr_str());
                    return;
                }

                // Balance and expiry are fetched only after the index request succeeds with s ==
                // 1.
                requestMoney(false);
                String discountDigits = String.valueOf(data.d.discount_fee);

                // discount_fee is in cents and is split into a yuan part and a two-digit cent
                // part. For example, 0 gives 0 and .00元, 5 gives 0 and .05元, 45 gives 0 and .45元,
                // and 1234 gives 12 and .34元.
                if( data.d.discount_fee == 0 ){
                    moneyText1.setText("0");
                    moneyText2.setText(".00元");
                }else if( data.d.discount_fee <= 99 ){
                    moneyText1.setText("0");
                    // 金额以分为单位，不足两位时补零
                    if( data.d.discount_fee > 0 && data.d.discount_fee < 10 ){
                        moneyText2.setText(".0"+discountDigits+"元");
                    }else{
                        moneyText2.setText("."+discountDigits+"元");
                    }
                }else{
                    // Above 99 the string has at least three digits, so the last two are cents and
                    // the rest are yuan.
                    moneyText1.setText(discountDigits.substring(0,discountDigits.length()-2));
                    moneyText2.setText("."+discountDigits.substring(discountDigits.length()-2,discountDigits.length()));
                }

                createItem(data.d.user_vip_purview);
            }
        });
    }

    /**
     * Rebuilds the category list from scratch; clearing first keeps repeated calls from stacking
     * duplicate sections.
     */
    private void createItem(List<VipIndexData.VipPurviewItem> payload) {
        listLayout.removeAllViews();
        for (VipIndexData.VipPurviewItem item : payload) {
            View view = getLayoutView(R.layout.vip_purview_layout);
            TextView titleText = view.findViewById(R.id.titleText);
            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

            titleText.setText(item.cate_name);
            NavAdapter navAdapter = new NavAdapter(that,item.items);
            // Each category's items are laid out four per row.
            recyclerView.setLayoutManager(new GridLayoutManager(that,4));
            navAdapter.bindToRecyclerView(recyclerView);
            navAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    IndexCombine.HomeNav navItem = (IndexCombine.HomeNav) adapter.getItem(position);
                    // The item's link is parsed as a Uri and handed to InvokeControler.
                    InvokeControler.InvokeTTKVOD(that, Uri.parse(navItem.getLink()), false);
                }
            });
            listLayout.addView(view);
        }
    }

    /**
     * time is the expiry in milliseconds and money is the balance; a non-positive value in either
     * hides both the expiry date and the renewal notice.
     */
    private void setLimitTime(long time, int money) {
        if( money <= 0 || time <= 0 ){
            jfTime.setVisibility(View.GONE);
            expreLayout.setVisibility(View.GONE);
            return;
        }

        jfTime.setVisibility(View.VISIBLE);
        jfTime.setText(TimeUtils.formatDate(new Date(time), "yyyy-MM-dd")+" 到期");
        // An expiry within 365 days, or one already past, enlarges the card to 180dp and shows the
        // renewal notice. A later expiry keeps the card at 150dp without the notice.
        if( (time-System.currentTimeMillis()) <= 1000L*60*60*24*365 ){
            cardLayout.getLayoutParams().height = AppUtils.dp2px(that,180);
            expreLayout.setVisibility(View.VISIBLE);

            if( (time-System.currentTimeMillis()) < 0 ){
                expreText.setText("尊享会员已到期，邀请好友立即续期");
                jfTime.setText("会员已到期");
            }else{
                // Remaining days are whole days rounded down: 2.5 days left gives 2, and less than
                // one day gives 0.
                int di = (int) ((time-System.currentTimeMillis())/(1000*60*60*24));
                String st = "尊享会员将于"+di+"天后到期，邀请好友立即续期";
                // The span starts after the six-character prefix and covers only the day count;
                // for example, 15 days gives a span from 6 to 8.
                expreText.setText(getSpannableString(st,6,(6+String.valueOf(di).length())));
            }
        }else{
            cardLayout.getLayoutParams().height = AppUtils.dp2px(that,150);
            expreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps st with a CustomSpan over start inclusive to end exclusive, and returns null for null
     * input.
     */
    private Spannable getSpannableString(String st, int start, int end) {
        if (st == null) {
            return null;
        }
        Spannable spannable = new SpannableString(st);
        spannable.setSpan(new CustomSpan(that), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * This span only changes how the text looks: its click handler does nothing, and
     * updateDrawState removes the underline and uses colorAccent.
     */
    private class CustomSpan extends ClickableSpan {
        BaseActivity baseActivity;

        public CustomSpan(BaseActivity baseActivity){
            this.baseActivity = baseActivity;
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);//去除超链接的下划线
            ds.setColor(getResources().getColor(R.color.colorAccent));
        }
    }

    /**
     * Grid adapter for benefit items. The three-argument constructor sets isInvite, and a value of
     * 1 switches the title and summary to the invite colors.
     */
    public static class NavAdapter extends BaseQuickAdapter<IndexCombine.HomeNav, BaseViewHolder> {

        BaseActivity baseActivity;
        List<IndexCombine.HomeNav> lists;
        /**
         * 0 by default; only the value 1 changes the text colors.
         */
        int isInvite = 0;

        public NavAdapter(BaseActivity baseActivity,
                          List<IndexCombine.HomeNav> data) {
            super(R.layout.item_home_nav_layout, data);
            this.baseActivity = baseActivity;
            this.lists = data;
        }

        public NavAdapter(BaseActivity baseActivity,
                          List<IndexCombine.HomeNav> data, int isInvite) {
            super(R.layout.item_home_nav_layout, data);
            this.baseActivity = baseActivity;
            this.lists = data;
            this.isInvite = isInvite;
        }


        @Override
        protected void convert(BaseViewHolder helper, IndexCombine.HomeNav item) {
            ImageView navImage = helper.getView(R.id.navImage);
            TextView navTitle = helper.getView(R.id.navTitle);
            TextView navDes = helper.getView(R.id.navDes);
            ImageView tipImage = helper.getView(R.id.tipImage);

            // The corner badge shows only when mark_icon is non-empty; hiding it otherwise keeps a
            // recycled row from showing an old badge.
            if (TextUtils.isEmpty(item.getMark_icon())) {
                tipImage.setVisibility(View.GONE);
            } else {
                tipImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(tipImage, new GlideImageConfig.Builder()
                        .imageView(tipImage)
                        .url(item.getMark_icon())
                        .build());
            }

            navTitle.setText(item.getTitle());
            // The summary is always made visible before its text is set.
            navDes.setVisibility(View.VISIBLE);
            navDes.setText(item.getSummary());
            ImageLoader.getInstance().loadImage(navImage, new GlideImageConfig.Builder()
                    .imageView(navImage)
                    .url(item.getIcon())
                    .build());

            // Colors are set only when isInvite is 1, so with 0 the layout's own text colors stay.
            if (isInvite == 1) {
                navTitle.setTextColor(baseActivity.getResources().getColor(R.color.invite_text_color));
                navDes.setTextColor(baseActivity.getResources().getColor(R.color.invite_shallow_text_color));
            }
        }
    }


    /**
     * isMustRequest is passed unchanged to JifenUtil.requestJifen; requestData calls this method
     * with false.
     */
    private void requestMoney(final boolean isMustRequest) {
        JifenUtil.requestJifen(that, new JifenUtil.OnGetJifenListener() {
            @Override
            public void onGetJi(LoginData loginData) {
                UserInfo userInfo = loginData.getD().getUserinfo();
                jfText.setText(MoneyUtil.formatMoney(userInfo.getAmount()));
                // expire_at is multiplied by 1000L to get the milliseconds that Date and
                // currentTimeMillis use, and the long multiplier keeps the product in long
                // arithmetic.
                setLimitTime(userInfo.getExpire_at() * 1000L, userInfo.getAmount());
            }
        }, isMustRequest);
    }
}
