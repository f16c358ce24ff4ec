/*
 * RecyclerView adapter for a goods list in which each GoodsInfo's itemType picks the row kind.
 * Items whose type equals HomeAdapter.TYPE_HEAD inflate the category menu layout, and the rest
 * inflate a goods card. Each root view is tagged true for the menu row and false for goods rows,
 * so code holding only the View can tell them apart. Goods cards load a rounded image and build a
 * title with a leading platform badge. They also fill coupon, sales and price fields, and strike
 * through the original price. The menu row's bindData sets no data.
 */
package com.lorvinex.taogg.home;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.core.adapters.RecommendAdapter;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.imageloader.glide.RoundedCornersTransform;
import com.lorvinex.taogg.utils.AppUtils;

import java.util.List;

/**
 * lists is held by reference, so the caller changes it and then notifies this adapter.
 */
public class GoodsStickyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    BaseActivity baseActivity;
    List<GoodsInfo> lists;

    public GoodsStickyAdapter(BaseActivity baseActivity, List<GoodsInfo> lists) {
        this.baseActivity = baseActivity;
        this.lists = lists;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        baseActivity.debugError("viewType = " + viewType);
        // 11: sticky category menu item
        return viewType == HomeAdapter.TYPE_HEAD ?
                new GoodsStickyViewHolder(baseActivity.
                        getLayoutView(R.layout.cate_menu_layout))
                :
                new GoodsViewHolder(baseActivity, baseActivity.getLayoutView(R.layout.item_goods));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatch is by holder class, which onCreateViewHolder chose from getItemViewType for the
        // same position.
        if (viewHolder instanceof GoodsViewHolder) {
            ((GoodsViewHolder) viewHolder).bindData(lists.get(position));
        }
        if (viewHolder instanceof GoodsStickyViewHolder) {
            ((GoodsStickyViewHolder) viewHolder).bindData(lists.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The value comes straight from the item; any type other than HomeAdapter.TYPE_HEAD gets a
        // goods card.
        return lists.get(position).getItemType();
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        BaseActivity baseActivity;
        View itemView;
        TextView tv_title;
        TextView tv_sale_count, tv_new_price, tv_old_price, tvValue;
        ImageView imageView;

        public GoodsViewHolder(BaseActivity baseActivity, @NonNull View itemView) {
            super(itemView);
            this.baseActivity = baseActivity;
            this.itemView = itemView;
            // The false tag marks this root as a goods row, in contrast to the true tag on the
            // menu row.
            itemView.setTag(false);
            imageView = itemView.findViewById(R.id.iv_image);
            tv_title = itemView.findViewById(R.id.tv_title);
            tvValue = itemView.findViewById(R.id.tv_value);
            tv_sale_count = itemView.findViewById(R.id.tv_sale_count);
            tv_new_price = itemView.findViewById(R.id.tv_new_price);
            tv_old_price = itemView.findViewById(R.id.tv_old_price);
        }

        public void bindData(GoodsInfo item) {
            // Corners are rounded by 5dp, converted to pixels, only on the corners enabled through
            // setNeedCorner.
            RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(baseActivity,
                    AppUtils.dp2px(baseActivity, 5));
            roundedCornersTransform.setNeedCorner(true, true, false, false);
            RequestOptions requestOptions = RequestOptions.bitmapTransform(roundedCornersTransform);
            // Images are decoded at 300x300 and cached on disk in every form. empty_image shows
            // while loading and on error.
            Glide.with(itemView)
                    .asDrawable()
                    .load(item.getPict_url())
                    .apply(requestOptions.error(R.drawable.empty_image)
                            .override(300, 300)
                            .placeholder(R.drawable.empty_image)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(imageView);
            // The first of the two leading spaces is replaced by the badge span, and the second
            // keeps a gap before the title.
            SpannableString spannableString = new SpannableString("  " + item.getTitle());
            Drawable drawable = baseActivity.getResources().
                    getDrawable(item.getUser_type() == GoodsInfo.TYPE_TAOBAO ? R.drawable.tb_tip_icon : R.drawable.tm_tip_icon);
            // An image span draws the drawable within its bounds, so the bounds are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            spannableString.setSpan(new RecommendAdapter.VerticalImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_title.setText(spannableString);
            // Both branches set visibility, so a recycled card from a coupon item does not keep
            // showing a stale coupon.
            if (item.getCoupon_info() != null) {
                tvValue.setText(item.getCoupon_info().getCoupon_amount() + "元券");
                tvValue.setVisibility(View.VISIBLE);
            } else {
                tvValue.setVisibility(View.GONE);
            }

            // The sales count is formatted by HomeAdapter.initNum before the payment suffix is
            // added.
            tv_sale_count.setText(HomeAdapter.initNum(item.getVolume()) + "人付款");
            String priceText = "￥" + item.getZk_final_price();
            // The price is passed to makeGoodsPriceSpannableString with 14 as its second argument.
            tv_new_price.setText(AppUtils.makeGoodsPriceSpannableString(priceText, 14));
            tv_old_price.setText(item.getOrigin_price());
            // Strike-through marks the original price; the other paint flags are kept.
            tv_old_price.getPaint().setFlags(tv_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    class GoodsStickyViewHolder extends RecyclerView.ViewHolder {

        public GoodsStickyViewHolder(@NonNull View itemView) {
            super(itemView);
            // The true tag marks this root as the category menu row.
            itemView.setTag(true);
        }

        public void bindData(GoodsInfo item) {

        }
    }
}
