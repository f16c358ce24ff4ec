/*
 * Shows the flash-sale screen: a horizontal menu of time slots above a vertical list of the
 * selected slot's goods. initView binds both adapters to lists owned by the activity and then
 * requests the slot data. On success the response refills timeLists, and the screen selects and
 * scrolls to the server's current index and loads that slot's goods. Tapping a slot repeats the
 * selection and the goods load. Tapping a good opens its detail page unless its state is 2.
 */
package com.lorvinex.taogg.time_tick;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.GoodsHttpManager;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.detail.GoodsJumpUtil;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.entity.TimeTickData;

import java.util.ArrayList;
import java.util.List;

public class TimeTickActivity extends BaseActivity {
    RecyclerView menuList;
    View emptyView;

    RecyclerView recyclerView;
    TimeMenuAdapter timeMenuAdapter;
    CenterLayoutManager centerLayoutManager;
    /**
     * Shared with timeMenuAdapter and refilled in place. The menu has no separate notify; its
     * redraw comes from setIsSelect.
     */
    List<TimeTickData.ListData> timeLists = new ArrayList<>();
    TimeTickAdapter timeTickAdapter;

    /**
     * Shared with timeTickAdapter, so click positions index straight into it.
     */
    List<GoodsInfo> lists = new ArrayList<>();

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_time_tick;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.colorAccent;
    }

    @Override
    protected void initView() {
        setActionTitle("限时秒杀");
        setActionBgColor(R.color.colorAccent);
        mToolBar.setTitleColor(R.color.white);
        mToolBar.setBackResource(R.drawable.qrcode_back_icon);
        setDarkStatusBar();

        menuList = (RecyclerView) findViewById(R.id.menuList);
        emptyView = findViewById(R.id.emptyView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        timeMenuAdapter = new TimeMenuAdapter(that, timeLists);
        menuList.setLayoutManager(centerLayoutManager = new CenterLayoutManager(that, LinearLayoutManager.HORIZONTAL, false));
        timeMenuAdapter.bindToRecyclerView(menuList);

        timeMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                timeMenuAdapter.setIsSelect(position);
                initAdapter(timeMenuAdapter.getItem(position));
            }
        });


        timeTickAdapter = new TimeTickAdapter(that, lists);
        recyclerView.setLayoutManager(new LinearLayoutManager(that, LinearLayoutManager.VERTICAL, false));
        timeTickAdapter.bindToRecyclerView(recyclerView);

        timeTickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                GoodsInfo goodsInfo = lists.get(position);
                // State 2 is the one TimeTickAdapter shows as not yet started with a disabled
                // button, so those goods open nothing.
                if (goodsInfo.getState() != 2) {
                    goodsInfo.setUser_type(GoodsInfo.TYPE_TIME);
                    GoodsJumpUtil.goGoodsInfo(that, goodsInfo);
                }
            }
        });


        // Requested only after both adapters are bound, so the response callback finds them ready.
        requestCategory();
    }

    private void requestCategory() {
        GoodsHttpManager.getInstance().timeTickList(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object res, boolean isCached) {
                TimeTickData timeTick = (TimeTickData) res;
                if (timeTick.getS() != 1) {
                    //数据接口返回错误代码(s非1)
                    showMsg(timeTick.getErr_str());
                    return;
                }

                timeLists.clear();
                timeLists.addAll(timeTick.d.data.data_list);
                int index = timeTick.d.data.current_time_title_index;
                // Runs after timeLists is refilled, because its notifyDataSetChanged is what
                // redraws the menu with the new slots.
                timeMenuAdapter.setIsSelect(index);


                centerLayoutManager.smoothScrollToPosition(menuList, new RecyclerView.State(), index);

                // The same index drives the highlight, the scroll and the goods shown. For
                // example, index 2 highlights, scrolls to and loads the third slot.
                initAdapter(timeTick.d.data.data_list.get(index));

            }

        });

    }

    private void initAdapter(TimeTickData.ListData data) {
        // A null slot leaves the previous goods and the empty-view visibility unchanged.
        if (data != null) {
            lists.clear();
            lists.addAll(data.goods);
            timeTickAdapter.notifyDataSetChanged();

            // The empty view is visible only when the chosen slot has no goods, and it is hidden
            // otherwise.
            if (lists.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

}
