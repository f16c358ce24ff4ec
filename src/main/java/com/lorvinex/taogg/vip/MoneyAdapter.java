/*
 * List adapter for the VIP money records: each row shows the item's image with rounded corners,
 * its title, the discount formatted by MoneyUtil and the creation date of the record.
 */
package com.lorvinex.taogg.vip;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.VipMoneyListData;
import com.lorvinex.taogg.imageloader.glide.RoundedCornersTransform;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.utils.ComputingTime;
import com.lorvinex.taogg.utils.MoneyUtil;

import java.util.List;

class MoneyAdapter extends BaseQuickAdapter<VipMoneyListData.MoneyItem, BaseViewHolder> {
    BaseActivity baseActivity;

    public MoneyAdapter(BaseActivity baseActivity, List<VipMoneyListData.MoneyItem> data) {
        super(R.layout.item_vip_money_list, data);
        this.baseActivity = baseActivity;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final VipMoneyListData.MoneyItem item) {
        final ImageView imageView = helper.getView(R.id.iv_image);
        // The 2dp corner radius is converted to pixels for the activity's screen density and
        // applied to all four corners.
        RoundedCornersTransform roundTransFrom =
                new RoundedCornersTransform(baseActivity, AppUtils.dp2px(baseActivity, 2));
        roundTransFrom.setNeedCorner(true, true, true, true);
        RequestOptions requestOptions = RequestOptions.bitmapTransform(roundTransFrom);
        // Images are decoded at 200x200 and show empty_image while loading and on error. Both the
        // source and the transformed result are cached on disk.
        requestOptions.error(R.drawable.empty_image).override(200, 200)
                .placeholder(R.drawable.empty_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // Loading with the item view as the Glide context ties the request to that view, and
        // into(imageView) replaces any earlier load when a row is recycled.
        Glide.with(helper.itemView).asDrawable()
                .load(item.item_img).apply(requestOptions)
                .into(imageView);

        helper.setText(R.id.tv_title, item.item_title);
        helper.setText(R.id.moneyText, MoneyUtil.formatMoney(item.discount_fee));
        // own_tk_create_time is turned into a yyyy-MM-dd date string by ComputingTime.
        helper.setText(R.id.tv_time, ComputingTime.getInitTime("yyyy-MM-dd", item.own_tk_create_time));
    }
}
