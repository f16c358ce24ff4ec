/*
 * Shows the goods for one parent and child category pair in a two-column grid, fetched page by
 * page from GoodsHttpManager.categroyList. The state shared by the screen is page, sort and
 * loadMode. Pull-to-refresh, the sort bar and load-more each set these fields before calling
 * requestEmit, and the response callback reads loadMode: mode 1 replaces the list, and mode 2
 * appends and rolls page back on an error response. Both intent extras must be present, because
 * initView and requestEmit dereference them directly.
 */
package com.lorvinex.taogg.cate;

import android.content.Intent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.GoodsHttpManager;
import com.lorvinex.taogg.app.base.BaseTitleActivity;
import com.lorvinex.taogg.detail.GoodsInfoActivity;
import com.lorvinex.taogg.entity.Category;
import com.lorvinex.taogg.entity.CategroyListData;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.home.GoTopUtil;
import com.lorvinex.taogg.home.HomeAdapter;
import com.lorvinex.taogg.search.SearchTggActivity;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.widget.AppToolBar;
import com.lorvinex.taogg.widget.GridItemDecoration;
import com.lorvinex.taogg.widget.ReferLayout;

import java.util.ArrayList;
import java.util.List;

public class ChildCateListActivity extends BaseTitleActivity {
    public static final String EXTRA_CATE = "extraCate";
    /**
     * Both extras are read without null checks: the child's name becomes the title, and both cat
     * values are sent with every request.
     */
    public static final String EXTRA_CHILD_CATE = "extraChildCate";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_child_list;
    }

    Category category;
    Category childCategory;
    RecyclerView recyclerView;
    ReferLayout referLayout;
    HomeAdapter homeAdapter;
    /**
     * This one instance is the HomeAdapter's data and is also used for item-click lookups, so it
     * is changed in place and never reassigned.
     */
    List<GoodsInfo> lists=new ArrayList<>();
    /**
     * An empty string requests the default order; the sort bar sets it to total_sales_desc,
     * price_asc or price_desc.
     */
    String sort="";
    /**
     * Pages are counted from 1. Load-more increments page before its request, and an error
     * response in append mode decrements it again.
     */
    int page=1;
    @Override
    protected void initView() {
        super.initView();
        setActionRightMenu(new AppToolBar.ActionMenuItem(1, R.drawable.white_search_icon),
                new AppToolBar.ActionMenuOnClickListener() {
            @Override
            public void onItemClick(AppToolBar.ActionMenuItem item) {
                Intent intent=new Intent(that, SearchTggActivity.class);
                startActivity(intent);
            }
        });
        category= (Category) getIntent().getSerializableExtra(EXTRA_CATE);
        childCategory= (Category) getIntent().getSerializableExtra(EXTRA_CHILD_CATE);
        setActionTitle(childCategory.name);
        dsLayout=findViewById(R.id.dsLayout);
        dsText=(TextView)findViewById(R.id.dsText);
        totalSalesText=(TextView)findViewById(R.id.totalSalesText);
        zhText=(TextView)findViewById(R.id.zhText);
        dsTipImage=(ImageView) findViewById(R.id.dsTipImage);
        loadLayout=findViewById(R.id.loadLayout);
        referLayout=(ReferLayout)findViewById(R.id.referLayout);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        homeAdapter=new HomeAdapter(that,lists);
        recyclerView.setLayoutManager(new GridLayoutManager(that,2));
        recyclerView.addItemDecoration(new GridItemDecoration(AppUtils.dp2px(that,5),false));
        homeAdapter.bindToRecyclerView(recyclerView);
        referLayout.setColorSchemeColors(ContextCompat.getColor(that,R.color.colorAccent));
        referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
            @Override
            public void onRefresh() {
                // A refresh returns to page 1 in replace mode, so a successful response clears the
                // old items before adding the new ones.
                page=1;
                loadMode=1;
                requestEmit();
            }
        });
        homeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request. For example, page 3 becomes 4, and if
                // the response has s other than 1 it returns to 3, so the next load-more asks for
                // page 4 again.
                loadMode=2;
                page++;
                requestEmit();
            }
        },recyclerView);
        homeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent(that,GoodsInfoActivity.class);
                intent.putExtra("extraGoodsInfo",lists.get(position));
                startActivity(intent);
            }
        });
        zhText.setOnClickListener(onClickListener);
        totalSalesText.setOnClickListener(onClickListener);
        dsLayout.setOnClickListener(onClickListener);
        GoTopUtil.initGoTop(recyclerView,findViewById(R.id.goTopBtn));
        // The first load runs with loadMode 0, which neither clears the empty list nor rolls back
        // the page.
        requestEmit();
    }

    View dsLayout;
    View loadLayout;
    TextView totalSalesText;
    TextView dsText;
    TextView zhText;
    ImageView dsTipImage;
    /**
     * 0 is the initial load, 1 replaces the list and 2 appends to it.
     */
    int loadMode=0;
    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All three tabs and the price arrow are reset first, and then only the tapped tab is
            // highlighted again.
            totalSalesText.setTextColor(getResources().getColor(R.color.coupon_text_color_gone));
            dsText.setTextColor(getResources().getColor(R.color.coupon_text_color_gone));
            zhText.setTextColor(getResources().getColor(R.color.coupon_text_color_gone));
            dsTipImage.setImageResource(R.drawable.ds_icon_null);
            if(v.getId()==R.id.zhText){
                zhText.setTextColor(getResources().getColor(R.color.colorAccent));
                // Tapping the tab that is already active only recolors the bar and sends no
                // request; the same holds for the sales tab below.
                if(sort.equals("")){
                    return;
                }
                sort="";
            }else if(v.getId()==R.id.totalSalesText){
                totalSalesText.setTextColor(getResources().getColor(R.color.colorAccent));
                if(sort.equals("total_sales_desc")){
                    return;
                }
                sort="total_sales_desc";
            }else if(v.getId()==R.id.dsLayout){
                dsText.setTextColor(getResources().getColor(R.color.colorAccent));
                // The price tab toggles: price_asc becomes price_desc, and any other sort
                // (default, sales or price_desc) becomes price_asc. Repeated taps therefore
                // alternate ascending, descending, ascending.
                if(sort.equals("price_asc")){
                    sort="price_desc";
                    dsTipImage.setImageResource(R.drawable.ds_icon_bottom);
                }else {
                    sort="price_asc";
                    dsTipImage.setImageResource(R.drawable.ds_icon_top);
                }
            }
            // Any change of sort restarts at page 1 in replace mode and scrolls to the top. The
            // loading overlay stays visible until the callback hides it.
            page=1;
            loadMode=1;
            recyclerView.scrollToPosition(0);
            loadLayout.setVisibility(View.VISIBLE);
            requestEmit();
        }
    };

    private void requestEmit() {
        GoodsHttpManager.getInstance().categroyList(category.cat, page,sort,childCategory.cat, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                // The overlay, the refresh spinner and the load-more footer are cleared on every
                // response, whether it succeeded or not.
                loadLayout.setVisibility(View.GONE);
                referLayout.setRefreshing(false);
                homeAdapter.loadMoreComplete();
                CategroyListData categroyListData= (CategroyListData) response;
                // An s value other than 1 is treated as an error: its message is shown and, in
                // append mode, the page advance is undone.
                if(categroyListData.getS()!=1){
                    showMessage(categroyListData.getErr_str());
                    if(loadMode==2){
                        page--;
                    }
                }else {
                    // The list is cleared only once a successful response arrives, so a failed
                    // refresh keeps the old items. Load-more is re-enabled here because an earlier
                    // empty page may have turned it off.
                    if(loadMode==1){
                        lists.clear();
                        homeAdapter.setEnableLoadMore(true);
                    }
                    // A missing or empty data list turns load-more off, which ends paging. In
                    // replace mode the grid is then left empty.
                    if(categroyListData.getD()!=null&&categroyListData.getD().getData()!=null&&categroyListData.getD().getData().size()!=0){

                        lists.addAll(categroyListData.getD().getData());
                        homeAdapter.notifyDataSetChanged();
                    }else {
                        homeAdapter.setEnableLoadMore(false);
                        homeAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
