/*
 * Shows the balance log of one type as a paged list with an empty view. getInstance stores type in
 * the arguments, initialize reads it back, and initView passes it to MoneyListAdapter and starts
 * the first balanceLog request. Each load-more scroll raises page and repeats the request. The
 * callback rolls page back on a server error, replaces the list on page 1, and appends rows on
 * later pages.
 */
package com.lorvinex.taogg.wallet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.VipHttpManager;
import com.lorvinex.taogg.entity.MoneyListData;
import com.lorvinex.taogg.home.BaseMainFragment;

import java.util.ArrayList;
import java.util.List;

public class WalletWithDrawFragment extends BaseMainFragment {
    RecyclerView recyclerView;
    View emptyView;
    MoneyListAdapter adapter;
    List<MoneyListData.MoneyLogInfo>lists=new ArrayList<>();
    int page=1;
    /**
     * Must hold its value before initView builds the adapter and sends the first request, because
     * both of them use it.
     */
    int type;
    /**
     * Passes type through the arguments, so it is restored if the system recreates the fragment.
     */
    public static WalletWithDrawFragment getInstance(int type){
        WalletWithDrawFragment fragment=new WalletWithDrawFragment();
        Bundle args=new Bundle();
        args.putInt("type",type);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_wallet_with_draw;
    }

    @Override
    protected void initialize() {
        // getArguments() holds "type" only for instances built by getInstance.
        type=getArguments().getInt("type");
    }

    @Override
    protected void initView() {
        emptyView=findViewById(R.id.emptyView);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity,LinearLayoutManager.VERTICAL,false));
        adapter=new MoneyListAdapter(baseActivity,lists,type);

        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number is incremented before the request; an error response takes it
                // back, so that page is asked for again.
                page++;
                requestEmit();
            }
        },recyclerView);
        requestEmit();
    }

    @Override
    public void setMenuVisibility(boolean menuVisibility) {

    }
    private void requestEmit(){

        VipHttpManager.getInstance().balanceLog(page,type, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // Load-more is released before the result is examined, so another page can still
                // be requested after this one.
                adapter.loadMoreComplete();
                MoneyListData data=(MoneyListData)response;
                if(data.getS()!=1){
                    if(page>1) page--;
                    showMessage(data.getErr_str());
                }else{
                    // No rows means the end of the log. Load-more is switched off with its footer
                    // hidden, and page keeps its value.
                    if(data.d.data==null||data.d.data.size()==0){
                        adapter.loadMoreEnd(true);
                    }else{
                        if(page==1){
                            lists.clear();
                        }
                        lists.addAll(data.d.data);
                        adapter.notifyDataSetChanged();
                    }
                    // Runs after both the empty and the non-empty branch, so an empty first page
                    // shows the empty view and any loaded row hides it.
                    if(lists.size()==0){
                        emptyView.setVisibility(View.VISIBLE);
                    }else{
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        });

    }
}
