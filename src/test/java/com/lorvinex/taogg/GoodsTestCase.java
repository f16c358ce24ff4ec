package com.lorvinex.taogg;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.detail.GoodsInfoActivity;
import com.lorvinex.taogg.home.HomeFragment;

/**
 * Base of the goods job tests: the app started from its launcher, then a tap on a home feed goods row.
 * Rows (home/bestChosenGoodsList): 0 = 600100000001 Taobao, 3 = 600100000004 PDD, 4 = 600100000005 JD.
 */
public abstract class GoodsTestCase extends AppTestCase {

    /** Logs in and starts the app up to the home feed, once requests go to the server (the parse page failed). */
    protected static MainActivity home(String phone) {
        loginAs(phone);
        MainActivity main = startApp().get();
        // More than 5 items are needed so that rows 0 to 4, at positions 1 to 5, exist.
        waitFor("the home feed", () -> feed(main) != null && feed(main).getAdapter().getItemCount() > 5);
        waitForParseFallback(main);
        return main;
    }

    /** Taps the home feed's goods row and returns the detail page it opens. */
    protected static GoodsInfoActivity tapGoods(MainActivity main, int row) {
        RecyclerView feed = feed(main);
        // Feed position 0 is not a goods row, so goods row n sits at adapter position n + 1.
        feed.scrollToPosition(row + 1);
        // The view holder exists only once the scroll has been laid out.
        waitFor("goods row " + row, () -> feed.findViewHolderForAdapterPosition(row + 1) != null);
        feed.findViewHolderForAdapterPosition(row + 1).itemView.performClick();
        return opened(main, GoodsInfoActivity.class);
    }

    /**
     * This returns null until a tab's child HomeFragment has a view.
     */
    private static RecyclerView feed(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page instanceof HomeFragment && page.getView() != null) {
                    return page.getView().findViewById(R.id.recyclerView);
                }
            }
        }
        return null;
    }
}
