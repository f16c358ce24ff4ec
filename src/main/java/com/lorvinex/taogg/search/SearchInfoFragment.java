/*
 * Shows a paged search result list for the keyword, ext and platform given to newInstance. The
 * sort tabs, the coupon switch and pull-to-refresh each reset page to 1, set loadMode to 1 and
 * call requestEmit, while scrolling to the end raises page and sets loadMode to 2. requestEmit
 * sends keyword, sort, page, ext, platform and has_coupon to GoodsHttpManager. Its callback clears
 * or appends the shared lists that backs both the adapter and the item clicks, and when a search
 * finds nothing it shows a non-empty recommend list instead.
 */
package com.lorvinex.taogg.search;

import android.content.Intent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.GoodsHttpManager;
import com.lorvinex.taogg.detail.GoodsInfoActivity;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.entity.SearchResultData;
import com.lorvinex.taogg.home.BaseMainFragment;
import com.lorvinex.taogg.home.HomeRecommenAdapter;
import com.lorvinex.taogg.utils.HappyUtils;
import com.lorvinex.taogg.widget.ReferLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Search result list that pages through results for the keyword, with sorting and a coupon
 * filter; a search with no results falls back to a recommend list.
 */
public class SearchInfoFragment extends BaseMainFragment {
    /**
     * Shared with homeAdapter as its data, so a row position in the adapter is the same index
     * here; it changes only through clear and addAll followed by notifyDataSetChanged.
     */
    List<GoodsInfo> lists = new ArrayList<>();
    /**
     * Sort key sent with each request: empty for the default order, or total_sales_desc, price_asc
     * or price_desc as set by the tab listener.
     */
    String sort = "";
    /**
     * Coupon filter flag sent with each request, switched between 0 and 1 by the coupon image.
     */
    int has_coupon = 0;
    /**
     * Page number for the next request; reloads set it to 1 and load-more raises it before
     * sending.
     */
    int page = 1;
    // 1: reload from the first page, 2: append the next page
    int loadMode = 0;
    String keyword;
    String ext;
    int platform;
    View loadLayout;
    View dsLayout;
    TextView dsText;
    TextView totalSalesText;
    TextView zhText;
    TextView emptyText;
    ImageView dsTipImage;
    View emptyView;
    View searchEmptyView;
    ImageView hasCouponImage;
    ReferLayout referLayout;
    RecyclerView recyclerView;
    HomeRecommenAdapter homeAdapter;

