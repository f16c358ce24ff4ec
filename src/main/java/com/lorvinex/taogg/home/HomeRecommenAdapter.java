/*
 * Binds each recommended product into a horizontal row. HomeAdapter.initAdapterView fills the
 * common fields, the separator line is hidden under the last row, and the shop title is prefixed
 * with a platform icon chosen by the user type.
 */
package com.lorvinex.taogg.home;

import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.core.adapters.RecommendAdapter;
import com.lorvinex.taogg.entity.GoodsInfo;

import java.util.List;

public class HomeRecommenAdapter extends BaseQuickAdapter<GoodsInfo, BaseViewHolder> {
    BaseActivity baseActivity;
    List<GoodsInfo> lists;

    public HomeRecommenAdapter(BaseActivity baseActivity, List<GoodsInfo> lists) {
        super(R.layout.item_hor_goods, lists);
        this.baseActivity = baseActivity;
        this.lists = lists;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GoodsInfo goodsInfo) {
        HomeAdapter.initAdapterView(baseActivity, baseViewHolder, goodsInfo, true, true);
        View lineView = baseViewHolder.getView(R.id.lineView);
        // Compares the row's adapter position with the last index; with 3 items, only position 2
        // hides its line.
        if (lists.size() - 1 == baseViewHolder.getAdapterPosition()) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
        if (goodsInfo.getPresale() != null) {
        }
        // The title starts with two spaces: the image span replaces the first one and the second
        // leaves a gap before the text.
        SpannableString spannableString = new SpannableString("  " + goodsInfo.getShop_title());
        spannableString.setSpan(new RecommendAdapter.VerticalImageSpan(HomeAdapter.getPlaformTip(baseActivity, goodsInfo.getUser_type())), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        baseViewHolder.setText(R.id.tv_name, spannableString);
    }
}
