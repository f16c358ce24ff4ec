/*
 * Binds product entries into three kinds of list rows: a header menu row, a nav row whose image
 * comes from the item's banner icon, and product cards. convert picks the branch from the row's
 * view type. When a header is present, product rows first get spacer widths set by position
 * parity, and then every product row is filled by the static initAdapterView, which can also be
 * called without an adapter instance. initAdapterView loads the rounded picture, fills the
 * commission, presale, coupon, sales and price texts, and prefixes the title with icon spans from
 * getPlaformTip and getPresaleTip.
 */
package com.lorvinex.taogg.home;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.core.adapters.RecommendAdapter;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.imageloader.glide.RoundedCornersTransform;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.utils.MoneyUtil;

import java.text.DecimalFormat;
import java.util.List;

public class HomeAdapter extends BaseMultiItemQuickAdapter<GoodsInfo, BaseViewHolder> {

    /**
     * View-type ids registered in the constructor; each item's reported type picks which of the
     * three layouts its row inflates.
     */
    public static final int TYPE_HEAD = 11;
    public static final int TYPE_GOODS = 0;
    public static final int TYPE_PDD_NAV = 12;
    BaseActivity baseActivity;
    boolean isHaveHead;
    List<GoodsInfo> lists;
    /**
     * Outer gutter width in dp; 0 or less hides the outer spacer instead of sizing it.
     */
    int margin;

    /**
     * Defaults to no header and no outer margin.
     */
    public HomeAdapter(BaseActivity activity, List<GoodsInfo> goodsInfoList) {
        this(activity, goodsInfoList, false);
    }

    public HomeAdapter(BaseActivity activity, List<GoodsInfo> goodsInfoList, boolean isHaveHead) {
        this(activity, goodsInfoList, isHaveHead, 0);
    }

