// Small working replacement of BaseRecyclerViewAdapterHelper's BaseMultiItemQuickAdapter
// (com.chad.library): a BaseQuickAdapter whose rows use the layout registered for each item's
// getItemType().
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    /** Rows whose item type is type use layoutResId. */
    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int index) {
        return getItem(index).getItemType();
    }

    /** An item type with no registered layout gets an empty row. */
    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layoutResId = layouts.get(viewType, 0);
        // The library instead tries to inflate a missing layout id and throws.
        if (layoutResId == 0) {
            return createBaseViewHolder(new View(parent.getContext()));
        }
        return createBaseViewHolder(inflate(layoutResId, parent));
    }
}
