/*
 * Binds a list of plain strings to item_search_layout rows and writes each string into the row's
 * searchText view; the list given to the constructor becomes the adapter's data.
 */
package com.lorvinex.taogg.search;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;

import java.util.List;

public class SearchNameAdapter extends BaseQuickAdapter<String, BaseViewHolder>{

    public SearchNameAdapter(BaseActivity baseActivity, List<String> lists) {
        super(R.layout.item_search_layout, lists);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.searchText, item);
    }
}
