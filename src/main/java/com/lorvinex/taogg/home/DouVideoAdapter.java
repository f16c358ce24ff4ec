/*
 * Holds GoodsInfo items for a BaseQuickAdapter list, handing the data list to the base constructor
 * without a layout id.
 */
package com.lorvinex.taogg.home;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.GoodsInfo;

import java.util.List;

class DouVideoAdapter extends BaseQuickAdapter<GoodsInfo,BaseViewHolder> {
    BaseActivity baseActivity;
    public DouVideoAdapter(BaseActivity baseActivity, List<GoodsInfo> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GoodsInfo goodsInfo) {

    }
}
