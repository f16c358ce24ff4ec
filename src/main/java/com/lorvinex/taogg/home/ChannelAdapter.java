/*
 * Lists Category items in the item_channel_layout row, where the bind step only writes each
 * category's name into the textTitle view.
 */
package com.lorvinex.taogg.home;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.entity.Category;

import java.util.List;

public class ChannelAdapter extends BaseQuickAdapter<Category,BaseViewHolder> {

    public ChannelAdapter(List<Category> data) {
        super(R.layout.item_channel_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Category item) {
        helper.setText(R.id.textTitle, item.name);
    }

}
