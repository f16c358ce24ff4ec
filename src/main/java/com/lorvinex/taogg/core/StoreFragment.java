/*
 * Builds the store tab from two lists filled in step, mCategoryList and listFragments, so each
 * position maps to one tab title and one fragment. The pager adapter, the tab titles and the font
 * sizing all index both lists by that same position. Selecting a page calls that fragment's init()
 * and enlarges its tab title, and every page is kept alive once the pager is set up.
 */
package com.lorvinex.taogg.core;

import android.content.Intent;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.cate.CateListActivity;
import com.lorvinex.taogg.entity.Category;
import com.lorvinex.taogg.home.BaseMainFragment;
import com.lorvinex.taogg.home.CategoryListFragment;
import com.lorvinex.taogg.home.HomeFragment;
import com.lorvinex.taogg.search.SearchTggActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 领券商城 tab: a search entry above category tabs. The first tab "精选" is HomeFragment, then one
 * CategoryListFragment per configured category; the button beside the tabs opens the full category
 * list.
 */
public class StoreFragment extends BaseMainFragment {

    private SlidingTabLayout mCategoryTabLayout;
    private ViewPager mViewPager;
    /**
     * Parallel to listFragments, with the same size and order. Adding to one list without the
     * other makes getItem and getPageTitle disagree.
     */
    private List<Category> mCategoryList = new ArrayList<>();
    private List<BaseMainFragment> listFragments = new ArrayList<>();

    public static StoreFragment newInstance() {
        return new StoreFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_store;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mCategoryTabLayout = (SlidingTabLayout) findViewById(R.id.tab_category);
        findViewById(R.id.searchLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(baseActivity, SearchTggActivity.class));
            }
        });
        findViewById(R.id.cateBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a category tab that category is preselected; from "精选" the list starts at
                // its first category.
                Intent intent = new Intent(baseActivity, CateListActivity.class);
                // Pager positions index mCategoryList directly, so position 2 preselects the
                // second configured category, because position 0 is 精选.
                int position = mViewPager.getCurrentItem();
                if (position > 0) {
                    intent.putExtra(CateListActivity.EXTRA_CATE, mCategoryList.get(position));
                }
                startActivity(intent);
            }
        });

        // Placeholder entry used only for the tab title; no other field is set.
        Category category = new Category();
        category.name = "精选";
        mCategoryList.add(category);
        listFragments.add(HomeFragment.newInstance());
        // getDynamicConfig() is never null, but its category list can be. In that case only the 精选
        // page exists.
        if (AppConfig.getDynamicConfig().getCat() != null) {
            for (Category cat : AppConfig.getDynamicConfig().getCat()) {
                mCategoryList.add(cat);
                listFragments.add(CategoryListFragment.newInstance(cat));
            }
        }
        initPager();
    }

    private void initPager() {
        mCategoryTabLayout.setIndicatorColor(getResources().getColor(R.color.colorAccent));
        mViewPager.setAdapter(new CategoryPagerAdapter(getChildFragmentManager()));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Category pages load on their first selection.
                listFragments.get(position).init();
                initFontSize(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mCategoryTabLayout.setViewPager(mViewPager);
        // The limit equals the page count, so every fragment stays alive and swiping back never
        // recreates one.
        mViewPager.setOffscreenPageLimit(mCategoryList.size());
        mViewPager.setCurrentItem(0);
        // Selecting 0 while already on 0 fires no onPageSelected, so the font size is set directly
        // here, and HomeFragment.init() is not called by this code at startup.
        initFontSize(0);
    }

    private void initFontSize(int selectIndex) {
        for (int i = 0; i < listFragments.size(); i++) {
            // The selected title is 16 and the others 14, in sp, which is setTextSize's default
            // unit. The loop bound, listFragments.size(), equals the tab count.
            mCategoryTabLayout.getTitleView(i).setTextSize(selectIndex == i ? 16 : 14);
        }
    }

    private class CategoryPagerAdapter extends FragmentPagerAdapter {

        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances, so the adapter never creates fragments itself.
            return listFragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mCategoryList.get(position).name;
        }

        @Override
        public int getCount() {
            // Taken from mCategoryList, which has the same size as listFragments.
            return mCategoryList.size();
        }
    }
}
