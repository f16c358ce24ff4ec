/*
 * Screen listing chosen goods in a two-column grid, with a header that shows a four-column grid of
 * category titles. initView styles the toolbar, binds HomeAdapter to the list, and adds the
 * header. It then requests indexCombine, whose best_chosen_goods_list fills lists. Failed
 * responses show the server's error text instead.
 */
package com.lorvinex.taogg.home;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.GoodsHttpManager;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.entity.IndexCombine;
import com.lorvinex.taogg.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsEmsActivity extends BaseActivity {
    RecyclerView recyclerView;
    HomeAdapter adapter;
    List<GoodsInfo> lists = new ArrayList<>();
    View headView;
    RecyclerView emsHeadRecyclerView;
    /**
     * Twelve labels in a four-column grid give three header rows.
     */
    String[] titles = {"全部类目", "日用百货", "百度好看", "快递到付",
            "到付回复", "王婆卖瓜", "全部类目", "日用百货",
            "百度好看", "快递到付", "到付回复", "王婆卖瓜"};
    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_ems;
    }

    @Override
    protected void initView() {
        setActionTitle("9.9包邮");
        setActionTitleColor(R.color.white);
        setActionBgColor(R.color.colorAccent);
        mToolBar.setBackResource(R.drawable.qrcode_back_icon);
        setDarkStatusBar();

        recyclerView = findViewById(R.id.recyclerView);
        // lists is shared with the adapter, so requestCategory fills it in place and calls
        // notifyDataSetChanged.
        adapter = new HomeAdapter(that, lists, true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(that, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Spacing of 10dp, converted to pixels for this device, separates the grid cells.
        recyclerView.addItemDecoration(new SpacesItemDecoration(AppUtils.dp2px(that, 10)));
        adapter.bindToRecyclerView(recyclerView);
        // The header is added after the adapter is bound, and before the first network request is
        // sent.
        initHead();
        requestCategory();
    }

    /**
     * 加载精选商品列表
     */
    private void requestCategory() {
        GoodsHttpManager.getInstance().indexCombine(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                IndexCombine indexCombine = (IndexCombine) response;
                if (indexCombine.getS() != 1) {
                    showMessage(indexCombine.getErr_str());
                } else {
                    // Clearing before adding replaces the whole list, so a repeated request does
                    // not duplicate goods.
                    lists.clear();
                    lists.addAll(indexCombine.getD().getBest_chosen_goods_list().getData());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initHead() {
        headView = getLayoutView(R.layout.ems_head_layout);
        // The header is added to the goods adapter, so it scrolls with the grid rather than
        // staying fixed above it.
        adapter.addHeaderView(headView);
        emsHeadRecyclerView = headView.findViewById(R.id.emsHeadRecyclerView);
        emsHeadRecyclerView.setLayoutManager(new GridLayoutManager(that, 4));
        List<String> titleLists = new ArrayList<>();
        // Copies the array into a list because HeadAdapter takes a List.
        for (String s : titles) {
            titleLists.add(s);
        }
        HeadAdapter headAdapter = new HeadAdapter(that, titleLists);
        headAdapter.bindToRecyclerView(emsHeadRecyclerView);
    }

    @Override
    public int getStatusBarColor() {
        return R.color.colorAccent;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }
}
