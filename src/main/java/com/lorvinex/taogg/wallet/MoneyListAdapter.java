/*
 * Renders wallet money-log rows: summary, time, amount in yuan colored by its sign, and, when the
 * adapter was built with a non-zero type, a withdrawal status label. The activity passed in
 * supplies the color resources. Type is fixed for the adapter's life, so one instance serves
 * either a plain log or a withdrawal list.
 */
package com.lorvinex.taogg.wallet;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.MoneyListData;
import com.lorvinex.taogg.utils.ComputingTime;
import com.lorvinex.taogg.utils.MoneyUtil;

import java.util.List;

class MoneyListAdapter extends BaseQuickAdapter<MoneyListData.MoneyLogInfo,BaseViewHolder> {
    BaseActivity baseActivity;
    /**
     * 0 hides the status label for every row; any other value shows the withdrawal state.
     */
    int type;
    public MoneyListAdapter(BaseActivity baseActivity, List<MoneyListData.MoneyLogInfo> lists, int type){
        super(R.layout.item_money_log_layout,lists);
        this.baseActivity = baseActivity;
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, MoneyListData.MoneyLogInfo item) {
        // Time is formatted to minute precision, for example "yyyy-MM-dd HH:mm".
        viewHolder.setText(R.id.desText,item.summary);
        viewHolder.setText(R.id.timeText, ComputingTime.getInitTime("yyyy-MM-dd HH:mm",item.time));
        viewHolder.setText(R.id.moneyText,"￥" + MoneyUtil.formatMoney(item.money) + "元");
        // Only strictly positive amounts get the accent color; zero and negative amounts use the
        // deep content color.
        if (item.money > 0)
        {
            viewHolder.setTextColor(R.id.moneyText,baseActivity.getResources().getColor(R.color.colorAccent));
        }
        else
        {
            viewHolder.setTextColor(R.id.moneyText,baseActivity.getResources().getColor(R.color.text_deep_content));
        }

        TextView stateText = viewHolder.getView(R.id.stateText);
        if (type == 0)
        {
            // Hidden explicitly on every bind because holders are recycled and could otherwise
            // keep a label from a withdrawal row.
            stateText.setVisibility(View.GONE);
        }
        else
        {
            // State 0 reads "processing", -1 "withdrawal failed" in accent color, 1 "withdrawal
            // received"; each branch sets visibility again because a recycled holder may have been
            // hidden.
            if (item.state == 0)
            {
                stateText.setText("处理中");
                stateText.setTextColor(baseActivity.getResources().getColor(R.color.text_deep_content));
                stateText.setVisibility(View.VISIBLE);
            }else if (item.state == -1)
            {
                stateText.setText("提现失败");
                stateText.setTextColor(baseActivity.getResources().getColor(R.color.colorAccent));
                stateText.setVisibility(View.VISIBLE);
            }else if (item.state == 1)
            {
                stateText.setText("提现到账");
                stateText.setTextColor(baseActivity.getResources().getColor(R.color.ddh_title_color));
                stateText.setVisibility(View.VISIBLE);
            }
        }

    }
}
