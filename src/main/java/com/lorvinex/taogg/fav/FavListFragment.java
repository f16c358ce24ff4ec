/*
 * Shows one platform's favourites as a paged, refreshable list with a delete mode. Nothing is
 * fetched until init is first called. After that, pull-to-refresh resets page to 1 and load-more
 * increments it, and both go through requestEmit, which replaces the list for page 1 and appends
 * otherwise. In delete mode a tap toggles the item's isSelect instead of opening
 * GoodsInfoActivity. Select all marks every loaded item, and the delete text sends the selected
 * ids to the server, removing them locally only on success. The adapter holds the same list
 * object, so changes appear after notifyDataSetChanged.
 */
package com.lorvinex.taogg.fav;

import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.BaseEntity;
import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.detail.GoodsInfoActivity;
import com.lorvinex.taogg.entity.FavListData;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.home.BaseMainFragment;
import com.lorvinex.taogg.widget.ReferLayout;

import java.util.ArrayList;
import java.util.List;

public class FavListFragment extends BaseMainFragment {
    RecyclerView recyclerView;
    List<GoodsInfo> lists = new ArrayList<>();
    FavAdapter favAdapter;
    /**
     * Page numbers start at 1. A value of 1 is what makes requestEmit clear the list before adding
     * results.
     */
    int page = 1;
    /**
     * 1, 2 or 3, sent with each list request and mapped to a user type for the row icon.
     */
    int platform = 1;
    ReferLayout referLayout;
    View deleteLayout;
    View emptyView;
    View selectAll;
    View deleteText;

    /**
     * Stores the platform on the new instance's field before it is added to the pager.
     */
    public static FavListFragment getInstance(int platform) {
        FavListFragment fragment = new FavListFragment();
        fragment.platform = platform;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fav_list;
    }

    @Override
    protected void initialize() {

    }

    /**
     * When isCancel is true, delete mode is always turned off. Otherwise it flips. The label reads
     * 编辑 when delete mode is off and 取消 when it is on. Any exception, such as from favAdapter
     * being null before initView, is swallowed.
     */
    public void setShowDelete(TextView textView, boolean isCancel) {
        try {
            if (favAdapter.isShowSelect() || isCancel) {
                favAdapter.setShowSelect(false);
                deleteLayout.setVisibility(View.GONE);
                textView.setText("编辑");
            } else {
                deleteLayout.setVisibility(View.VISIBLE);
                favAdapter.setShowSelect(true);
                textView.setText("取消");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Guards the first fetch so it happens once per instance.
     */
    boolean isInit = false;

    /**
     * The empty body means nothing runs on menu visibility changes, not even the parent's
     * handling; fetching is driven by init instead.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
    }

    @Override
    public void init() {
        // Later calls do nothing, so pull-to-refresh is the only way to reload.
        if (!isInit) {
            isInit = true;
            requestEmit();
        }
    }

    @Override
    protected void initView() {
        deleteLayout = findViewById(R.id.deleteLayout);

        selectAll = findViewById(R.id.selectAll);
        emptyView = findViewById(R.id.emptyView);
        deleteText = findViewById(R.id.deleteText);
        referLayout = (ReferLayout) findViewById(R.id.referLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false));
        // The adapter gets this same lists object, so edits to lists are what the adapter draws.
        favAdapter = new FavAdapter(baseActivity, lists);
        favAdapter.bindToRecyclerView(recyclerView);
        favAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In delete mode a tap flips the item between 1 and 0 and redraws. Otherwise it
                // opens the detail screen with the item as an extra.
                if (favAdapter.isShowSelect()) {
                    if (lists.get(position).getIsSelect() == 1) {
                        lists.get(position).setIsSelect(0);
                    } else {
                        lists.get(position).setIsSelect(1);
                    }
                    favAdapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(baseActivity, GoodsInfoActivity.class);
                    intent.putExtra("extraGoodsInfo", lists.get(position));
                    startActivity(intent);
                }
            }
        });
        referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes the reply replace the list instead of appending.
                page = 1;
                requestEmit();
            }
        });
        favAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised before the request, so the reply's page==1 check fails and the
                // results are appended.
                page++;
                requestEmit();
            }
        }, recyclerView);
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks every loaded item as selected. It does not toggle, so a second tap changes
                // nothing.
                for (GoodsInfo goodsInfo : lists) {
                    goodsInfo.setIsSelect(1);
                }
                favAdapter.notifyDataSetChanged();
            }
        });
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a comma-separated id list. For example, selected ids 12 and 34 give "12
                // 34 ", then "12 34" after trim, then "12,34". With nothing selected, an empty
                // string is sent.
                String goodsIdStr = "";
                for (GoodsInfo goodsInfo:lists){
                    if(goodsInfo.getIsSelect()==1){
                        goodsIdStr+=(goodsInfo.getId()+" ");
                    }
                }
                goodsIdStr=goodsIdStr.trim().replaceAll(" ",",");

                UserHttpManager.getInstance().favoriteDelete(goodsIdStr, new AbstractHttpRepsonse() {
                    @Override
                    public void onSucces(Object response, boolean isCache) {
                        BaseEntity baseEntity = (BaseEntity) response;
                        // Any s other than 1 is a failure: the server's error text is shown and
                        // the list is kept.
                        if (baseEntity.getS() != 1) {
                            showMessage(baseEntity.getErr_str());
                        } else {
                            showMessage("取消收藏成功");
                            // Removing at i shifts later items left, so i and size both step back
                            // to recheck the same index. In [a, b*, c*, d], b is removed at 1,
                            // then c, now at 1, is removed, leaving [a, d].
                            for (int i = 0, size = lists.size(); i < size; i++) {
                                if (lists.get(i).getIsSelect() == 1) {
                                    lists.remove(i);
                                    i--;
                                    size--;
                                }
                            }
                            favAdapter.notifyDataSetChanged();
                            if (lists.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }

                        }
                    }
                });

            }
        });
    }

    /**
     * Fetches the current page for this platform. On success it replaces or appends items, ends
     * load-more on a short page and toggles the empty view.
     */
    private void requestEmit() {

        UserHttpManager.getInstance().favoriteList(page, platform, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // Both spinners stop for any reply that reaches here, whether s says success or
                // not.
                referLayout.setRefreshing(false);
                favAdapter.loadMoreComplete();
                // The list is cleared before the status is checked.
                if (page == 1) {
                    lists.clear();
                }
                FavListData favListData = (FavListData) response;
                if (favListData.getS() != 1) {
                    showMessage(favListData.getErr_str());
                } else {
                    // Fewer than 10 items, or none, is taken as the last page. A reply of 7 ends
                    // load-more, while a reply of exactly 10 leaves it open for one more request.
                    if (favListData.d.data == null || favListData.d.data.size() < 10) {
                        favAdapter.loadMoreEnd();
                    }
                    if (favListData.d.data != null) {
               // Platform 1 maps to user type 0, 2 to 2 and 3 to 3. Any other platform keeps the
               // server's value.
               for (GoodsInfo goodsInfo:favListData.d.data){
                   // Sets each item's user type from this tab's platform, which the adapter reads to
                   // choose the icon beside the shop name.
                   if(platform==1){
                       goodsInfo.setUser_type(0);
                   }else if(platform==2){
                       goodsInfo.setUser_type(2);
                   }else if(platform==3){
                       goodsInfo.setUser_type(3);
                   }
               }
                        lists.addAll(favListData.d.data);
                    }
                    favAdapter.notifyDataSetChanged();
                    // The empty view follows the list size after this update, so a refresh that
                    // returns nothing shows it.
                    if (lists.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
