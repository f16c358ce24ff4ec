/*
 * Builds a paged grid of home navigation icons. createView inflates the layout and keeps its
 * pager, indicator row and parent view, and setLists relies on those views, so createView must be
 * called first. setLists splits the items into pages of pageSize, sets the parent's height from
 * the page size and from whether there is more than one page, and shows one indicator per page,
 * visible only for the current page.
 */
package com.lorvinex.taogg.home;

import androidx.annotation.Px;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.IndexCombine;
import com.lorvinex.taogg.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeMenuUtil {
    BaseActivity baseActivity;

    List<IndexCombine.HomeNav> lists = new ArrayList<>();
    ViewPager menuPager;
    LinearLayout pageSelectGroup;
    View parentLayout;
    /**
     * Number of icons on each menu page; the one-argument constructor uses 10.
     */
    int pageSize = 10;

    public HomeMenuUtil(BaseActivity baseActivity, int pageSize) {
        this.baseActivity = baseActivity;
        this.pageSize = pageSize;
    }

    public HomeMenuUtil(BaseActivity baseActivity) {
        this(baseActivity, 10);
    }

    /**
     * A null list is ignored and the menu keeps its previous pages.
     */
    public void setLists(List<IndexCombine.HomeNav> lists) {

        if (lists != null) {
            this.lists.clear();
            this.lists.addAll(lists);
            List<List<IndexCombine.HomeNav>> navLists = new ArrayList<>();
            // Rounds up. For example, 23 items with pageSize 10 give 2 pages, plus 1 for the
            // remainder of 3, so 3 pages: items 0–10, 10–20 and 20–23.
            int pageCount = lists.size() / pageSize;
            if (lists.size() % pageSize > 0) {
                pageCount++;
            }
            for (int i = 0; i < pageCount; i++) {
                // The pages are subList views of the argument list, not of this.lists.
                navLists.add(lists.subList(pageSize * i, Math.min(lists.size(), pageSize * (i + 1))));
            }
            // A single page needs no indicator row: 87 dp for up to 5 icons per page, otherwise
            // 175 dp. With several pages, 10 dp more is added for the indicators (97 dp or 185
            // dp).
            if (navLists.size() == 1) {
                pageSelectGroup.setVisibility(View.GONE);
                if (pageSize <= 5) {
                    parentLayout.getLayoutParams().height = AppUtils.dp2px(baseActivity, 87);
                } else {
                    parentLayout.getLayoutParams().height = AppUtils.dp2px(baseActivity, 175);
                }

            } else {
                pageSelectGroup.setVisibility(View.VISIBLE);
                if (pageSize <= 5) {
                    parentLayout.getLayoutParams().height = AppUtils.dp2px(baseActivity, 97);
                }else {
                    parentLayout.getLayoutParams().height = AppUtils.dp2px(baseActivity, 185);
                }
                pageSelectGroup.removeAllViews();
                for (int i = 0; i < navLists.size(); i++) {
                    View view = new View(baseActivity);
                    pageSelectGroup.addView(view);
                    // Each indicator is 20 dp wide and fills the row's height; only the first
                    // starts visible.
                    LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(AppUtils.dp2px(baseActivity, 20), ViewGroup.LayoutParams.MATCH_PARENT);
                    view.setLayoutParams(indicatorParams);
                    view.setBackgroundResource(R.drawable.home_page_menu_select_bg);
                    if (i != 0) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            }
            MenuPageAdapter menuPageAdapter = new MenuPageAdapter(baseActivity, navLists);

            menuPager.setAdapter(menuPageAdapter);


            menuPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Hides every indicator, then shows the one for the selected page. There is
                    // one indicator per page, so the position always matches a child.
                    for (int i = 0; i < pageSelectGroup.getChildCount(); i++) {
                        pageSelectGroup.getChildAt(i).setVisibility(View.INVISIBLE);
                    }
                    pageSelectGroup.getChildAt(position).setVisibility(View.VISIBLE);

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }
    }

    private View view;

    public View createView() {
        view = baseActivity.getLayoutView(R.layout.home_menu_layout);
        menuPager = (ViewPager) view.findViewById(R.id.menuPager);
        pageSelectGroup = (LinearLayout) view.findViewById(R.id.pageSelectGroup);
        parentLayout = view.findViewById(R.id.parentLayout);
        return view;
    }
}
