/*
 * Binds each flash-sale good to a list row. Shared fields are filled through
 * HomeAdapter.initAdapterView, and then the row sets the title, coupon tag, progress widget and an
 * action button. The button's text, background and enabled state follow the good's state code. The
 * divider line is hidden only on the last row.
 */
package com.lorvinex.taogg.time_tick;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.home.HomeAdapter;
import com.lorvinex.taogg.widget.TimeProgress;

import java.util.List;

class TimeTickAdapter extends BaseQuickAdapter<GoodsInfo, BaseViewHolder> {
    BaseActivity baseActivity;
    List<GoodsInfo> lists;

    public TimeTickAdapter(BaseActivity baseActivity, List<GoodsInfo> lists) {
        super(R.layout.item_time_goods_layout, lists);
        this.baseActivity = baseActivity;
        this.lists = lists;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GoodsInfo goodsInfo) {
        HomeAdapter.initAdapterView(baseActivity, baseViewHolder, goodsInfo, true);
        View lineView = baseViewHolder.getView(R.id.lineView);
        // Uses the activity's shared list size. With 5 goods, only the row at position 4 hides its
        // line.
        if (lists.size() - 1 == baseViewHolder.getAdapterPosition()) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }


        baseViewHolder.setText(R.id.dTitleText, goodsInfo.getD_title());
        TextView actionBtn = baseViewHolder.getView(R.id.actionBtn);
        TimeProgress timeProgress = baseViewHolder.getView(R.id.timeProgress);

        baseViewHolder.setText(R.id.tv_title, goodsInfo.getTitle());

        View tv_value = baseViewHolder.getView(R.id.tv_value);
        // A nonzero amount shows the amount followed by 元券 on the coupon flag. Zero shows 有返券 on a
        // different flag. Both branches set the tag visible, so recycled rows always show it.
        if (goodsInfo.getCoupon_amount() != 0) {
            //有优惠卷
            baseViewHolder.setText(R.id.tv_value, goodsInfo.getCoupon_amount() + "元券");
            tv_value.setBackgroundResource(R.drawable.ic_coupon_flag);
            tv_value.setVisibility(View.VISIBLE);
        } else {
            tv_value.setVisibility(View.VISIBLE);
            baseViewHolder.setText(R.id.tv_value, "有返券");
            tv_value.setBackgroundResource(R.drawable.ic_no_coupon_flag);
        }

        timeProgress.setGoodsInfo(goodsInfo);

        // State 2 means upcoming, -1 means ended, 0 means sold out, and 1 means available, which
        // is the only enabled case. Any other value keeps the recycled button's previous look.
        if (goodsInfo.getState() == 2) {
            actionBtn.setBackgroundResource(R.drawable.progress_bg_1);
            actionBtn.setText("即将开抢");
            actionBtn.setEnabled(false);
        } else if (goodsInfo.getState() == -1) {
            actionBtn.setBackgroundResource(R.drawable.round_bg);
            actionBtn.setText("抢购结束");
            actionBtn.setEnabled(false);
        } else if (goodsInfo.getState() == 0) {
            actionBtn.setBackgroundResource(R.drawable.round_bg);
            actionBtn.setText("已抢完");
            actionBtn.setEnabled(false);
        } else if (goodsInfo.getState() == 1) {
            actionBtn.setBackgroundResource(R.drawable.round_bg);
            actionBtn.setText("马上抢");
            actionBtn.setEnabled(true);
        }
    }

}
