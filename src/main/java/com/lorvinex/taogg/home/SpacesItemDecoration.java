package com.lorvinex.taogg.home;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical gap under each goods card. The horizontal gaps come from the cards' own spacer views
 * (HomeAdapter with a header), so only the bottom is set; full-width rows get nothing.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap in pixels.
     */
    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view with no adapter position, such as one being removed, gets no offset.
        if (parent.getChildAdapterPosition(view) == RecyclerView.NO_POSITION) {
            return;
        }
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            // A row spanning all columns (full width) gets no gap. Layouts that are not grids
            // always get the bottom gap.
            if (params.getSpanSize() >= spanCount) {
                return;
            }
        }
        outRect.bottom = space;
    }
}
