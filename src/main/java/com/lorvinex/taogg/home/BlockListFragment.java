/*
 * Shows a two-column, paged list of goods for one category block, loaded through
 * GoodsHttpManager.getBlockList with the block's type and the sort field held by the base class.
 * newInstance stores the category, type, nav entries and Banner11 list. initView then builds the
 * grid, the optional header and the listeners, and init makes the first request once.
 * Pull-to-refresh and changeStatus reload page 1, while load-more asks for the next page. Every
 * answer is merged into the shared lists field that the HomeAdapter displays. For the PDD type,
 * nav rows from banner are placed ahead of the goods whenever page 1 arrives.
 */
package com.lorvinex.taogg.home;

import android.net.Uri;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.GoodsHttpManager;
import com.lorvinex.taogg.detail.GoodsJumpUtil;
import com.lorvinex.taogg.entity.Banner11;
import com.lorvinex.taogg.entity.Category;
import com.lorvinex.taogg.entity.CategroyListData;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.entity.IndexCombine;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.utils.InvokeControler;
import com.lorvinex.taogg.widget.GridItemDecoration;
import com.lorvinex.taogg.widget.ReferLayout;

import java.util.ArrayList;
import java.util.List;

public class BlockListFragment extends BaseChangeStatusFragment{
    HomeAdapter adapter;
    RecyclerView recyclerView;
    Category category;
    ReferLayout referLayout;
    List<GoodsInfo>lists=new ArrayList<>();
    boolean isInit=false;
    /**
     * Next page to request; it is reset to 1 on refresh or sort change and raised by one on each
     * load-more.
     */
    int page=1;
    int flag=0;
    int type;
    List<IndexCombine.HomeNav> banner;
    List<Banner11>banner11;

    /**
     * Stores the arguments straight on the new instance. initView reads type and banner11, so they
     * are in place before the view is built, and a non-null banner11 switches on the header and
     * the wider spacing.
     */
    public static BlockListFragment newInstance(Category category, int type, List<IndexCombine.HomeNav> banner, List<Banner11> banner11){
        BlockListFragment blockListFragment=new BlockListFragment();
        blockListFragment.category=category;
        blockListFragment.type=type;
        blockListFragment.banner=banner;
        blockListFragment.banner11=banner11;
        return blockListFragment;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_block_list_layout;
    }

    /**
     * Ignores its argument and reloads page 1; the request sends the sort field kept by the base
     * class.
     */
    @Override
    public void changeStatus(String sort) {
        page=1;
        flag=1;
        requestCategory();
    }

    /**
     * Adds one TYPE_PDD_NAV row per nav entry, only for the PDD type. It is called right after the
     * list is cleared, so with three entries the navs take positions 0 to 2 and the goods start at
     * 3.
     */
    private void addPddBanner(){
        if(type==BlockListActivity.TYPE_PDD&&banner!=null){
            for(IndexCombine.HomeNav homeNav:banner){
                GoodsInfo goodsInfo=new GoodsInfo();
                goodsInfo.setItemType(HomeAdapter.TYPE_PDD_NAV);
                goodsInfo.setBanner(homeNav);
                lists.add(goodsInfo);
            }
        }
    }

    @Override
    protected void initView() {
        referLayout=findViewById(R.id.referLayout);
        referLayout.setColorSchemeColors(ContextCompat.getColor(getContext(),R.color.colorAccent));
        recyclerView=findViewById(R.id.recyclerView);
        // The third argument is true only when a Banner11 list was given, matching the header and
        // spacing choices below.
        adapter=new HomeAdapter(baseActivity,lists,banner11!=null);
        recyclerView.setLayoutManager(new GridLayoutManager(baseActivity, 2));
        if(banner11!=null) {
            recyclerView.addItemDecoration(new SpacesItemDecoration(AppUtils.dp2px(getContext(), 10)));
        }else{
            recyclerView.addItemDecoration(new GridItemDecoration(AppUtils.dp2px(baseActivity,5),false));
        }
        adapter.bindToRecyclerView(recyclerView);
        adapter.setLoadMoreView(new AppLoadMoreView());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Nav rows open their link through InvokeControler; goods rows open the goods
                // page, tagged as JD first when the block is JD.
                if(lists.get(position).getItemType()==HomeAdapter.TYPE_PDD_NAV){
                    InvokeControler.InvokeTTKVOD(baseActivity, Uri.parse(lists.get(position).getBanner().getLink()),false);
                }else{
                    if(type==BlockListActivity.TYPE_JD){
                        lists.get(position).setUser_type(GoodsInfo.TYPE_JD);
                    }
                    GoodsJumpUtil.goGoodsInfo(baseActivity,lists.get(position));
                }
            }
        });
        // Each Banner11 gets its own view from a new Banner11Util; the views are stacked
        // vertically and added to the adapter as one header.
        if(banner11!=null){
            LinearLayout linearLayout=new LinearLayout(baseActivity);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            for(Banner11 banner:banner11) {
                Banner11Util banner11Util = new Banner11Util(baseActivity);
                View view = banner11Util.createView();
                linearLayout.addView(view);
                banner11Util.setBanner11(banner);
            }
            adapter.addHeaderView(linearLayout);
        }
        referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
            @Override
            public void onRefresh() {
                page=1;
                flag=1;
                requestCategory();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Page is raised before the request, so after page 1 the next call asks for page
                // 2.
                flag=2;
                page++;
                requestCategory();
            }
        },recyclerView);
        // The sort bar from the base layout is shown only for the DY and big-coupon types.
        if(type==BlockListActivity.TYPE_DY||type==BlockListActivity.TYPE_BIG_COUPON){
            sortLayout.setVisibility(View.VISIBLE);
        }else{
            sortLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void init() {
        if(!isInit){
            requestCategory();
            isInit=true;
        }

    }

    private void requestCategory(){
        // Captured when the request is sent, so the callback still knows which page it answers
        // even if page has moved on since.
        final int askedPage=page;
        GoodsHttpManager.getInstance().getBlockList(category.cat, page, sort, type, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean localStorage) {
                // Both the refresh spinner and the load-more footer are stopped before the result
                // is checked, so a failed answer leaves neither running.
                referLayout.setRefreshing(false);
                adapter.loadMoreComplete();
                CategroyListData categroyListData= (CategroyListData) response;
                // A status other than 1 only shows the server's error text; the list and page are
                // left as they were.
                if(categroyListData.getS()!=1){
                    showMessage(categroyListData.getErr_str());
                }else{
                    // The reset is keyed on the page asked for, not flag, so any answer for page 1
                    // replaces the list.
                    if(askedPage==1){
                        lists.clear();
                        addPddBanner();
                        adapter.setEnableLoadMore(true);
                    }
                    // An empty or missing page turns off load-more until page 1 is loaded again.
                    if(categroyListData.getD()==null||categroyListData.getD().getData()==null||categroyListData.getD().getData().size()==0) {
                        adapter.setEnableLoadMore(false);
                        adapter.notifyDataSetChanged();
                    }else{
                        // Each item of a JD or PDD block is tagged with that platform's user type
                        // before it joins the list.
                        if(type==BlockListActivity.TYPE_JD) {
                            for (GoodsInfo goodsInfo : categroyListData.getD().getData())
                                goodsInfo.setUser_type(GoodsInfo.TYPE_JD);
                        }else if(type==BlockListActivity.TYPE_PDD){
                            for (GoodsInfo goodsInfo : categroyListData.getD().getData())
                                goodsInfo.setUser_type(GoodsInfo.TYPE_PDD);
                        }
                        lists.addAll(categroyListData.getD().getData());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
