/*
 * Shows the income log as a paged list with an empty view, and defines the adapter that draws each
 * entry's summary, formatted time and amount. initView binds the adapter to lists and makes the
 * first incomeLog request; each load-more scroll raises page and requests again. The success
 * callback either appends or replaces rows and decides when paging ends. The error and disconnect
 * callbacks undo the page increment, so a later scroll retries the same page.
 */
package com.lorvinex.taogg.wallet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.entity.IncomeData;
import com.lorvinex.taogg.home.BaseMainFragment;
import com.lorvinex.taogg.utils.ComputingTime;
import com.lorvinex.taogg.utils.MoneyUtil;

import java.util.ArrayList;
import java.util.List;

public class WithDrawListFragment extends BaseMainFragment {
    View emptyView;

    RecyclerView recyclerView;
    /**
     * The adapter uses this list directly; the callbacks change it and then notify the adapter.
     */
    List<IncomeData.IncomeInfo>lists=new ArrayList<>();
    WithDrawListAdapter withDrawListAdapter;
    int page=1;
    public static WithDrawListFragment getInstance(){
        return new WithDrawListFragment();
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_with_draw;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {
        emptyView=findViewById(R.id.emptyView);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity,LinearLayoutManager.VERTICAL,false));
        withDrawListAdapter=new WithDrawListAdapter(lists);
        withDrawListAdapter.bindToRecyclerView(recyclerView);
        withDrawListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number is incremented before the request and restored on failure.
                page++;
                requestEmit();
            }
        },recyclerView);
        requestEmit();
    }
    private void requestEmit(){

        UserHttpManager.getInstance().incomeLog(page, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // The loading state is cleared before the status check, so the next scroll can
                // send a new request.
                withDrawListAdapter.loadMoreComplete();
                IncomeData data=(IncomeData) response;
                if(data.getS()!=1){
                    if(page>1) page--;
                    showMessage(data.getErr_str());
                }else{
                    // A null d is also treated as the end of the list. loadMoreEnd() with no
                    // argument leaves the end-of-list footer visible.
                    if(data.d==null||data.d.data==null||data.d.data.size()==0){
                        withDrawListAdapter.loadMoreEnd();
                    }else{
                        // A short page is the last one. With a pagesize of 20 and 7 rows returned,
                        // paging ends but the 7 rows are still appended.
                        if(data.d.data.size()<data.d.pagesize){
                            withDrawListAdapter.loadMoreEnd();
                        }
                        // Page 1 replaces the rows, so loading from the first page does not
                        // duplicate entries.
                        if(page==1){
                            lists.clear();
                        }
                        lists.addAll(data.d.data);

                        withDrawListAdapter.notifyDataSetChanged();
                    }
                    // Checked after both branches, so the empty view tracks the list size after
                    // every successful response.
                    if(lists.size()==0){
                        emptyView.setVisibility(View.VISIBLE);
                    }else{
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(String message) {
                // Keeps the base class handling of the message, then undoes the increment for
                // pages past 1 and releases load-more so scrolling can retry.
                super.onError(message);
                if(page>1) page--;
                withDrawListAdapter.loadMoreComplete();
            }

            @Override
            public void onNetDisconnect() {
                // Same rollback as onError but without calling super. page is never taken below 1.
                if(page>1) page--;
                withDrawListAdapter.loadMoreComplete();
            }
        });

    }
    @Override
    public void setMenuVisibility(boolean menuVisibility) {

    }
    /**
     * Draws each row with item_with_draw_layout from the fragment's lists.
     */
    class WithDrawListAdapter extends BaseQuickAdapter<IncomeData.IncomeInfo,BaseViewHolder> {

        public WithDrawListAdapter( List<IncomeData.IncomeInfo> data) {
            super(R.layout.item_with_draw_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, IncomeData.IncomeInfo item) {
            helper.setText(R.id.titleText,item.summary);
            // item.time is formatted by ComputingTime with the date-time pattern shown. The money
            // text uses MoneyUtil.formatMoney, the same formatter the withdrawal screen uses for
            // the balance.
            helper.setText(R.id.timeText, ComputingTime.getInitTime("yyyy-MM-dd HH:mm:ss",item.time));

            helper.setText(R.id.moneyText, MoneyUtil.formatMoney(item.money));
        }
    }
}
