package com.lorvinex.taogg.detail;

import com.lorvinex.taogg.widget.GridItemDecoration;

/**
 * Gaps between the cells of the share image grid: GridItemDecoration's spacing, which takes the
 * column count from the grid itself.
 */
public class ShareItemDecoration extends GridItemDecoration {

    /**
     * space goes to GridItemDecoration as it is. The columns come from the grid being decorated.
     */
    public ShareItemDecoration(int space, int spanCount) {
        super(space, false);
    }
}
