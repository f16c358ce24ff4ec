package com.lorvinex.taogg.widget.listvideo;

/**
 * Page events of ViewPagerLayoutManager.
 */
public interface OnViewPagerListener {
    /**
     * The first page has been laid out.
     */
    void onInitComplete();

    /**
     * The page at position has scrolled out; isNext is always true (the direction is not tracked).
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * The page at position has snapped into place; isBottom is true for the last page.
     */
    void onPageSelected(int position, boolean isBottom);
}
