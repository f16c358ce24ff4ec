/*
 * Marks a view as sticky when its tag is Boolean true, and reports sticky type 11.
 */
package com.lorvinex.taogg.sticky;

import android.view.View;

public class ExampleStickyView implements StickyView{

    @Override
    public boolean isStickyView(View view) {
        return view.getTag()==null?false:(Boolean)view.getTag();
    }

    @Override
    public int getStickViewType() {
        return 11;
    }
}
