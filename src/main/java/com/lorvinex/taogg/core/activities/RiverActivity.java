/*
 * Lists integral records a page at a time. initView loads page 1, and each load-more request from
 * the adapter increments page before fetching the next one. Each answered page either appends its
 * rows to lists, the list the adapter displays, or ends load-more when it is empty. The empty view
 * is recomputed after each answer.
 */
package com.lorvinex.taogg.core.activities;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.app.base.BaseTitleActivity;
import com.lorvinex.taogg.entity.IntegralData;
import com.lorvinex.taogg.entity.River;
import com.lorvinex.taogg.utils.ComputingTime;
import com.lorvinex.taogg.utils.MoneyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 抵用券明细: the paged integral/record list, newest first as the server sends it.
 */
public class RiverActivity extends BaseTitleActivity {

    View emptyView;
    RiverAdapter adapter;
    List<River> lists = new ArrayList<>();
    /**
     * One-based page number; it is advanced before each load-more fetch, so it always names the
     * page last requested.
     */
    int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_river;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionTitle("抵用券明细");
        emptyView = findViewById(R.id.emptyView);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(that, LinearLayoutManager.VERTICAL, false));
        adapter = new RiverAdapter(lists);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                requestEmit();
            }
        }, recyclerView);
        requestEmit();
    }

    private void requestEmit() {
        UserHttpManager.getInstance().integralList(page, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // Called before the status check so the load-more footer is released even when the
                // server refuses.
                adapter.loadMoreComplete();
                IntegralData data = (IntegralData) response;
                if (data.getS() != 1) {
                    showMsg(data.getErr_str());
                    return;
                }
                // A page with no records marks the end of the list, so the adapter stops asking
                // for more.
                if (data.d == null || data.d.data == null || data.d.data.size() == 0) {
                    adapter.loadMoreEnd();
                } else {
                    lists.addAll(data.d.data);
                    adapter.notifyDataSetChanged();
                }
                // The empty view shows only when no record has been loaded across all pages so
                // far.
                emptyView.setVisibility(lists.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * One row per record: "获得" for a positive amount, "使用" for a negative one, with its time.
     */
    static class RiverAdapter extends BaseQuickAdapter<River, BaseViewHolder> {

        RiverAdapter(List<River> data) {
            super(R.layout.activity_river_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, River item) {
            // Zero counts as 获得, and the sign is written separately from the magnitude: an amount
            // of -5 shows 使用 and "-" followed by formatMoney(5).
            helper.setText(R.id.titleText, item.amount >= 0 ? "获得" : "使用");
            helper.setText(R.id.timeText, ComputingTime.getInitTime("yyyy-MM-dd HH:mm:ss", item.time));
            helper.setText(R.id.amountText, (item.amount >= 0 ? "+" : "-") + MoneyUtil.formatMoney(Math.abs(item.amount)));
        }
    }
}
