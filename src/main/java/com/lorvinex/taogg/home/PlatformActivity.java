/*
 * Shows the landing screen for one shopping platform, chosen by an int extra: a header banner
 * carousel with dot indicators, a nav-icon menu and a tab strip of category list fragments.
 * initView reads the type, styles the header and picks a data path: DY and EMS fetch block
 * categories, BIG_COUPON builds its tabs locally from the dynamic config, and PDD, TAOBAO and JD
 * go through getCate. Each path fills mCategoryList and then calls initPager, which builds one
 * BlockListFragment per category and wires them to the tab strip. Fetched categories, banners, nav
 * icons and head banners go into static maps keyed by type, so every instance in the process
 * shares them. A background Timer ticking once a second sends messages to a Handler, which
 * advances the carousel.
 */
package com.lorvinex.taogg.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.GoodsHttpManager;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.core.adapters.BasePageAdapter;
import com.lorvinex.taogg.entity.BLockCateData;
import com.lorvinex.taogg.entity.Banner;
import com.lorvinex.taogg.entity.Banner11;
import com.lorvinex.taogg.entity.Category;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.entity.IndexCombine;
import com.lorvinex.taogg.entity.JDCateData;
import com.lorvinex.taogg.imageloader.ImageLoader;
import com.lorvinex.taogg.imageloader.glide.GlideImageConfig;
import com.lorvinex.taogg.search.SearchTggActivity;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.utils.HappyUtils;
import com.lorvinex.taogg.utils.InvokeControler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PlatformActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_platform;
    }

    @Override
    protected boolean isShowToolBar() {
        return false;
    }

    /**
     * Values for EXTRA_TYPE; the chosen type also keys the static maps below and picks the
     * platform code sent to search.
     */
    public static final int TYPE_JD = 1;

    public static final int TYPE_DY = 2;
    public static final int TYPE_EMS = 3;
    public static final int TYPE_BIG_COUPON = 4;
    public static final int TYPE_PDD = 5;
    public static final int TYPE_TAOBAO = 6;

    public static final String EXTRA_TYPE = "extraType";
    public static final String EXTRA_TITLE = "extraTitle";
    int type;
    /**
     * Static caches keyed by TYPE_* values, written in getCate and getBlockCate and read again by
     * later instances of this screen in the same process.
     */
    public static Map<Integer, List<Category>> categories = new HashMap<>();
    public static Map<Integer, List<Banner11>> banners = new HashMap<>();
    public static Map<Integer, List<IndexCombine.HomeNav>> navIcons = new HashMap<>();
    public static Map<Integer, List<Banner>> headBanners = new HashMap<>();

    /**
     * Handed only to the first tab's fragment, and only when the type is PDD.
     */
    public static List<IndexCombine.HomeNav> banner;
    private String actionTitle = "";
    LinearLayout pagerGroup;
    LinearLayout navLayout;
    HomeMenuUtil homeMenuUtil;
    View actionLayout;
    View searchParentLayout;
    ImageView titleIconImage;
    View statusBar;
    View btn_search;
    TextView topTitleName;

    @Override
    protected void initView() {
        hideStatusBarView();
        // A missing type extra falls back to TYPE_DY; a missing title extra leaves actionTitle
        // null.
        type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_DY);
        actionTitle = getIntent().getStringExtra(EXTRA_TITLE);

        actionLayout = findViewById(R.id.actionLayout);
        titleIconImage = findViewById(R.id.titleIconImage);
        searchParentLayout = findViewById(R.id.searchParentLayout);
        statusBar = findViewById(R.id.statusBar);
        // Gives the statusBar spacer view the height of the system status bar.
        statusBar.getLayoutParams().height = AppUtils.getStatusBarHeight(that);
        bannerPagerLayout = findViewById(R.id.bannerPagerLayout);
        bannerPager = findViewById(R.id.banner_pager);
        pagerGroup = findViewById(R.id.pagerGroup);
        navLayout = findViewById(R.id.navLayout);
        btn_search = findViewById(R.id.btn_search);
        topTitleName = findViewById(R.id.topTitleName);
        // The menu view is added to navLayout now but stays empty until getCate passes nav icons
        // to setLists.
        homeMenuUtil = new HomeMenuUtil(that, 5);
        View menuView = homeMenuUtil.createView();
        menuView.setBackgroundColor(getResources().getColor(R.color.white));
        navLayout.addView(menuView);

        setActionTitle(actionTitle);

        mViewPager = findViewById(R.id.view_pager);
        mCategoryTabLayout = findViewById(R.id.tab_category);

        // A type matching none of these branches loads nothing and leaves the tab strip empty.
        if (type == TYPE_DY || type == TYPE_EMS) {
            getBlockCate();
        } else if (type == TYPE_BIG_COUPON) {
            // BIG_COUPON makes no request: a local "精选" tab with cat 0 goes first, followed by the
            // config's categories.
            mCategoryList.clear();
            Category category = new Category();
            category.name = "精选";
            category.cat = 0;
            mCategoryList.add(category);
            mCategoryList.addAll(AppConfig.getDynamicConfig().getCat());
            initPager();
        } else if (type == TYPE_PDD) {
            actionLayout.setBackgroundResource(R.drawable.pdd);
            searchParentLayout.setBackgroundResource(R.drawable.pdd);
            titleIconImage.setImageResource(R.drawable.title_pdd_icon);
            getCate();
        } else if (type == TYPE_TAOBAO) {
            actionLayout.setBackgroundResource(R.drawable.platform_taobao);
            searchParentLayout.setBackgroundResource(R.drawable.platform_taobao);
            titleIconImage.setImageResource(R.drawable.title_tb_icon);
            getCate();
        } else if (type == TYPE_JD) {
            actionLayout.setBackgroundResource(R.drawable.platform_jd);
            searchParentLayout.setBackgroundResource(R.drawable.platform_jd);
            titleIconImage.setImageResource(R.drawable.title_jd_icon);
            getCate();
        }

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Platform code passed to search: PDD gives 4, JD gives 3, and every other type,
                // TAOBAO included, gives 1.
                int pt = 1;
                if (type == TYPE_PDD) pt = 4;
                else if (type == TYPE_JD) pt = 3;
                Intent intent = new Intent(that, SearchTggActivity.class);
                intent.putExtra("extraPt", pt);
                startActivity(intent);
            }
        });

    }


    /**
     * Wraps the banners in a GoodsInfo of the head item type so that initHeaderData can read them
     * back; banners may be null here.
     */
    private void initTopView(List<Banner> banners) {
        GoodsInfo headGoods = new GoodsInfo();
        headGoods.setItemType(HomeAdapter.TYPE_HEAD);
        headGoods.setBanners(banners);
        initHeaderData(headGoods);
    }

    View bannerPagerLayout;
    ViewPager bannerPager;

    private void initHeaderData(GoodsInfo goods) {
        AppUtils.dp2px(that, 10);
        List<Banner> banners = goods.getBanners();
        if (banners != null && banners.size() > 0) {
            ViewGroup.LayoutParams params = bannerPagerLayout.getLayoutParams();
            // The carousel height is 3/8 of the screen width minus 20dp, and the division runs
            // first in integer maths. For example, with a 1080 px screen and 20dp = 60 px: 1020 /
            // 8 = 127, and 127 * 3 = 381 px.
            int bannerWidth = getScreenWidth() - AppUtils.dp2px(that, 20);
            params.height = bannerWidth / 8 * 3;
            bannerPagerLayout.setLayoutParams(params);
            // Auto-scroll only starts when there is more than one banner; startTimer does nothing
            // while a timer already exists.
            if (banners.size() > 1) {
                startTimer();
            }
            bannerPager.setVisibility(View.VISIBLE);
            final ImageView[] mGuideImageViews = new ImageView[banners.size()];
            pagerGroup.removeAllViews();
            for (int i = 0; i < banners.size(); i++) {
                ImageView guideDot = new ImageView(that);
                // Dot sizes are raw pixels: the selected dot is 24x8 and the others are 8x8, each
                // with a 10 px right margin.
                LinearLayout.LayoutParams guideParams = new LinearLayout.LayoutParams(i == 0 ? 24 : 8, 8);
                guideParams.setMargins(0, 0, 10, 0);
                guideDot.setLayoutParams(guideParams);
                guideDot.setScaleType(ImageView.ScaleType.CENTER);
                mGuideImageViews[i] = guideDot;
                if (i == 0) {
                    mGuideImageViews[i].setBackgroundResource(R.drawable.guide_select_true);
                } else {
                    mGuideImageViews[i].setBackgroundResource(R.drawable.guide_select_false);
                }
                pagerGroup.addView(mGuideImageViews[i]);
            }

            // Pauses auto-scroll while a finger is down or moving. On release it resumes and sets
            // isNextTime, so the timer restarts its count. Returning false lets the ViewPager
            // still handle the swipe.
            bannerPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                        isAutoSroll = false;
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        isAutoSroll = true;
                        isNextTime = true;
                    }
                    return false;
                }
            });

            bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps curSwitchIndex in step with manual swipes, so the next automatic
                    // advance moves on from the page now shown.
                    curSwitchIndex = position;
                    // Resets every dot to the small unselected style, then widens only the dot at
                    // position.
                    for (int i = 0; i < mGuideImageViews.length; i++) {
                        LinearLayout.LayoutParams guideParams = new LinearLayout.LayoutParams(8, 8);
                        guideParams.setMargins(0, 0, 10, 0);
                        mGuideImageViews[i].setLayoutParams(guideParams);
                        mGuideImageViews[i].setBackgroundResource(R.drawable.guide_select_false);
                    }
                    LinearLayout.LayoutParams guideParams = new LinearLayout.LayoutParams(24, 8);
                    guideParams.setMargins(0, 0, 10, 0);
                    mGuideImageViews[position].setLayoutParams(guideParams);
                    mGuideImageViews[position].setBackgroundResource(R.drawable.guide_select_true);

                    topTitleName.setText(banners.get(position).title);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            initBanner(banners, bannerPager);
        } else {
            // Only the pager is hidden here; getCate hides the whole bannerPagerLayout when head
            // banners are empty.
            bannerPager.setVisibility(View.GONE);
        }
    }

    Timer timer;
    int curSwitchIndex;
    int timeIndex;

    /**
     * The task runs on the Timer's own thread, first at once and then every 1000 ms, and it never
     * touches views directly. It sends message 1 to the handler, which moves the pager. After
     * isNextTime resets the count, the ticks counting 1, 2, 3 and 4 trigger an advance, so a page
     * changes about 4 seconds after a touch ends and then every 4 ticks.
     */
    public void startTimer() {
        if (timer == null) {
            timeIndex = 0;
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (isAutoSroll) {
                        if (isNextTime) {
                            isNextTime = false;
                            timeIndex = 0;
                        } else {
                            timeIndex++;
                            if (timeIndex >= 4) {
                                handler.sendEmptyMessage(1);
                                timeIndex = 0;
                            }
                        }
                    }
                }
            };
            timer.schedule(timerTask, 0, 1000);
        }
    }

    boolean isNextTime;
    boolean isAutoSroll = true;

    /**
     * Built as an activity field, so it uses the main thread's Looper. Past the last page, or when
     * no adapter is set, it wraps to 0. For example, with 3 banners, index 2 + 1 = 3 >= 3 gives 0.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                curSwitchIndex++;
                if (bannerPager.getAdapter() == null || curSwitchIndex >= bannerPager.getAdapter().getCount()) {
                    curSwitchIndex = 0;
                }
                bannerPager.setCurrentItem(curSwitchIndex, true);
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer thread from sending further ticks after the activity is gone,
        // and clearing the field lets startTimer create a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Each page is an ImageView loaded with corner radius 5 from pic_url. A tap opens item.link
     * through InvokeControler. When happy11 is set, the link only opens from the callback that
     * HappyUtils.checkShow invokes.
     */
    private void initBanner(List<Banner> banners, ViewPager viewPager) {
        viewPager.setAdapter(new BasePageAdapter<Banner>(banners) {
            @Override
            public View createItemView(Banner item) {
                ImageView imageView = new ImageView(that);
                ImageLoader.getInstance().loadImage(that, imageView, GlideImageConfig.builder().setCornerRadius(5).imageView(imageView).url(item.pic_url).build());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.happy11 != null) {
                            HappyUtils.getInstance(that).checkShow(item.happy11, new HappyUtils.OnClickCallBack() {
                                @Override
                                public void onClick() {
                                    Uri uri = Uri.parse(item.link);
                                    InvokeControler.InvokeTTKVOD(that, uri, false);
                                }
                            });
                        } else {
                            Uri uri = Uri.parse(item.link);
                            InvokeControler.InvokeTTKVOD(that, uri, false);
                        }
                    }
                });
                return imageView;
            }
        });
    }

    /**
     * Uses the cached data for this type when its category list is non-empty (TAOBAO tabs still
     * come from the dynamic config). Otherwise it requests the platform's categories, and a later
     * type matching no request branch sends nothing.
     */
    private void getCate() {
        if (categories.get(type) != null && categories.get(type).size() > 0) {
            mCategoryList.clear();
            if (type == TYPE_TAOBAO) mCategoryList.addAll(AppConfig.getDynamicConfig().getCat());
            else mCategoryList.addAll(categories.get(type));
            // On the cached path the head banners can be null, in which case initHeaderData hides
            // the pager.
            initTopView(headBanners.get(type));
            homeMenuUtil.setLists(navIcons.get(type));
            initPager();
            if (navIcons.get(type) == null || navIcons.get(type).size() == 0)
                navLayout.setVisibility(View.GONE);
            if (headBanners.get(type) == null || headBanners.get(type).size() == 0)
                bannerPagerLayout.setVisibility(View.GONE);
        } else {
            AbstractHttpRepsonse abstractHttpRepsonse = new AbstractHttpRepsonse() {
                @Override
                public void onSucces(Object response, boolean isCache) {
                    JDCateData cateData = (JDCateData) response;
                    // Only status 1 updates anything; any other status is dropped silently, unlike
                    // getBlockCate, which shows the error text.
                    if (cateData.getS() == 1) {
                        // The banner_11 list stored here is what initPager later passes to the
                        // first tab's fragment.
                        banners.put(type, cateData.getD().getBanner_11());
                        categories.put(type, cateData.getD().getCate());
                        navIcons.put(type, cateData.getD().getNav_icons());
                        headBanners.put(type, cateData.getD().getBanner());
                        mCategoryList.clear();
                        // TAOBAO tabs come from the dynamic config rather than the response
                        // categories, even though the response categories are what gets cached in
                        // the categories map.
                        if (type == TYPE_TAOBAO) mCategoryList.addAll(AppConfig.getDynamicConfig().getCat());
                        else mCategoryList.addAll(cateData.getD().getCate());
                        if (navIcons.get(type) == null || navIcons.get(type).size() == 0)
                            navLayout.setVisibility(View.GONE);
                        if (headBanners.get(type) == null || headBanners.get(type).size() == 0)
                            bannerPagerLayout.setVisibility(View.GONE);
                        initTopView(cateData.getD().getBanner());
                        homeMenuUtil.setLists(cateData.getD().getNav_icons());
                        initPager();
                    }
                }
            };
            if (type == TYPE_PDD) {
                GoodsHttpManager.getInstance().getPddCate(abstractHttpRepsonse);
            } else if (type == TYPE_JD) {
                GoodsHttpManager.getInstance().getJdCate(abstractHttpRepsonse);
            } else if (type == TYPE_TAOBAO) {
                GoodsHttpManager.getInstance().getTaobaoCate(abstractHttpRepsonse);
            }
        }
    }

    /**
     * Source of the tab titles and the page count; initPager must see it filled, because it builds
     * one fragment per entry.
     */
    private List<Category> mCategoryList = new ArrayList<>();
    /**
     * initPager appends to this list and nothing shown clears it, so its indexes line up with
     * mCategoryList only while initPager runs once per activity.
     */
    List<BlockListFragment> listFragments = new ArrayList<>();

    private void getBlockCate() {
        GoodsHttpManager.getInstance().getBlockCate(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                BLockCateData bLockCateData = (BLockCateData) response;
                if (bLockCateData.getS() != 1) {
                    showMsg(bLockCateData.getErr_str());
                } else {
                    // Both lists are cached from one response, so either DY or EMS can read them
                    // from categories later.
                    categories.put(TYPE_EMS, bLockCateData.d.cates.free99);
                    categories.put(TYPE_DY, bLockCateData.d.cates.douyin);
                    mCategoryList.clear();
                    if (type == TYPE_DY) {
                        mCategoryList.addAll(bLockCateData.d.cates.douyin);
                    } else if (type == TYPE_EMS) {
                        mCategoryList.addAll(bLockCateData.d.cates.free99);
                    }
                    initPager();
                }
            }
        });
    }

    private SlidingTabLayout mCategoryTabLayout;
    private ViewPager mViewPager;

    private void initPager() {
        // Only the first category gets extras: its fragment receives banners.get(type), plus the
        // static banner list when the type is PDD. Every other fragment gets null for both.
        for (Category category : mCategoryList) {
            listFragments.add(BlockListFragment.newInstance(category, type, mCategoryList.indexOf(category) == 0 && type == TYPE_PDD ? banner : null, mCategoryList.indexOf(category) == 0 ? banners.get(type) : null));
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
        // The limit equals the tab count, so the pager keeps every page alive instead of
        // destroying far-off fragments.
        mViewPager.setOffscreenPageLimit(mCategoryList.size());
        mViewPager.setCurrentItem(0);
        // onPageSelected does not fire for the initial page, so the first fragment is initialised
        // here, once the pager has made its pages (the list's answer needs the page's views). If
        // mCategoryList is empty, this get(0) throws.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                listFragments.get(0).init();
            }
        });
        initFontSize(0);
    }

    /**
     * The selected tab title is set to 16 and every other title to 14. setTextSize without a unit
     * uses sp.
     */
    private void initFontSize(int position) {
        for (int i = 0; i < listFragments.size(); i++) {
            if (position == i) {
                mCategoryTabLayout.getTitleView(i).setTextSize(16);
            } else {
                mCategoryTabLayout.getTitleView(i).setTextSize(14);
            }
        }
    }

    /**
     * Returns the fragments already built in listFragments by position, and takes its count and
     * titles from categoryList. Both lists must therefore have the same size and order.
     */
    private class CategoryPagerAdapter extends FragmentPagerAdapter {
        private List<Category> categoryList;

        public CategoryPagerAdapter(FragmentManager fm, List<Category> categoryList) {
            super(fm);
            this.categoryList = categoryList;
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
