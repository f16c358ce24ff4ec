/*
 * Shows or hides a back-to-top button from the list's scroll position and scrolls the list to the
 * top when the button is tapped; the button's state is reset on every scroll event.
 */
package com.lorvinex.taogg.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表“回到顶部”按钮
 */
public class GoTopUtil {

    /**
     * 列表滚动超过一屏时显示按钮，点击回到顶部
     */
    public static void initGoTop(final RecyclerView recyclerView, final View goTopBtn) {
        // Hidden at first, because a fresh list starts at the top.
        goTopBtn.setVisibility(View.GONE);
        goTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.scrollToPosition(0);
                goTopBtn.setVisibility(View.GONE);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int screenHeight = recyclerView.getResources().getDisplayMetrics().heightPixels;
                // Strictly greater than one screen height: on a 1920 px screen, an offset of 2000
                // shows the button, and 1920 keeps it hidden.
                goTopBtn.setVisibility(getScollYDistance(recyclerView) > screenHeight ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 列表已滚动的距离(px)
     */
    public static int getScollYDistance(RecyclerView recyclerView) {
        return recyclerView.computeVerticalScrollOffset();
    }
}
