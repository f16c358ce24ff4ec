/*
 * Binds each time slot to a row of the horizontal time menu. The row at the selected position gets
 * a rounded background and accent-colored text, and the other rows get a transparent background
 * and white title text. The hosting activity chooses the selected row through setIsSelect, which
 * redraws every row. Each slot's state code picks its status label.
 */
package com.lorvinex.taogg.time_tick;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.TimeTickData;

import java.util.List;

public class TimeMenuAdapter extends BaseQuickAdapter<TimeTickData.ListData, BaseViewHolder> {
    BaseActivity baseActivity;
    /**
     * Adapter position of the highlighted slot. It starts at 0, so the first row is highlighted
     * until setIsSelect is called.
     */
    int isSelect;

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
        notifyDataSetChanged();
    }

    List<TimeTickData.ListData> lists;

    public TimeMenuAdapter(BaseActivity baseActivity, List<TimeTickData.ListData> lists) {
        super(R.layout.item_time_tick_layout, lists);
        this.baseActivity = baseActivity;
        this.lists = lists;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TimeTickData.ListData timeInfo) {
        baseViewHolder.setText(R.id.timeText, timeInfo.time_title);

        TextView timeText = baseViewHolder.getView(R.id.timeText);
        TextView statusText = baseViewHolder.getView(R.id.statusText);
        View bgLayout = baseViewHolder.getView(R.id.bgLayout);

        // Compared with the holder's current adapter position, so the highlight follows the
        // selected index rather than any flag on the data.
        if (isSelect == baseViewHolder.getAdapterPosition()) {
            bgLayout.setBackgroundResource(R.drawable.round_item_bg);
            timeText.setTextColor(baseActivity.getResources().getColor(R.color.colorAccent));
            statusText.setTextColor(baseActivity.getResources().getColor(R.color.colorAccent));
        } else {
            bgLayout.setBackgroundColor(baseActivity.getResources().getColor(R.color.transparent));
            timeText.setTextColor(baseActivity.getResources().getColor(R.color.white));
            statusText.setTextColor(baseActivity.getResources().getColor(R.color.transparent_colorAccent));
        }

        // States other than 0, 1 and 2 set no label, so a recycled row keeps the status text it
        // showed before.
        switch (timeInfo.state) {
            case 0:
                statusText.setText("即将开始");
                break;

            case 1:
                statusText.setText("疯抢中");
                break;

            case 2:
                statusText.setText("已开抢");
                break;
        }

    }
}
