/*
 * Shows a pull-to-refresh list of brands. initView wires up the refresh layout, the list and the
 * adapter, then loads once, and each refresh sends the same request again. The adapter holds the
 * same list object as this activity. A successful reply swaps that list's contents in place and
 * notifies the adapter. An error reply shows the server's message and keeps the rows already on
 * screen.
 */
package com.lorvinex.taogg.brand;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.GoodsHttpManager;
import com.lorvinex.taogg.app.base.BaseTitleActivity;
import com.lorvinex.taogg.entity.BrandListData;
import com.lorvinex.taogg.widget.ReferLayout;

import java.util.ArrayList;
import java.util.List;

public class BrandActivity extends BaseTitleActivity {

    ReferLayout referLayout;
    BrandAdapter brandAdapter;
    /**
     * Shared with brandAdapter and only changed in place, never reassigned, so the adapter keeps
     * seeing the current rows.
     */
    List<BrandInfo> lists = new ArrayList<>();
    RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_brand;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionTitle("品牌清仓");
        referLayout = (ReferLayout) findViewById(R.id.referLayout);
        referLayout.setColorSchemeColors(ContextCompat.getColor(that, R.color.colorAccent));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        brandAdapter = new BrandAdapter(that, lists);
        recyclerView.setLayoutManager(new LinearLayoutManager(that, LinearLayoutManager.VERTICAL, false));
        brandAdapter.bindToRecyclerView(recyclerView);
        referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
            @Override
            public void onRefresh() {
                request();
            }
        });

        request();
    }

    /**
     * Fetches the whole brand list in one request. There is no paging, so each success replaces
     * every row.
     */
    private void request() {
        GoodsHttpManager.getInstance().getBrand(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object obj, boolean flag) {
                // The spinner stops on both outcomes, whether the call came from a refresh or from
                // the first load.
                referLayout.setRefreshing(false);
                BrandListData baseData = (BrandListData) obj;
                if(baseData.getS()!=1){
                    showMsg(baseData.getErr_str());
                }else{
                    lists.clear();
                    lists.addAll(baseData.d.data);
                    brandAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
