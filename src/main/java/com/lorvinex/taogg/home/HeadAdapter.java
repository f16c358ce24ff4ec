/*
 * List adapter that shows each title string in an item_ems_title_layout row by setting its
 * titleText. lists refers to the same list that was passed to BaseQuickAdapter.
 */
package com.lorvinex.taogg.home;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;

import java.util.List;

class HeadAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    BaseActivity baseActivity;
    List<String> lists;

    public HeadAdapter(BaseActivity baseActivity, List<String> datas) {
        super(R.layout.item_ems_title_layout, datas);
        this.baseActivity = baseActivity;
        this.lists = datas;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView titleText = helper.getView(R.id.titleText);
        titleText.setText(item);
    }
}
