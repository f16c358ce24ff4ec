/*
 * Shows favourites in three tabs, each a FavListFragment paged by a ViewPager. The category list
 * supplies tab titles and the page count, and listFragments supplies the pages, so the two lists
 * must stay the same length and in the same order. A page fetches its data only when it is first
 * selected, through init. changeState moves the pager, shows the underline for that index and ends
 * delete mode on the page now shown. The edit text toggles delete mode on whichever page is
 * current.
 */
package com.lorvinex.taogg.fav;

import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseTitleActivity;
import com.lorvinex.taogg.entity.Category;

import java.util.ArrayList;
import java.util.List;

public class FavActivity extends BaseTitleActivity {


    private ViewPager mViewPager;
    private List<Category> mCategoryList = new ArrayList<>();

    /**
     * Titles and count come from the category list, pages from the activity's listFragments, so
     * getItem needs at least as many fragments as categories.
     */
    private class CategoryPagerAdapter extends FragmentPagerAdapter {

        private List<Category> categoryList;

        public CategoryPagerAdapter(FragmentManager fm, List<Category> categoryList) {
            super(fm);
            this.categoryList = categoryList;
        }

        @Override
        public Fragment getItem(int position) {

            // Returns the fragment built in initView rather than a new one, so init and
            // setShowDelete reach the same objects the pager shows.
            return listFragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return categoryList.get(position).name;
        }

        @Override
        public int getCount() {
            return categoryList.size();
        }
    }

    /**
     * Each tab has a tappable layout and an underline; only the selected tab's underline is
     * visible.
     */
    View tbLayout, jdLayout, pddLayout;
    View tbLine, jdLine, pddLine;
    TextView editText;
    /**
     * One fragment per tab, in tab order, so an index here equals a pager position.
     */
    List<FavListFragment> listFragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fav;
    }

    @Override
    protected void initView() {
        super.initView();
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        tbLayout = findViewById(R.id.tbLayout);
        jdLayout = findViewById(R.id.jdLayout);
        pddLayout = findViewById(R.id.pddLayout);
        tbLine = findViewById(R.id.tbLine);
        jdLine = findViewById(R.id.jdLine);
        pddLine = findViewById(R.id.pddLine);
        editText = (TextView) findViewById(R.id.editText);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing false lets setShowDelete flip delete mode on or off for the page now
                // shown.
                listFragments.get(mViewPager.getCurrentItem()).setShowDelete(editText, false);

            }
        });
        // The order is fixed. Indexes 0, 1 and 2 here must match the fragments for platforms 1, 2
        // and 3 below and the underline cases in changeState.
        Category taobaoCategory = new Category();
        taobaoCategory.name = "淘宝";
        mCategoryList.add(taobaoCategory);
        Category jdCategory = new Category();
        jdCategory.name = "京东";
        mCategoryList.add(jdCategory);
        Category pddCategory = new Category();
        pddCategory.name = "拼多多";
        mCategoryList.add(pddCategory);
        // The platform number picks which favourites the fragment requests and which icon its rows
        // show.
        FavListFragment favListFragmentTb = FavListFragment.getInstance(1);
        listFragments.add(favListFragmentTb);
        FavListFragment favListFragmentJd = FavListFragment.getInstance(2);
        listFragments.add(favListFragmentJd);
        FavListFragment favListFragmentPdd = FavListFragment.getInstance(3);
        listFragments.add(favListFragmentPdd);

        mViewPager.setAdapter(new CategoryPagerAdapter(getSupportFragmentManager(), mCategoryList));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // init fetches only on a page's first selection, so later visits keep the list
                // already loaded.
                listFragments.get(position).init();
                changeState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The limit equals the tab count, three, so all pages stay created while swiping and keep
        // their loaded lists.
        mViewPager.setOffscreenPageLimit(mCategoryList.size());
        mViewPager.setCurrentItem(0);
        // onPageSelected does not fire for the starting page, so the first page is loaded here by
        // hand, once the pager has laid out its pages (the list's answer needs the page's views).
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                listFragments.get(0).init();
            }
        });
        // If page 0 has not built its adapter yet, setShowDelete catches the resulting exception
        // and nothing changes apart from the underline.
        changeState(0);


        // Tapping a tab header selects the matching pager index, using the same mapping as the
        // underlines.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tbLayout:
                        changeState(0);
                        break;
                    case R.id.jdLayout:
                        changeState(1);
                        break;
                    case R.id.pddLayout:
                        changeState(2);
                        break;
                }
            }
        };
        tbLayout.setOnClickListener(clickListener);
        jdLayout.setOnClickListener(clickListener);
        pddLayout.setOnClickListener(clickListener);

    }

    /**
     * onPageSelected also calls this method. When that nested call reaches setCurrentItem, the
     * index is already current.
     */
    private void changeState(int index) {
        mViewPager.setCurrentItem(index);

        tbLine.setVisibility(View.INVISIBLE);
        jdLine.setVisibility(View.INVISIBLE);
        pddLine.setVisibility(View.INVISIBLE);
        // Passing true always turns delete mode off on the page now shown and resets the edit
        // label. A page left while in delete mode is not reset.
        listFragments.get(mViewPager.getCurrentItem()).setShowDelete(editText, true);
        switch (index) {
            case 0:
                tbLine.setVisibility(View.VISIBLE);
                break;
            case 1:
                jdLine.setVisibility(View.VISIBLE);
                break;
            case 2:
                pddLine.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    protected boolean isShowToolBar() {
        return false;
    }
}
