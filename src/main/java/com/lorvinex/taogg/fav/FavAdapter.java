/*
 * Binds each favourited GoodsInfo to an item_fav row. A row shows a selection checkbox in delete
 * mode, a platform icon before the shop name, a coupon label, availability styling, a price and a
 * rounded thumbnail. Delete mode is one flag for the whole adapter, and setShowSelect changes it
 * and redraws every row. Each item keeps its own selection as isSelect, where 1 means checked. The
 * fragment passes its list in at construction, so the fragment and this adapter share that
 * selection state.
 */
package com.lorvinex.taogg.fav;

import androidx.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.core.adapters.RecommendAdapter;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.home.HomeAdapter;
import com.lorvinex.taogg.imageloader.glide.RoundedCornersTransform;
import com.lorvinex.taogg.utils.AppUtils;

import java.util.List;

public class FavAdapter extends BaseQuickAdapter<GoodsInfo, BaseViewHolder> {
    /**
     * The list passed in at construction; convert uses it only to find the last row.
     */
    List<GoodsInfo> data;
    private boolean isShowSelect;
    BaseActivity baseActivity;

    public void setShowSelect(boolean showSelect) {
        isShowSelect = showSelect;
        notifyDataSetChanged();
    }

    public boolean isShowSelect() {
        return isShowSelect;
    }

    public FavAdapter(BaseActivity baseActivity, @Nullable List<GoodsInfo> data) {
        super(R.layout.item_fav, data);
        this.baseActivity=baseActivity;
        this.data = data;
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, final GoodsInfo goodsInfo) {
        // BaseViewHolder.setGone takes a visible flag: true shows the checkbox area, false removes
        // it from the layout.
        if (isShowSelect) {
            baseViewHolder.setGone(R.id.checkBoxLayout, true);
        } else {
            baseViewHolder.setGone(R.id.checkBoxLayout, false);
        }
        final View lineView = baseViewHolder.getView(R.id.lineView);
        // Only the row at the last adapter position hides its divider. The size check needs the
        // list passed in to be non-null.
        if (data.size() - 1 == baseViewHolder.getAdapterPosition()) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
        final ImageView selectImage = baseViewHolder.getView(R.id.selectImage);
        // isSelect 1 shows the checked box; any other value shows the unchecked one.
        if (goodsInfo.getIsSelect() == 1) {
            selectImage.setImageResource(R.drawable.cb_cache_checked);
        } else {
            selectImage.setImageResource(R.drawable.check_select_false);
        }
        baseViewHolder.setText(R.id.tv_title, goodsInfo.getTitle());
        final View tvValue = baseViewHolder.getView(R.id.tv_value);
        final TextView tv_title = baseViewHolder.getView(R.id.tv_title);
        final View stateText = baseViewHolder.getView(R.id.stateText);
        final View moneyLayout = baseViewHolder.getView(R.id.moneyLayout);
        final View purView = baseViewHolder.getView(R.id.purView);

        // The two leading spaces give the span something to cover. The icon span covers index 0 to
        // 1, so the first space becomes the platform icon and the second separates it from the
        // shop title.
        SpannableString spannableString = new SpannableString("  " + goodsInfo.getShop_title());
        // The icon is chosen from the item's user type, which FavListFragment sets from the tab's
        // platform.
        spannableString.setSpan(new RecommendAdapter.VerticalImageSpan(HomeAdapter.getPlaformTip(baseActivity,goodsInfo.getUser_type())), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        baseViewHolder.setText(R.id.tv_name, spannableString);
        // A positive amount shows the amount followed by 元券 on the coupon background. Zero or less
        // shows 有返券 on the no-coupon background.
        if (goodsInfo.getCoupon_amount() > 0) {
            baseViewHolder.setText(R.id.tv_value, goodsInfo.getCoupon_amount() + "元券");
            tvValue.setBackgroundResource(R.drawable.ic_coupon_flag);
            tvValue.setVisibility(View.VISIBLE);
        } else {
            tvValue.setVisibility(View.VISIBLE);
            baseViewHolder.setText(R.id.tv_value, "有返券");
            tvValue.setBackgroundResource(R.drawable.ic_no_coupon_flag);
        }
        // State 1 is shown in full: the money row and coupon label are visible and the title is
        // dark. Any other state hides the price and coupon label, overriding the visibility set
        // above, and shows the state text, the overlay and a grey title.
        if (goodsInfo.getState() == 1) {
            purView.setVisibility(View.GONE);
            stateText.setVisibility(View.GONE);
            moneyLayout.setVisibility(View.VISIBLE);
            tvValue.setVisibility(View.VISIBLE);
            tv_title.setTextColor(this.baseActivity.getResources().getColor(R.color.text_deep_content));
        } else {
            purView.setVisibility(View.VISIBLE);
            stateText.setVisibility(View.VISIBLE);
            moneyLayout.setVisibility(View.GONE);
            tvValue.setVisibility(View.GONE);
            tv_title.setTextColor(this.baseActivity.getResources().getColor(R.color.text_shallow_content_666));
        }
        // The price is prefixed with ￥ and passed with 14 to the app's price span builder.
        baseViewHolder.setText(R.id.tv_new_price, AppUtils.makeGoodsPriceSpannableString("￥" + goodsInfo.getZk_final_price(), 14));
        ImageView imageView = baseViewHolder.getView(R.id.iv_image);
        // Rounds all four corners by 5dp, converted to pixels for this screen.
        RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(this.baseActivity, AppUtils.dp2px(this.baseActivity, 5));
        roundedCornersTransform.setNeedCorner(true, true, true, true);
        RequestOptions options = RequestOptions.bitmapTransform(roundedCornersTransform);
        // Glide ties the load to the row view, shows empty_image while loading and on error,
        // decodes at 300 by 300 and caches both the source and the transformed image on disk.
        // Loading into a recycled view replaces its earlier request.
        Glide.with(baseViewHolder.itemView)
                .asDrawable()
                .load(goodsInfo.getPict_url())
                .apply(options.error(R.drawable.empty_image).override(300, 300)
                        .placeholder(R.drawable.empty_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
    }


}
