/*
 * Shows a category-tabbed pager of BlockListFragment pages for one source type, which is chosen by
 * EXTRA_TYPE. initView picks how categories are obtained: a fetch with a cache for the JD and PDD
 * types, a fetch for DY and EMS, or a local list plus dynamic config for big coupons. Each path
 * then calls initPager, which builds one fragment per category and wires the tabs. Categories and
 * Banner11 lists are kept in static maps keyed by type, so they outlive a single activity
 * instance. A page's fragment gets init only when the page is selected, and the first page is
 * started through a post.
 */
package com.lorvinex.taogg.home;

import android.content.Intent;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.GoodsHttpManager;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.base.BaseTitleActivity;
import com.lorvinex.taogg.entity.BLockCateData;
import com.lorvinex.taogg.entity.Banner11;
import com.lorvinex.taogg.entity.CateData;
import com.lorvinex.taogg.entity.Category;
import com.lorvinex.taogg.entity.IndexCombine;
import com.lorvinex.taogg.search.SearchTggActivity;
import com.lorvinex.taogg.widget.AppToolBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlockListActivity extends BaseTitleActivity {

    /**
     * Values for EXTRA_TYPE; they also serve as keys in the static categories and banners maps.
     */
    public static final int TYPE_JD = 1;
    public static final int TYPE_DY = 2;
    public static final int TYPE_EMS = 3;
    public static final int TYPE_BIG_COUPON = 4;

    public static final int TYPE_PDD = 5;
    public static final int TYPE_TAOBAO = 6;

    public static final String EXTRA_TYPE="extraType";
    public static final String EXTRA_TITLE="extraTitle";

    private SlidingTabLayout mCategoryTabLayout;
    private ViewPager mViewPager;

    /**
     * Navigation banners from the PDD category fetch; initPager passes them only to the first PDD
     * page.
     */
    public static List<IndexCombine.HomeNav> banner;
    public static Map<Integer,List<Category>> categories = new HashMap<Integer,List<Category>>();
    public static Map<Integer,List<Banner11>> banners = new HashMap<Integer,List<Banner11>>();
    int type;
    private String actionTitle = "";
    private List<Category> mCategoryList = new ArrayList<>();
    List<BlockListFragment> listFragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_block_list;
    }

    @Override
    protected void initView() {
        super.initView();

        // A missing EXTRA_TYPE falls back to TYPE_DY, which leads to the block category fetch.
        type = getIntent().getIntExtra(EXTRA_TYPE,TYPE_DY);
        actionTitle = getIntent().getStringExtra(EXTRA_TITLE);


        setActionTitle(actionTitle);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mCategoryTabLayout = (SlidingTabLayout) findViewById(R.id.tab_category);

        if(type==TYPE_JD)
        {
            setActionRightMenu(new AppToolBar.ActionMenuItem(1, R.drawable.white_search_icon)
                    , new AppToolBar.ActionMenuOnClickListener() {
                        @Override
                        public void onItemClick(AppToolBar.ActionMenuItem actionMenuItem) {
                            Intent intent=new Intent(that, SearchTggActivity.class);
                            // The search screen receives extraPt 3 from the JD menu and 4 from the
                            // PDD menu.
                            intent.putExtra("extraPt",3);
                            startActivity(intent);
                        }
                    });
            getJdCate();
        }
        else if(type==TYPE_PDD)
        {
            setActionRightMenu(new AppToolBar.ActionMenuItem(1, R.drawable.white_search_icon)
                    , new AppToolBar.ActionMenuOnClickListener() {
                        @Override
                        public void onItemClick(AppToolBar.ActionMenuItem actionMenuItem) {
                            Intent intent=new Intent(that, SearchTggActivity.class);
                            intent.putExtra("extraPt",4);
                            startActivity(intent);
                        }
                    });
            getPddCate();
        }
        else if(type==TYPE_DY||type==TYPE_EMS)
        {
            getBlockCate();
        }
        else if(type==TYPE_BIG_COUPON)
        {
            // Makes no network call: a "精选" entry with cat 0 is placed first, followed by the
            // categories from the dynamic config.
            mCategoryList.clear();
            Category category = new Category();
            category.name="精选";
            category.cat=0;
            mCategoryList.add(category);
            mCategoryList.addAll(AppConfig.getDynamicConfig().getCat());
            initPager();
        }
    }

    private void getPddCate()
    {
        // A non-empty cached list for this type is reused without a request. On this path the
        // static banner field keeps the value stored by an earlier fetch.
        if (categories.get(type)!=null&&categories.get(type).size()>0){
            mCategoryList.clear();
            mCategoryList.addAll(categories.get(type));
            initPager();
            return;
        }
        GoodsHttpManager.getInstance().getPddCate(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean fromCache) {
                CateData cateData = (CateData)response;
                // Only a status of 1 fills the caches and builds the pager; any other status
                // leaves the screen without pages and shows no message.
                if(cateData.getS()==1){
                    banners.put(type,cateData.getD().getBanner_11());
                    categories.put(type,cateData.getD().getCate());
                    mCategoryList.clear();
                    mCategoryList.addAll(cateData.getD().getCate());
                    banner = cateData.getD().getBanner();
                    initPager();
                }
            }
        });
    }

    private void getJdCate()
    {
        if (categories.get(type)!=null&&categories.get(type).size()>0){
            mCategoryList.clear();
            mCategoryList.addAll(categories.get(type));
            initPager();
            return;
        }
        GoodsHttpManager.getInstance().getJdCate(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean fromCache) {
                CateData cateData = (CateData)response;
                if(cateData.getS()==1){
                    banners.put(type,cateData.getD().getBanner_11());
                    categories.put(type,cateData.getD().getCate());
                    mCategoryList.clear();
                    mCategoryList.addAll(cateData.getD().getCate());
                    initPager();
                }
            }
        });
    }

    private void getBlockCate()
    {
        // Always fetches without checking the cache. A single response fills the category cache
        // for both DY and EMS, and the current type then chooses which list to show.
        GoodsHttpManager.getInstance().getBlockCate(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean fromCache) {
                BLockCateData blockCateData = (BLockCateData)response;
                // A status other than 1 shows the server's error text, and no pager is built.
                if(blockCateData.getS()!=1){
                    showMsg(blockCateData.getErr_str());
                    return;
                }
                categories.put(TYPE_EMS,blockCateData.d.cates.free99);
                categories.put(TYPE_DY,blockCateData.d.cates.douyin);

                mCategoryList.clear();
                if(type==TYPE_DY)
                {
                    mCategoryList.addAll(blockCateData.d.cates.douyin);
                }
                else if(type==TYPE_EMS)
                {
                    mCategoryList.addAll(blockCateData.d.cates.free99);
                }
                initPager();
            }
        });
    }

    private void initPager() {
        // Builds one fragment per category, and only the first category (index 0) receives the
        // type's Banner11 list. For example, with PDD and three categories, page 0 gets both
        // banner lists and pages 1 and 2 get null for both.
        for (Category category : mCategoryList) {
            listFragments.add(BlockListFragment.newInstance(category, type,
                    mCategoryList.indexOf(category) == 0 && type == TYPE_PDD ? banner:null,
                    mCategoryList.indexOf(category)  == 0 ? banners.get(type):null));
        }

        mCategoryTabLayout.setIndicatorColor(getResources().getColor(R.color.home_tab_selected));

        mViewPager.setAdapter(new CategoryPagerAdapter(getSupportFragmentManager(), mCategoryList));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                listFragments.get(position).init();
                initFontSize(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mCategoryTabLayout.setViewPager(mViewPager);

        // Setting the limit to the category count keeps every page's fragment alive, so swiping
        // never destroys a page.
        mViewPager.setOffscreenPageLimit(mCategoryList.size());

        mViewPager.setCurrentItem(0);
        // onPageSelected does not fire for the initial page, so the first fragment is started
        // here, once the pager has made its pages (the list's answer needs the page's views).
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                listFragments.get(0).init();
            }
        });
        initFontSize(0);
    }

    /**
     * The selected tab title is set to size 16 and the rest to 14. The loop runs over
     * listFragments, which has one entry per tab.
     */
    private void initFontSize(int selectIndex)
    {
        for(int i=0;i<listFragments.size();i++)
        {
            if(selectIndex==i)
                mCategoryTabLayout.getTitleView(i).setTextSize(16);
            else
                mCategoryTabLayout.getTitleView(i).setTextSize(14);

        }
    }

    /**
     * getItem returns the fragments already built by initPager instead of creating new ones. The
     * titles and count come from the category list that the fragments were built from.
     */
    private class CategoryPagerAdapter extends FragmentPagerAdapter {

        private List<Category> categoryList;

        public CategoryPagerAdapter(FragmentManager fm, List<Category> list) {
            super(fm);
            categoryList = list;
        }

        @Override
        public Fragment getItem(int position) {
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
}
