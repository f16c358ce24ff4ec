package com.lorvinex.taogg.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal gaps between the cells of a GridLayoutManager list, only between cells (every caller passes
 * includeEdge false). Rows that span the whole width (headers, load-more footer) get no offsets.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public GridItemDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        int spanCount = layoutManager.getSpanCount();
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int position = parent.getChildAdapterPosition(view);
        // Views not yet bound, unknown spans and full-width rows get no offsets.
        if (position == RecyclerView.NO_POSITION || params.getSpanIndex() < 0 || params.getSpanSize() >= spanCount) {
            return;
        }
        int column = params.getSpanIndex();
        int lastColumn = column + params.getSpanSize() - 1;
        // The row comes from the span lookup, so rows holding wider cells are still counted right.
        int row = layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount);
        // Each column gives up the same share of the gaps, so all cells keep the same width.
        outRect.left = column * spacing / spanCount;
        // Example: spacing 30 and 3 columns give left/right 0/20, 10/10 and 20/0. Every gap is 30
        // and every cell loses 20.
        outRect.right = spacing - (lastColumn + 1) * spacing / spanCount;
        // Only from the second row on, so the first row touches the list edge.
        if (row > 0) {
            outRect.top = spacing;
        }
    }
}
