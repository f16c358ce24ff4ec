/*
 * Shows a paged list of invited users for the user id given to getInstance, with an invite count
 * header and an empty view. initView binds the adapter to lists and sends the first request. Each
 * load-more scroll raises page and calls requestEmit. The response callback either rolls page back
 * on a server error, or replaces the rows on page 1 and appends them on later pages. The adapter
 * and the item click handler share the same lists instance.
 */
package com.lorvinex.taogg.wallet;

import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.VipHttpManager;
import com.lorvinex.taogg.entity.InviteListData;
import com.lorvinex.taogg.entity.UserInfo;
import com.lorvinex.taogg.home.BaseMainFragment;
import com.lorvinex.taogg.invite.InviteActivity;

import java.util.ArrayList;
import java.util.List;

public class WalletComingFragment extends BaseMainFragment{
    RecyclerView recyclerView;
    TextView inviteNumText;
    View emptyView,goInvite;
    InviteListAdapter adapter;
    /**
     * Starts at 1. Results for page 1 replace lists, and results for any later page are appended
     * to it.
     */
    int page=1;
    /**
     * Set only by getInstance. The value 0 is what enables item clicks into SecInviteListActivity
     * and the empty view.
     */
    int uid;
    List<UserInfo>lists=new ArrayList<>();
    public static WalletComingFragment getInstance(int uid){
        WalletComingFragment fragment=new WalletComingFragment();
        fragment.uid=uid;
        return fragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_wallet_coming;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        inviteNumText=(TextView)findViewById(R.id.inviteNumText);
        emptyView=findViewById(R.id.emptyView);
        goInvite=findViewById(R.id.goInvite);
        adapter=new InviteListAdapter(lists);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity,LinearLayoutManager.VERTICAL,false));

        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number goes up before the request is sent and an error response rolls it
                // back, so that page is asked for again.
                page++;
                requestEmit();
            }
        },recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A click opens the second-level list only when uid is 0. lists.get(position)
                // matches the clicked row because the adapter was built on this same list.
                if(uid==0){
                    Intent intent=new Intent(baseActivity,SecInviteListActivity.class);
                    intent.putExtra(SecInviteListActivity.EXTRA_USERINFO,lists.get(position));
                    startActivity(intent);
                }
            }
        });
        requestEmit();
        goInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.goTargetActivity(InviteActivity.class);
            }
        });
    }

    @Override
    public void setMenuVisibility(boolean menuVisibility) {

    }
    private void requestEmit(){

        VipHttpManager.getInstance().getInviteList(page,uid, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // The loading state is ended before the status is checked, whatever the outcome,
                // so a later scroll can fire another request.
                adapter.loadMoreComplete();
                InviteListData data=(InviteListData)response;
                if(data.getS()!=1){
                    if(page>1) page--;
                    showMessage(data.getErr_str());
                }else{
                    if(data.d.data==null||data.d.data.size()==0){
                        // An empty page stops further load-more calls, and true hides the end
                        // footer. For example, if page 3 returns no rows, the rows from pages 1
                        // and 2 stay and page keeps the value 3.
                        adapter.loadMoreEnd(true);
                    }else{
                        // The invite_num header is refreshed and old rows are dropped only on page
                        // 1, so reloading from page 1 replaces the rows instead of duplicating
                        // them.
                        if(page==1){
                            inviteNumText.setText("已邀请("+data.d.invite_num+"人)");
                            lists.clear();
                        }
                        lists.addAll(data.d.data);
                        adapter.notifyDataSetChanged();
                    }
                    // This is checked after every successful response, including an empty first
                    // page, so a user with no invites sees the empty view. For any uid other than
                    // 0 the view stays hidden.
                    if(lists.size()==0&&uid==0){
                        emptyView.setVisibility(View.VISIBLE);
                    }else{
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

}