    /**
     * Stores the search inputs on the fields that requestEmit reads for every page.
     */
    public static SearchInfoFragment newInstance(String keyword, String ext, int platform){
        SearchInfoFragment searchInfoFragment = new SearchInfoFragment();
        searchInfoFragment.keyword = keyword;
        searchInfoFragment.ext= ext;
        searchInfoFragment.platform = platform;
        return searchInfoFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {
        loadLayout = findViewById(R.id.loadLayout);
        dsLayout = findViewById(R.id.dsLayout);
        dsText = (TextView) findViewById(R.id.dsText);
        totalSalesText = (TextView) findViewById(R.id.totalSalesText);
        zhText = (TextView) findViewById(R.id.zhText);
        emptyText = (TextView) findViewById(R.id.emptyText);
        dsTipImage = (ImageView) findViewById(R.id.dsTipImage);
        emptyView = findViewById(R.id.emptyView);
        searchEmptyView = findViewById(R.id.searchEmptyView);
        hasCouponImage = (ImageView) findViewById(R.id.hasCouponImage);
        referLayout = (ReferLayout) findViewById(R.id.referLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The adapter gets this same lists object, so later changes to lists appear after
        // notifyDataSetChanged.
        homeAdapter = new HomeRecommenAdapter(baseActivity, lists);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false));
        homeAdapter.bindToRecyclerView(recyclerView);
        hasCouponImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the coupon filter between 0 and 1 along with its icon, then reloads the
                // first page with the list scrolled to the top.
                if(has_coupon == 1){
                    has_coupon = 0;
                    hasCouponImage.setImageResource(R.drawable.check_box_false_icon);
                }else{
                    has_coupon = 1;
                    hasCouponImage.setImageResource(R.drawable.ic_switch_on);
                }
                page = 1;
                loadMode = 1;
                recyclerView.scrollToPosition(0);
                requestEmit();
            }
        });
        referLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorAccent));
        referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
            @Override
            public void onRefresh() {
                // Reloads page 1 with the current sort and coupon filter; unlike the tabs, it
                // neither scrolls to the top nor shows loadLayout.
                page = 1;
                loadMode = 1;
                requestEmit();
            }
        });

        // page is incremented before the request; loadMode 2 makes onSucces append instead of
        // clear.
        homeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMode = 2;
                page++;
                requestEmit();
            }
        }, recyclerView);

        homeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The GoodsInfo is looked up by position in lists, which holds the same rows as
                // the adapter.
                Intent intent = new Intent(baseActivity, GoodsInfoActivity.class);
                intent.putExtra("extraGoodsInfo", lists.get(position));
                startActivity(intent);
            }
        });

        zhText.setOnClickListener(onClickListener);
        totalSalesText.setOnClickListener(onClickListener);
        dsLayout.setOnClickListener(onClickListener);
        // The first request is sent only after the views and listeners are set up, because the
        // response callback uses these views.
        init();
    }

    @Override
    public void init() {
        // isInit stops repeat calls from sending again; the first request goes out with loadMode
        // 0, so its results are added to the empty list without the clear step.
        if(!isInit){
            requestEmit();
            isInit = true;
        }
    }


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All tabs are greyed and the price arrow is reset first, so only the tapped control
            // ends up highlighted.
            totalSalesText.setTextColor(getResources().getColor(R.color.coupon_text_color_gone));
            dsText.setTextColor(getResources().getColor(R.color.coupon_text_color_gone));
            zhText.setTextColor(getResources().getColor(R.color.coupon_text_color_gone));
            dsTipImage.setImageResource(R.drawable.ds_icon_null);
            if(v.getId() == R.id.zhText){
                zhText.setTextColor(getResources().getColor(R.color.colorAccent));
                // Tapping the tab that is already active returns after the recolour, with no
                // request and no loading overlay.
                if(sort.equals("")){
                    return;
                }
                sort = "";
            }else if(v.getId() == R.id.totalSalesText){
                totalSalesText.setTextColor(getResources().getColor(R.color.colorAccent));
                if(sort.equals("total_sales_desc")){
                    return;
                }
                sort = "total_sales_desc";
            }else if(v.getId() == R.id.dsLayout){
                dsText.setTextColor(getResources().getColor(R.color.colorAccent));
                // The price tab toggles direction: from any other sort it starts at price_asc with
                // ds_icon_top, a second tap gives price_desc with ds_icon_bottom, and a third
                // returns to price_asc.
                if(sort.equals("price_asc")){
                    sort = "price_desc";
                    dsTipImage.setImageResource(R.drawable.ds_icon_bottom);
                }else{
                    sort = "price_asc";
                    dsTipImage.setImageResource(R.drawable.ds_icon_top);
                }
            }
            // A real sort change shows the loading overlay, which the response callback hides,
            // then reloads page 1 from the top.
            loadLayout.setVisibility(View.VISIBLE);
            page = 1;
            loadMode = 1;
            recyclerView.scrollToPosition(0);
            requestEmit();
        }
    };

    /**
     * Sends the current query state; the response callback ends refresh and load-more, then clears
     * or appends depending on loadMode.
     */
    private void requestEmit(){
        // Every request carries the full current state, so a load-more page uses the same sort and
        // coupon filter as the rows already shown.
        GoodsHttpManager.getInstance().searchList(keyword, sort, page, ext, platform, has_coupon, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean cache) {
                // Both the refresh spinner and the load-more footer are stopped first on every
                // response, whichever of them started the request.
                referLayout.setRefreshing(false);
                homeAdapter.loadMoreComplete();
                // The overlay is hidden only while it is showing, so the fade does not run again
                // on reloads that did not show it.
                if(loadLayout.getVisibility() == View.VISIBLE){
                    loadLayout.setVisibility(View.GONE);
                    loadLayout.setAnimation(AnimationUtils.loadAnimation(baseActivity, android.R.anim.fade_out));
                }
                SearchResultData searchResultData = (SearchResultData) response;
                // On a server error the list is left as it was, and with loadMode 1 it is not
                // cleared.
                if(searchResultData.getS() != 1){
                    // A failure status only shows err_str; both spinners were already stopped
                    // above.
                    showMessage(searchResultData.getErr_str());
                }else{
                    if(searchResultData.getD() != null && searchResultData.getD().getHappy11() != null)
                        HappyUtils.getInstance(baseActivity).checkShow(searchResultData.getD().getHappy11(), null);
                    // Only a reload clears the list; with loadMode 2 results are appended after
                    // the rows already shown.
                    if (loadMode == 1){
                        lists.clear();
                        homeAdapter.notifyDataSetChanged();
                        // A reload turns load-more back on, since an earlier short or empty page
                        // may have turned it off.
                        homeAdapter.setEnableLoadMore(true);
                    }
                    if(searchResultData.getD() != null && searchResultData.getD().getSearch_result() != null && searchResultData.getD().getSearch_result().size() != 0) {
                        // A page with fewer than 20 results is treated as the last one: 7 results
                        // turn load-more off, while 20 leave it on, so the next scroll asks for
                        // page + 1.
                        if(searchResultData.getD().getSearch_result().size() < 20){
                            homeAdapter.setEnableLoadMore(false);
                        }
                        // Hides both empty views, which an earlier search with no results may have
                        // left showing.
                        emptyView.setVisibility(View.GONE);
                        searchEmptyView.setVisibility(View.GONE);

                        // platform 3 marks every item with user type 2 and platform 4 with user
                        // type 3 before the items are added.
                        if(platform == 3){
                            for (GoodsInfo goodsinfo : searchResultData.getD().getSearch_result()){
                                goodsinfo.setUser_type(2);
                            }
                        }

                        if(platform == 4){
                            for (GoodsInfo goodsinfo : searchResultData.getD().getSearch_result()){
                                goodsinfo.setUser_type(3);
                            }
                        }

                        // Results go after whatever lists already holds: nothing after a reload,
                        // or the earlier pages after a load-more.
                        lists.addAll(searchResultData.getD().getSearch_result());
                        homeAdapter.notifyDataSetChanged();
                    }else {
                        // With no results, load-more stops and the view depends on recommend_list:
                        // if it is empty, searchEmptyView shows; if it has items, emptyView shows
                        // and the recommendations are added to lists; if it is null, both views
                        // stay as they were.
                        homeAdapter.setEnableLoadMore(false);
                        if(searchResultData.getD() != null && searchResultData.getD().getRecommend_list() != null){
                            if(searchResultData.getD().getRecommend_list().size() == 0) {
                                searchEmptyView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                            }else{
                                emptyView.setVisibility(View.VISIBLE);
                                searchEmptyView.setVisibility(View.GONE);
                                lists.addAll(searchResultData.getD().getRecommend_list());
                                homeAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Set by init after the first request, so later init calls do nothing.
     */
    boolean isInit = false;
    @Override
    public void setMenuVisibility(boolean menuVisible) {
    }
}
