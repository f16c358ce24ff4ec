/*
 * Builds the home screen: a two-column goods grid whose scrolling header holds a banner carousel,
 * a top ad pager, a navigation menu, a flash-sale strip, a recommended-goods list and extra ad
 * banners. initView wires the grid and header, then requestCategory fetches one combined index
 * payload. Its goods fill `lists`, which homeAdapter shares, and its other parts go to the header
 * helpers. Later pages come from bestChosenGoodsList as the user scrolls, counted by `page`.
 * Banner auto-scroll uses a one-second Timer whose ticks post to `handler`, touching the pager
 * pauses it, and onDestroy stops both.
 */
package com.lorvinex.taogg.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Px;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.GoodsHttpManager;
import com.lorvinex.taogg.app.AdConfig;
import com.lorvinex.taogg.core.adapters.BasePageAdapter;
import com.lorvinex.taogg.detail.GoodsInfoActivity;
import com.lorvinex.taogg.detail.GoodsJumpUtil;
import com.lorvinex.taogg.entity.Banner;
import com.lorvinex.taogg.entity.Banner11;
import com.lorvinex.taogg.entity.BestChosenGoodsListData;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.entity.IndexCombine;
import com.lorvinex.taogg.imageloader.ImageLoader;
import com.lorvinex.taogg.imageloader.glide.GlideImageConfig;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.utils.HappyUtils;
import com.lorvinex.taogg.utils.InvokeControler;
import com.lorvinex.taogg.widget.ReferLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends BaseMainFragment {

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initialize() {

    }

    ReferLayout referLayout;

    RecyclerView recyclerView;

    /**
     * Backing list shared by homeAdapter and goodsStickyAdapter; requestCategory replaces its
     * contents and each load-more appends a page to it.
     */
    List<GoodsInfo> lists = new ArrayList<>();


    GridLayoutManager gridLayoutManager;

    /**
     * Page number of the best-chosen goods list last requested; the combined index supplies page
     * 1, so the first load-more asks for page 2.
     */
    int page = 1;
    View headView;
    TextView topTitleName;
    ViewPager bannerPager;
    RecyclerView bannerRecyclerView;
    LinearLayout pagerGroup;
    View divider;


    View goTopBtn;
    GoodsStickyAdapter goodsStickyAdapter;
    HomeMenuUtil homeMenuUtil;
    LinearLayout navLayout;
    HomeAdapter homeAdapter;
    View bannerPagerLayout;
    AdConfig adConfig = new AdConfig();
    ViewPager homeTopAdPager;
    LinearLayout tickLayout;
    TickBuyUtils tickBuyUtils;
    LinearLayout banner11Adlayout;
    LinearLayout douLayout;

    @Override
    protected void initView() {
        referLayout = (ReferLayout) findViewById(R.id.referLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);


        goodsStickyAdapter = new GoodsStickyAdapter(baseActivity, lists);
        goTopBtn = findViewById(R.id.goTopBtn);
        homeAdapter = new HomeAdapter(baseActivity, lists, true,5);
        gridLayoutManager = new GridLayoutManager(baseActivity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Puts 10 dp of spacing around grid items.
        recyclerView.addItemDecoration(new SpacesItemDecoration(AppUtils.dp2px(getContext(), 10)));
        homeAdapter.bindToRecyclerView(recyclerView);
        homeAdapter.setLoadMoreView(new AppLoadMoreView());

        // Must run after homeAdapter is created, because initHeadView adds the header view to that
        // adapter.
        initHeadView();


        // Goods items fill one of the two columns; the header, the load-more footer and any other
        // view type span both columns.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = homeAdapter.getItemViewType(position);
                if (itemViewType == HomeAdapter.TYPE_GOODS) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });


        referLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorAccent));
        referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
            @Override
            public void onRefresh() {
                // Resets paging so that, after the fresh index data arrives, the next load-more
                // asks for page 2 again.
                page = 1;
                requestCategory();

            }
        });
        homeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Uses the click position as an index into lists.
                GoodsJumpUtil.goGoodsInfo(baseActivity, lists.get(position));

            }
        });

        homeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Incremented before the request is sent, so the value sent is the page being
                // fetched now.
                page++;
                GoodsHttpManager.getInstance().bestChosenGoodsList(page, 20, new AbstractHttpRepsonse() {
                    @Override
                    public void onSucces(Object response, boolean isCache) {
                        // Resets the load-more footer before the status is checked, so a failed
                        // response also stops the loading state.
                        homeAdapter.loadMoreComplete();
                        BestChosenGoodsListData bestChosenGoodsListData = (BestChosenGoodsListData) response;

                        // A status of 1 means success; any other value shows the server's error
                        // string and adds nothing to the list.
                        if (bestChosenGoodsListData.getS() != 1) {
                            showMessage(bestChosenGoodsListData.getErr_str());
                        } else {
                            lists.addAll(bestChosenGoodsListData.getD().getData());
                            homeAdapter.notifyDataSetChanged();


                            // has_next of 0 switches the footer to its end state, and no further
                            // load-more requests are made.
                            if (bestChosenGoodsListData.getD().getHas_next() == 0) {
                                homeAdapter.loadMoreEnd();
                            }

                        }
                    }
                });
            }
        }, recyclerView);
        GoTopUtil.initGoTop(recyclerView, goTopBtn);
        // Initial load of the combined index data; refresh and this call share the same path.
        requestCategory();
    }

    /**
     * Inflates the header, attaches the navigation menu and flash-sale views built by their helper
     * classes, sizes the top ad pager, and adds the header to homeAdapter.
     */
    private void initHeadView() {
        headView = baseActivity.getLayoutView(R.layout.view_store_header);

        bannerPagerLayout = headView.findViewById(R.id.bannerPagerLayout);
        bannerPager = (ViewPager) headView.findViewById(R.id.banner_pager);
        bannerRecyclerView = (RecyclerView) headView.findViewById(R.id.recycler_view);
        divider = headView.findViewById(R.id.divider);
        pagerGroup = (LinearLayout) headView.findViewById(R.id.pagerGroup);
        topTitleName = (TextView) headView.findViewById(R.id.topTitleName);
        tickLayout = (LinearLayout) headView.findViewById(R.id.tickLayout);
        navLayout = (LinearLayout) headView.findViewById(R.id.navLayout);
        douLayout = (LinearLayout) headView.findViewById(R.id.douLayout);
        homeTopAdPager = (ViewPager) headView.findViewById(R.id.homeTopAdPager);
        banner11Adlayout = (LinearLayout) headView.findViewById(R.id.banner11Adlayout);
        tickBuyUtils = new TickBuyUtils(baseActivity);
        homeMenuUtil = new HomeMenuUtil(baseActivity);
        navLayout.addView(homeMenuUtil.createView());
        tickLayout.addView(tickBuyUtils.createView());

        ViewGroup.LayoutParams layoutParams = homeTopAdPager.getLayoutParams();
        // Sets the height to the screen width less 20 dp, divided by 4.2 and truncated. For
        // example, 1080 px less 60 px is 1020, and 1020 / 4.2 ≈ 242.86, so the height is 242 px.
        layoutParams.height = (int) ((baseActivity.getScreenWidth() - AppUtils.dp2px(baseActivity, 20)) / 4.2f);
        homeAdapter.addHeaderView(headView);
    }

    /**
     * Fills the banner carousel and the recommended list from a GoodsInfo used only to carry them;
     * either section is hidden when its list is null or empty.
     */
    private void initHeaderData(final GoodsInfo goods) {
        int dividerTopMargin = AppUtils.dp2px(baseActivity, 10);

        List<Banner> banners = goods.getBanners();
        if (banners != null && banners.size() > 0) {
            ViewGroup.LayoutParams params = bannerPagerLayout.getLayoutParams();
            int bannerWidth = baseActivity.getScreenWidth() - AppUtils.dp2px(baseActivity, 20);
            // Gives the banner an 8:3 aspect over the screen width less 20 dp. The division is
            // integer: for bannerWidth = 1060, 1060 / 8 = 132, and 132 * 3 = 396.
            params.height = bannerWidth / 8 * 3;
            bannerPagerLayout.setLayoutParams(params);


            // Auto-scroll is needed only when there are at least two banners; startTimer does
            // nothing if a timer already exists, so later refreshes reuse it.
            if (banners.size() > 1) {
                startTimer();
            }
            bannerPager.setVisibility(View.VISIBLE);
            // One indicator dot per banner, kept in an array so the page listener can restyle
            // every dot.
            final ImageView mGuideImageViews[] = new ImageView[banners.size()];
            pagerGroup.removeAllViews();
            for (int i = 0; i < banners.size(); i++) {
                ImageView guideDot = new ImageView(baseActivity);
                // Sizes are raw pixels: the selected dot is 24×8 and the others are 8×8, with 10
                // px of spacing after each.
                LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(i == 0 ? 24 : 8, 8);
                dotParams.setMargins(0, 0, 10, 0);
                guideDot.setLayoutParams(dotParams);
                guideDot.setScaleType(ImageView.ScaleType.CENTER);
                mGuideImageViews[i] = guideDot;
                if (i == 0) {
                    mGuideImageViews[i].setBackgroundResource(R.drawable.guide_select_true);
                } else {
                    mGuideImageViews[i].setBackgroundResource(R.drawable.guide_select_false);
                }
                pagerGroup.addView(mGuideImageViews[i]);
            }
            // A press or drag pauses auto-scroll. Release or cancel resumes it and sets
            // isNextTime, so the next timer tick restarts the count and the user gets a full wait.
            // Returning false leaves the swipe to the ViewPager.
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
                    // Keeps the auto-scroll position in step with manual swipes, so the handler
                    // moves on from the page the user chose.
                    curSwitchIndex = position;
                    for (int i = 0; i < mGuideImageViews.length; i++) {
                        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(8, 8);
                        dotParams.setMargins(0, 0, 10, 0);
                        mGuideImageViews[i].setLayoutParams(dotParams);
                        mGuideImageViews[i].setBackgroundResource(R.drawable.guide_select_false);
                    }
                    LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(24, 8);
                    dotParams.setMargins(0, 0, 10, 0);
                    mGuideImageViews[position].setLayoutParams(dotParams);
                    mGuideImageViews[position].setBackgroundResource(R.drawable.guide_select_true);
                    // Shows the title of the selected banner above the carousel.
                    topTitleName.setText(banners.get(position).title);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            initBanner(banners, bannerPager);
        } else {

            // With no banners the timer is never started here, and the divider margin below
            // becomes 0.
            bannerPager.setVisibility(View.GONE);
        }
        List<GoodsInfo> goodsList = goods.getGoodsList();
        if (goodsList != null && goodsList.size() > 0) {
            // The divider ends up hidden in both branches; only its top margin depends on the
            // banner: 10 dp when the banner is visible, 0 when it is not.
            divider.setVisibility(View.GONE);

            ((ViewGroup) bannerRecyclerView.getParent()).setVisibility(View.VISIBLE);
            ((ViewGroup.MarginLayoutParams) divider.getLayoutParams()).topMargin = bannerPager.getVisibility() == View.VISIBLE ? dividerTopMargin : 0;


            initRecommed(goodsList, bannerRecyclerView);

        } else {
            divider.setVisibility(View.GONE);

            ((ViewGroup) bannerRecyclerView.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * Makes sure the recommended list gets its layout manager only once across refreshes, while
     * initRecommed builds a new adapter on every call.
     */
    boolean isLayoutManagerSet = false;

    private void initRecommed(List<GoodsInfo> goodsList, RecyclerView recyclerView) {

        if (!isLayoutManagerSet) {
            isLayoutManagerSet = true;
            recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false));
        }

        HomeRecommenAdapter adapter = new HomeRecommenAdapter(baseActivity, goodsList);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(baseActivity, GoodsInfoActivity.class);
                // Sends the clicked item to the detail screen under the "extraGoodsInfo" key,
                // bypassing GoodsJumpUtil.
                intent.putExtra("extraGoodsInfo", (GoodsInfo) adapter.getItem(position));
                baseActivity.startActivity(intent);
            }
        });

    }

    /****
     * 定时器变量
     *****/
    Timer timer;

    /**
     * Counts one-second ticks since the last automatic page change; it is written only from the
     * timer thread.
     */
    int timeIndex = 0;
    /**
     * Current banner page, written by the page listener and by the handler.
     */
    int curSwitchIndex;

    /**
     * Ticks every second, starting at once, on the Timer's own thread, so page changes are posted
     * to the handler. The handler receives a message on every fourth counted tick, which gives one
     * page change every four seconds while auto-scroll is on.
     */
    public void startTimer() {
        if (timer == null) {
            timeIndex = 0;
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (isAutoSroll) {
                        if (isNextTime) {
                            isNextTime = false;
                            timeIndex = 0;
                            return;
                        }
                        timeIndex++;
                        if (timeIndex >= 4) {

                            handler.sendEmptyMessage(1);
                            timeIndex = 0;
                        }
                    }
                }
            }, 0, 1000);
        }

    }

    /**
     * Built with no Looper argument, so it handles messages on the thread that constructs the
     * fragment. Message 1 moves the carousel on and wraps at the page count. With 3 banners, index
     * 2 becomes 3, which is ≥ 3, so it resets to 0; with no adapter the count is 0 and the index
     * resets to 0.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    curSwitchIndex++;
                    int pageCount = bannerPager.getAdapter() == null ? 0 : bannerPager.getAdapter().getCount();
                    if (curSwitchIndex >= pageCount) {
                        curSwitchIndex = 0;
                    }
                    bannerPager.setCurrentItem(curSwitchIndex, true);
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Set by the touch listener when the user lets go; the next tick clears it and resets
     * timeIndex.
     */
    boolean isNextTime;
    /**
     * Cleared while a finger is on the banner, which makes the timer skip counting.
     */
    boolean isAutoSroll = true;

    /**
     * Each page is an ImageView loaded with a corner radius of 5 that opens the banner's link
     * through InvokeControler when tapped. A banner with happy11 set goes through
     * HappyUtils.checkShow first and opens the link only in its callback.
     */
    private void initBanner(final List<Banner> banners, ViewPager viewPager) {
        viewPager.setAdapter(new BasePageAdapter<Banner>(banners) {

            @Override
            public View createItemView(final Banner item) {
                ImageView imageView = new ImageView(baseActivity);
                ImageLoader.getInstance().loadImage(baseActivity, imageView, GlideImageConfig.builder().setCornerRadius(5).imageView(imageView).url(item.pic_url).build());

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.happy11 != null) {
                            HappyUtils.getInstance(baseActivity).checkShow(item.happy11, new HappyUtils.OnClickCallBack() {
                                @Override
                                public void onClick() {
                                    //跳转
                                    Uri uri = Uri.parse(item.link);
                                    InvokeControler.InvokeTTKVOD(baseActivity, uri, false);
                                }
                            });
                        } else {
                            Uri uri = Uri.parse(item.link);
                            InvokeControler.InvokeTTKVOD(baseActivity, uri, false);
                        }

                    }
                });
                return imageView;
            }
        });
    }

    /**
     * Empty override: super is not called, so Fragment's own handling of menu visibility does not
     * run.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {

    }


    /**
     * Loads the combined home payload; the same callback serves the first load and
     * pull-to-refresh.
     */
    private void requestCategory() {


        GoodsHttpManager.getInstance().indexCombine(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // Stops the refresh spinner and resets the load-more footer before the status is
                // checked, so an error response also ends both.
                referLayout.setRefreshing(false);
                homeAdapter.loadMoreComplete();
                final IndexCombine indexCombine = (IndexCombine) response;

                if (indexCombine.getS() != 1) {
                    showMessage(indexCombine.getErr_str());
                } else {


                    // Reads has_next from the first page bundled in the index data, so a one-page
                    // list never triggers load-more.
                    if (indexCombine.getD().getBest_chosen_goods_list().getHas_next() == 0) {
                        homeAdapter.loadMoreEnd();
                    }


                    // Each header part is handed to baseActivity.postDelayed as its own runnable
                    // with zero delay.
                    baseActivity.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Clears and refills the list so a refresh replaces any pages that
                            // load-more appended.
                            lists.clear();
                            lists.addAll(indexCombine.getD().getBest_chosen_goods_list().getData());

                            initTopView(indexCombine.getD().getBanner(), indexCombine.getD().getSuper_sale_recommend());
                        }
                    }, 0);

                    baseActivity.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adConfig.initAdViewPager(baseActivity, indexCombine.getD().getHome_top_ad(), homeTopAdPager);
                        }
                    }, 0);
                    ///nav_icons
                    baseActivity.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            homeMenuUtil.setLists(indexCombine.getD().getNav_icons());
                        }
                    }, 0);
                    //抢购
                    baseActivity.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tickBuyUtils.setLists(indexCombine.getD().getSeckill_purview());
                        }
                    }, 0);
                    // A null banner_11 list hides its row; otherwise the row is rebuilt from
                    // scratch, with one Banner11Util view per entry.
                    if (indexCombine.getD().getBanner_11() == null) {
                        banner11Adlayout.setVisibility(View.GONE);
                    } else {
                        banner11Adlayout.setVisibility(View.VISIBLE);
                        banner11Adlayout.removeAllViews();
                        for (Banner11 banner11 : indexCombine.getD().getBanner_11()) {
                            Banner11Util banner11Util = new Banner11Util(baseActivity);
                            banner11Adlayout.addView(banner11Util.createView());
                            banner11Util.setBanner11(banner11);
                        }

                    }
                }
            }


        });

    }

    /**
     * Wraps the banners and recommended goods in a GoodsInfo typed as TYPE_HEAD only to pass them
     * to initHeaderData, then refreshes the grid, which picks up the new contents of lists.
     */
    private void initTopView(List<Banner> banners, List<GoodsInfo> goodsList) {
        GoodsInfo headGoods = new GoodsInfo();
        headGoods.setItemType(HomeAdapter.TYPE_HEAD);
        headGoods.setBanners(banners);
        headGoods.setGoodsList(goodsList);
        initHeaderData(headGoods);
        homeAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroy() {
        // Releases the ad pager and the banner timer before the base fragment's teardown.
        adConfig.onDestory();
        if (timer != null) {
            timer.cancel();
            // Cleared so that a later startTimer call can create a new timer.
            timer = null;
        }
        // Drops any page change already queued by the timer so it does not run after teardown.
        handler.removeMessages(1);
        super.onDestroy();
    }
}
