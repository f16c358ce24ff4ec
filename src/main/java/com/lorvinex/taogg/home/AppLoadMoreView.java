/*
 * Supplies the layout and the three view IDs that the adapter library's load-more footer shows for
 * its loading, failed and end states.
 */
package com.lorvinex.taogg.home;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.lorvinex.taogg.R;

public class AppLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.list_load_layout;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.loadView;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.loadFaildView;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.loadEndView;
    }
}
