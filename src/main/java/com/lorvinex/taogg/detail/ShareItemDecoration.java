package com.lorvinex.taogg.detail;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between the cells of the share image grid; spanCount must match the grid's columns.
 */
public class ShareItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private int spanCount;

    public ShareItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % spanCount;
        // Every column gives up the same width, e.g. 9px over 3 columns gives left/right 0/6,
        // 3/3 and 6/0.
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        if (position >= spanCount) {
            outRect.top = space;
        }
    }
}