    /**
     * Each type is paired with its layout here, so a new row type needs both a constant and an
     * addItemType call.
     */
    public HomeAdapter(BaseActivity activity, List<GoodsInfo> goodsInfoList, boolean isHaveHead, int margin) {
        super(goodsInfoList);
        addItemType(TYPE_HEAD, R.layout.cate_menu_layout);
        addItemType(TYPE_GOODS, R.layout.item_goods);
        addItemType(TYPE_PDD_NAV, R.layout.item_pdd_nav);
        this.baseActivity = activity;
        this.isHaveHead = isHaveHead;
        this.lists = goodsInfoList;
        this.margin = margin;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfo item) {
        if (helper.getItemViewType() == TYPE_HEAD) {
            // Tag true marks the header row; product rows set false at the end of their branch, so
            // a reused view never keeps a stale tag.
            helper.itemView.setTag(true);
        } else if (helper.getItemViewType() == TYPE_PDD_NAV) {
            ImageView imageView = helper.getView(R.id.iv_image);
            int screenWidth = baseActivity.getScreenWidth();
            int totalSpacing = AppUtils.dp2px(baseActivity, 30);
            // Two cards share the width left after 30dp of spacing, e.g. 1080px screen at density
            // 3: (1080 - 90) / 2 = 495, so the image height becomes 247 after integer division.
            int itemWidth = (screenWidth - totalSpacing) / 2;
            imageView.getLayoutParams().height = itemWidth / 2;
            // Nav images get 5dp rounding on all four corners.
            RoundedCornersTransform transform = new com.lorvinex.taogg.imageloader.glide.RoundedCornersTransform(baseActivity, AppUtils.dp2px(baseActivity, 5));
            transform.setNeedCorner(true, true, true, true);
            RequestOptions options = RequestOptions.bitmapTransform(transform);
            Glide.with(helper.itemView)
                    .asDrawable()
                    .load(item.getBanner().getIcon())
                    .apply(options.error(R.drawable.empty_image).placeholder(R.drawable.empty_image).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(imageView);
        } else {
            // Position 0 is taken to be the header and is skipped. Even positions get 5dp on the
            // left and the outer margin on the right, odd positions the reverse; e.g. margin 10
            // gives position 2 widths of 5dp and 10dp.
            if (isHaveHead) {
                View leftSpace = helper.getView(R.id.leftSpace);
                View rightSpace = helper.getView(R.id.rightSpace);
                // getAdapterPosition returns -1 while the row has no position, and -1 % 2 is -1,
                // so such a row takes the odd branch.
                int position = helper.getAdapterPosition();
                if (position != 0) {
                    if (position % 2 == 0) {
                        leftSpace.setVisibility(View.VISIBLE);
                        leftSpace.getLayoutParams().width = AppUtils.dp2px(baseActivity, 5);

                        if (margin > 0) {
                            rightSpace.setVisibility(View.VISIBLE);
                            rightSpace.getLayoutParams().width = AppUtils.dp2px(baseActivity, margin);
                        } else {
                            rightSpace.setVisibility(View.GONE);
                        }
                    } else {
                        if(margin > 0){
                            leftSpace.setVisibility(View.VISIBLE);
                            leftSpace.getLayoutParams().width = AppUtils.dp2px(baseActivity, margin);
                        }else{
                            leftSpace.setVisibility(View.GONE);
                        }
                        rightSpace.setVisibility(View.VISIBLE);
                        rightSpace.getLayoutParams().width = AppUtils.dp2px(baseActivity, 5);
                    }
                }
            }

            // The three-argument overload rounds only the first two corner flags and puts the
            // platform icon before the title.
            initAdapterView(baseActivity, helper, item);
            helper.itemView.setTag(false);
        }
    }

    /**
     * isAll rounds all four image corners instead of two; isShowShopName true leaves the platform
     * icon out of the title. Views missing from a layout come back null, which is why the optional
     * ones are checked.
     */
    public static void initAdapterView(BaseActivity baseActivity, BaseViewHolder helper, GoodsInfo item, boolean isAll, boolean isShowShopName) {
        ImageView imageView = helper.getView(R.id.iv_image);

        RoundedCornersTransform transform = new com.lorvinex.taogg.imageloader.glide.RoundedCornersTransform(baseActivity, AppUtils.dp2px(baseActivity, 5));
        if (isAll) {
            transform.setNeedCorner(true, true, true, true);
        } else {
            transform.setNeedCorner(true, true, false, false);

        }
        RequestOptions options = RequestOptions.bitmapTransform(transform);
        // Decoding at a fixed 300x300 keeps bitmap size independent of the view; the same empty
        // image serves as placeholder and error fallback.
        Glide.with(helper.itemView)
                .asDrawable()
                .load(item.getPict_url())
                .apply(options.error(R.drawable.empty_image).override(300, 300).placeholder(R.drawable.empty_image).diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);

        TextView presaleMoneyText = helper.getView(R.id.presaleMoneyText);
        TextView presaleFeeMoneyText = helper.getView(R.id.presaleFeeMoneyText);
        TextView prepareGetText = helper.getView(R.id.prepareGetText);
        TextView backFeeText = helper.getView(R.id.backFeeText);
        if (backFeeText != null) {
            // Zero commission hides the label; any other value is formatted by MoneyUtil after a
            // fixed prefix.
            if(item.getCommission_fee() == 0){
                backFeeText.setVisibility(View.GONE);
            }else {
                backFeeText.setVisibility(View.VISIBLE);
                backFeeText.setText("赚" + "￥" + MoneyUtil.formatMoney(item.getCommission_fee()));
            }
        }


        View presaleLayout = helper.getView(R.id.presaleLayout);

        // Without presale data, only the platform icon, or nothing when the shop name is shown,
        // precedes the title.
        if (item.getPresale() == null) {
            if (isShowShopName) {
                helper.setText(R.id.tv_title, item.getTitle());
            } else {
                Drawable drawable;
                // The two leading spaces are slots for icon spans: index 0 holds the first icon
                // and index 1 either a second icon or stays a gap.
                SpannableString spannableString = new SpannableString("  " + item.getTitle());
                drawable = getPlaformTip(baseActivity, item.getUser_type());
                spannableString.setSpan(new RecommendAdapter.VerticalImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_title, spannableString);
            }
            if (presaleLayout != null) {
                presaleLayout.setVisibility(View.GONE);
            }

            if (prepareGetText != null) {
                // Cleared rather than hidden, so a reused view drops text left over from a presale
                // item.
                prepareGetText.setText("");
            }

            if (presaleMoneyText != null) {
                // 定金
                presaleMoneyText.setVisibility(View.GONE);
            }

        } else {

            // Any exception while filling presale texts is caught and ignored, so binding still
            // goes on to the title, coupon, sales and price.
            try {
                if (presaleLayout != null) {
                    presaleLayout.setVisibility(View.VISIBLE);
                }
                // 定金
                if (presaleMoneyText != null) {
                    presaleMoneyText.setVisibility(View.VISIBLE);
                    presaleMoneyText.setText(AppUtils.makePresaleText("定金" + "￥" + item.getPresale().getDeposit(), 16));
                }
                if (presaleFeeMoneyText != null) {
                    presaleFeeMoneyText.setText(item.getPresale().getDiscount_fee_text());
                }
                if (prepareGetText != null) {
                    prepareGetText.setText(" " + "预售价");
                }
            } catch (Exception e) {
            }

            Drawable drawable;
            SpannableString spannableString = new SpannableString("  " + item.getTitle());
            // With the shop name shown only the presale badge fills slot 0; otherwise the platform
            // icon also fills slot 1, replacing both spaces.
            if (isShowShopName) {
                spannableString.setSpan(new RecommendAdapter.VerticalImageSpan(getPresaleTip(baseActivity)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_title, spannableString);
            } else {
                spannableString.setSpan(new RecommendAdapter.VerticalImageSpan(getPresaleTip(baseActivity)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                drawable = getPlaformTip(baseActivity, item.getUser_type());
                spannableString.setSpan(new RecommendAdapter.VerticalImageSpan(drawable), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_title, spannableString);
            }

        }
        View tvValue = helper.getView(R.id.tv_value);
        // Coupon items show the amount on the coupon background; without one the view is hidden,
        // yet its text and background are still reset for reuse.
        if (item.getCoupon_info() != null) {
            helper.setText(R.id.tv_value, item.getCoupon_info().getCoupon_amount() + "元券");
            tvValue.setBackgroundResource(R.drawable.ic_coupon_flag);
            tvValue.setVisibility(View.VISIBLE);
        } else {
            tvValue.setVisibility(View.GONE);
            helper.setText(R.id.tv_value, "有返券");
            tvValue.setBackgroundResource(R.drawable.ic_no_coupon_flag);
        }

        // PDD items at or above 100000 sales show a fixed capped label; everything else is
        // shortened by initNum.
        if (item.getVolume() >= 100000 && item.getUser_type() == GoodsInfo.TYPE_PDD) {
            helper.setText(R.id.tv_sale_count, "已售10万+");
        } else {
            helper.setText(R.id.tv_sale_count, "已售" + initNum(item.getVolume()));
        }
        // Prices are concatenated as returned by GoodsInfo, with no rounding here; the old price
        // is then drawn struck through.
        helper.setText(R.id.tv_new_price, AppUtils.makeGoodsPriceSpannableString("￥" + item.getZk_final_price(), 16));
        helper.setText(R.id.tv_old_price, "￥" + item.getOrigin_price());
        ((TextView) helper.getView(R.id.tv_old_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

    }

    /**
     * Adds isShowShopName false, so the platform icon is shown.
     */
    public static void initAdapterView(BaseActivity baseActivity, BaseViewHolder helper, GoodsInfo item, boolean isAll) {
        initAdapterView(baseActivity, helper, item, isAll, false);
    }

    /**
     * Maps a platform type to a 15dp square icon; unknown types fall back to the first default
     * icon.
     */
    public static Drawable getPlaformTip(Context context, int type) {
        int imageResId = R.drawable.tb_tip_icon;
        if (type == GoodsInfo.TYPE_TAOBAO) {
            imageResId = R.drawable.tb_tip_icon;
        } else if (type == GoodsInfo.TYPE_TAMLL) {
            imageResId = R.drawable.tm_tip_icon;
        } else if (type == GoodsInfo.TYPE_JD) {
            imageResId = R.drawable.jd_tip_icon;
        } else if (type == GoodsInfo.TYPE_PDD) {
            imageResId = R.drawable.pdd_tip_icon;
        }

        // Bounds must be set here because the drawable is placed in a text span rather than a view
        // that would size it.
        Drawable drawable = context.getResources().getDrawable(imageResId);
        drawable.setBounds(0, 0, AppUtils.dp2px(context, 15), AppUtils.dp2px(context, 15));

        return drawable;
    }


    /**
     * The presale badge is 34dp wide by 15dp high, matching the height of the platform icons
     * beside it.
     */
    public static Drawable getPresaleTip(Context context) {
        int imageResId = R.drawable.presale_tip_icon;
        Drawable drawable = context.getResources().getDrawable(imageResId);
        drawable.setBounds(0, 0, AppUtils.dp2px(context, 34), AppUtils.dp2px(context, 15));

        return drawable;
    }

    /**
     * Shortest form: top corners only, platform icon shown.
     */
    public static void initAdapterView(BaseActivity baseActivity, BaseViewHolder helper, GoodsInfo item) {
        initAdapterView(baseActivity, helper, item, false);
    }

    /**
     * Below 10000 the number is printed as is; below 100000000 it is divided by 10000 and suffixed
     * 万; otherwise divided by 100000000 and suffixed 亿, each with two decimals. E.g. 9999 gives
     * "9999", 15000 gives "1.50万", 250000000 gives "2.50亿".
     */
    public static String initNum(int num) {
        DecimalFormat fnum;
        String numString = "";
        float n;
        if (num < 100000000) {
            if (num < 10000) {// 不到一万
                numString = num + "";
            } else { // 以万为整数单位计算
                // Float division keeps the fraction; integer division would turn 15000 into 1 and
                // print "1.00万".
                n = num / 10000f;
                fnum = new DecimalFormat("##0.00");
                numString = fnum.format(n) + "万";
            }
        } else { // 以亿为整数单位计算
            n = num / 100000000f;
            fnum = new DecimalFormat("##0.00");
            numString = fnum.format(n) + "亿";
        }

        return numString;
    }
}
