package com.lorvinex.taogg.order;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.entity.Category;
import com.lorvinex.taogg.home.BaseMainFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单 page of SwitchOrderActivity for one type (TYPE_MY or TYPE_FANS): tabs by order state, each an
 * OrderListFragment, and a platform filter menu that toggeMenu shows or hides.
 */
public class OrderFragment extends BaseMainFragment {

    /**
     * Order states sent as the list's type: -1 means any state.
     */
    private static final String[] STATE_NAMES = {"全部", "待结算", "已结算", "已失效"};
    /**
     * Paired by index with STATE_NAMES: tab i shows STATE_NAMES[i] and queries STATES[i]. Both
     * arrays must keep the same length and order. 已失效 is 0, so tab order is not numeric order.
     */
    private static final int[] STATES = {-1, 1, 2, 0};
    /**
     * Platforms sent as pt, in the order of the menu's children: 0 means any platform.
     */
    private static final int[] PLATFORMS = {0, 1, 2, 3};

    int type;
    SlidingTabLayout mTabLayout;
    ViewPager mViewPager;
    ViewGroup menuLayout;
    List<Category> mCategoryList = new ArrayList<>();
    List<OrderListFragment> listFragments = new ArrayList<>();

    public static OrderFragment newInstance(int type) {
        OrderFragment fragment = new OrderFragment();
        fragment.type = type;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {
        mTabLayout = (SlidingTabLayout) findViewById(R.id.tab_category);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        menuLayout = (ViewGroup) findViewById(R.id.menuLayout);
        for (int i = 0; i < STATES.length; i++) {
            Category category = new Category();
            category.name = STATE_NAMES[i];
            category.cat = STATES[i];
            mCategoryList.add(category);
            // These same instances are returned by the pager's getItem and reached by filter.
            listFragments.add(OrderListFragment.getInstance(category, type));
        }
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            // Indexed by the menu child's position. A menu with more children than PLATFORMS
            // entries throws ArrayIndexOutOfBoundsException here.
            final int pt = PLATFORMS[i];
            menuLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every menu child must be a TextView. All are reset to the normal colour,
                    // then the tapped one is highlighted.
                    for (int j = 0; j < menuLayout.getChildCount(); j++) {
                        ((TextView) menuLayout.getChildAt(j)).setTextColor(getResources().getColor(R.color.text_deep_content));
                    }
                    ((TextView) view).setTextColor(getResources().getColor(R.color.colorAccent));
                    menuLayout.setVisibility(View.GONE);
                    filter(pt);
                }
            });
        }
        // Tapping the menu's backdrop, outside the items, hides it without changing the filter.
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuLayout.setVisibility(View.GONE);
            }
        });
        // Child fragment manager, since the list pages live inside this fragment.
        mViewPager.setAdapter(new StatePagerAdapter(getChildFragmentManager()));
        mTabLayout.setIndicatorColor(getResources().getColor(R.color.colorAccent));
        mTabLayout.setViewPager(mViewPager);
        // The limit equals the page count, so every list stays alive once created and filter can
        // reach all loaded pages.
        mViewPager.setOffscreenPageLimit(mCategoryList.size());
        mViewPager.setCurrentItem(0);
    }

    /**
     * Shows or hides the platform filter menu.
     */
    public void toggeMenu() {
        // Null until initView has run.
        if (menuLayout == null) {
            return;
        }
        menuLayout.setVisibility(menuLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Applies the platform to every page: loaded pages reload page 1, the others load it on their
     * first selection.
     */
    private void filter(int pt) {
        for (OrderListFragment fragment : listFragments) {
            fragment.pt = pt;
            if (fragment.isInit == 1) {
                // Back to page 1 with load-more enabled again, so a list that had reached its end
                // can page under the new platform.
                fragment.page = 1;
                fragment.adapter.setEnableLoadMore(true);
                fragment.requestEmit(pt, 1);
            }
        }
    }

    private class StatePagerAdapter extends FragmentPagerAdapter {

        public StatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return listFragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mCategoryList.get(position).name;
        }

        @Override
        public int getCount() {
            return mCategoryList.size();
        }

        /**
         * The shown page is loaded here on every pager update (the first page and each one selected
         * after), once the pager has made its view (a list answering before that would have no view
         * to fill).
         */
        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            listFragments.get(mViewPager.getCurrentItem()).init();
        }
    }
}
