package com.lorvinex.taogg.sticky;

import android.view.View;

/**
 * Decides which item views stick and reports their view type.
 */
public interface StickyView {

    /**
     * 是否是StickView
     * @param view 要判断的View
     */
    boolean isStickyView(View view);

    /**
     * 返回StickView的类型
     */
    int getStickViewType();

}
