/*
 * Shows a paged list of orders for one category in a shared list that OrderListAdapter renders.
 * init makes the first request only once. Pull-to-refresh resets to page 1 and load-more advances
 * the page, and both go through requestEmit. Its callback replaces the list on page 1 and appends
 * on later pages, then toggles the empty view. type chooses between the user's own order endpoint
 * and the fans' endpoint, and pt is remembered from the last requestEmit call so refresh and
 * load-more reuse it. Tapping an order opens its goods details.
 */
package com.lorvinex.taogg.order;

import android.content.Intent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.GoodsHttpManager;
import com.lorvinex.taogg.detail.GoodsInfoActivity;
import com.lorvinex.taogg.entity.Category;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.entity.OrderInfo;
import com.lorvinex.taogg.entity.OrderListData;
import com.lorvinex.taogg.home.BaseMainFragment;
import com.lorvinex.taogg.widget.ReferLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：订单列表
 */
public class OrderListFragment extends BaseMainFragment {

    View emptyView;
    RecyclerView recyclerView;
    ReferLayout referLayout;
    OrderListAdapter adapter;
    /**
     * Shared by reference with the adapter. Only requestEmit's callback clears or extends it.
     */
    List<OrderInfo> lists = new ArrayList<>();
    /**
     * A 1-based page index. Refresh sets it back to 1, and load-more increments it before
     * requesting.
     */
    int page = 1;
    Category category;
    int type;
    /**
     * A filter value sent to the server. It stays 0 until requestEmit is called with another
     * value.
     */
    int pt;

    /**
     * Sets category and type directly, so the fragment must be created through this factory,
     * because requestEmit dereferences category.cat.
     */
    public static OrderListFragment getInstance(Category category, int type) {
        OrderListFragment fragment = new OrderListFragment();
        fragment.category = category;
        fragment.type = type;
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_list;
    }


    @Override
    protected void initialize() {
    }

    @Override
    protected void initView() {
        emptyView = findViewById(R.id.emptyView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        referLayout = (ReferLayout) findViewById(R.id.referLayout);
        referLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorAccent));
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity,
                LinearLayoutManager.VERTICAL, false));
        adapter = new OrderListAdapter(baseActivity, lists);
        adapter.bindToRecyclerView(recyclerView);

        referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
            @Override
            public void onRefresh() {
                page = 1;
                // Paging is re-enabled because a short or empty page calls loadMoreEnd in the
                // response handler.
                adapter.setEnableLoadMore(true);
                requestEmit(pt, page);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                requestEmit(pt, page);
            }
        }, recyclerView);


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                GoodsInfo goodsInfo = new GoodsInfo();
                goodsInfo.setUser_type(lists.get(position).type);
                // item_id is stored as a string, and Long.parseLong throws if it is not a plain
                // number. The type read above has already had 1 rewritten to 0 by the adapter's
                // convert.
                goodsInfo.setItem_id(Long.parseLong(lists.get(position).item_id));
                Intent intent = new Intent(baseActivity, GoodsInfoActivity.class);
                intent.putExtra(GoodsInfoActivity.EXTRA_GOODS_INFO, goodsInfo);
                startActivity(intent);
            }
        });
    }

    public void requestEmit(int pt, final int page) {
        this.pt = pt;
        AbstractHttpRepsonse abstractHttpRepsonse = new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // The refresh and load-more indicators are stopped before the status check, so
                // they stop even when the server reports an error.
                referLayout.setRefreshing(false);
                adapter.loadMoreComplete();
                OrderListData orderListData = (OrderListData) response;
                if (orderListData.getS() != 1) {
                    showMessage(orderListData.getErr_str());
                    return;
                }
                // Uses the page captured for this request, not the field, so a page-1 response
                // always replaces the list.
                if (page == 1) {
                    lists.clear();
                    adapter.notifyDataSetChanged();
                }

                // Null or empty data ends paging. The empty view shows only if nothing was loaded
                // before this response.
                if (orderListData.d == null || orderListData.d.data == null || orderListData
                        .d.data.size() == 0) {
                    adapter.loadMoreEnd();
                    if (lists.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    // fewer than 10 items means this was the last page
                    if (orderListData.d.data.size() < 10)
                    {
                        adapter.loadMoreEnd();
                    }
                    lists.addAll(orderListData.d.data);
                    adapter.notifyDataSetChanged();

                    if (lists.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }


            }
        };

        // TYPE_MY uses the user's own order endpoint, and any other type, including TYPE_FANS,
        // uses the fans' endpoint. Both calls take page, category.cat and pt in that order.
        if (type == SwitchOrderActivity.TYPE_MY) {
            GoodsHttpManager.getInstance().fanliOrderList(page, category.cat, pt,
                    abstractHttpRepsonse);
        } else {
            GoodsHttpManager.getInstance().fansFanliOrderList(page, category.cat, pt,
                    abstractHttpRepsonse);
        }
    }

    int isInit = 0;//等于0，未初始化，等于1，已经初始化

    @Override
    public void init() {
        // Only the first call loads data. Later calls return at once, leaving reloads to
        // pull-to-refresh.
        if (isInit == 1) {
            return;
        }
        isInit = 1;
        requestEmit(pt, page);
    }


    /**
     * Does not call super, so Fragment's own menu-visibility handling is skipped for this
     * fragment.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {

    }
}
