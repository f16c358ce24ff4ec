/*
 * Shows a paged list of recommended fans for the user id passed in the intent, with a header built
 * from the count passed alongside it. initView reads both extras, binds the adapter to the shared
 * `lists` and sends the first request. Each load-more scroll bumps `page` and calls requestEmit
 * again. The response callback then clears, appends or ends loading depending on `page` and the
 * batch size, so `page` and `lists` are state shared between the listener and the callback.
 */
package com.lorvinex.taogg.invite;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.app.base.BaseTitleActivity;
import com.lorvinex.taogg.entity.FansListData;
import com.lorvinex.taogg.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class RecommFansListActivity extends BaseTitleActivity {

    public static final String EXTRA_PUID = "extraPuid";
    public static final String EXTRA_NUM = "extraNum";

    TextView recommText;
    RecyclerView recyclerView;
    FansListFragment.FansListAdapter adapter;
    List<UserInfo> lists = new ArrayList<>();
    int page = 1;
    int puid = 0;
    int num = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recomm_fans_list;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionTitle("推荐粉丝");
        puid = getIntent().getIntExtra(EXTRA_PUID, 0);
        num = getIntent().getIntExtra(EXTRA_NUM, 0);
        // A missing extra reads as 0. In that case the message is shown and the method returns
        // before any view is bound, so `adapter` stays null, no request is sent and the activity
        // stays open.
        if (puid == 0) {
            showMsg("数据错误");
            return;
        }


        recommText = (TextView) findViewById(R.id.recommText);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(that, LinearLayoutManager.VERTICAL, false));
        // The same recommended-fans type SearchFansActivity uses.
        adapter = new FansListFragment.FansListAdapter(that, lists, FansListFragment.TYPE_RECOMM);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request and rolled back on a failure status, so
                // the next scroll asks for that page again.
                page++;
                requestEmit();
            }
        }, recyclerView);

        recommText.setText("推荐粉丝：" + num);
        requestEmit();
    }

    private void requestEmit() {
        AbstractHttpRepsonse repsonse = new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object data, boolean isCache) {
                adapter.loadMoreComplete();
                FansListData listData = (FansListData) data;
                // Any status other than 1 is treated as a failure; the list is left untouched and
                // the server's error text is shown.
                if (listData.getS() != 1) {
                    if (page > 1) page--;
                    showMessage(listData.getErr_str());
                } else {
                    // Only the first page replaces the list; later pages are appended to what is
                    // already shown.
                    if (page == 1) {
                        lists.clear();
                    }
                    if (listData.d.data == null || listData.d.data.size() == 0) {
                        adapter.loadMoreEnd();
                    } else {
                        if (listData.d.data.size() < 10) {
                            adapter.loadMoreEnd();
                        }
                        lists.addAll(listData.d.data);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        };
        // The two empty strings and the 0 are passed unchanged on each request; only `puid` and
        // `page` vary here.
        UserHttpManager.getInstance().recommFansList(puid, page, "", "", 0, repsonse);
    }
}
