/*
 * Shows one category: a five-column grid of its subcategories on top and a two-column, paged list
 * of its goods below, loaded through GoodsHttpManager.categroyList. A row of sort tabs (default,
 * total sales, price) shares one click listener, which sets the sort string, highlights the chosen
 * tab and reloads from page 1. The page, flag and sort fields are shared by the tab listener,
 * pull-to-refresh, load-more and requestCategoryGoods. requestCategoryGoods merges each answer
 * into the lists field shown by homeAdapter. init makes the first request once per instance.
 */
package com.lorvinex.taogg.home;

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
import com.lorvinex.taogg.cate.CateListActivity;
import com.lorvinex.taogg.cate.ChildCateListActivity;
import com.lorvinex.taogg.cate.ItemListAdapter;
import com.lorvinex.taogg.detail.GoodsInfoActivity;
import com.lorvinex.taogg.entity.Category;
import com.lorvinex.taogg.entity.CategroyListData;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.widget.GridItemDecoration;
import com.lorvinex.taogg.widget.ReferLayout;

import java.util.ArrayList;
import java.util.List;

public class CategoryListFragment extends BaseMainFragment {
    ReferLayout referLayout;
    Category category;
    RecyclerView recyclerView;
    RecyclerView cateRecyclerView;
    HomeAdapter homeAdapter;
    List<GoodsInfo>lists=new ArrayList<>();
    /**
     * Sort key sent with each request: empty for the default order, or total_sales_desc, price_asc
     * or price_desc as set by the tab listener.
     */
    String sort="";
    ImageView dsTipImage;
    TextView dsText;
    TextView totalSalesText;
    TextView zhText;
    View dsLayout;
    int page=1;
    /**
     * 0 before any reload, 1 after a refresh or sort change, 2 after a load-more; only 1 makes the
     * next answer replace the list.
     */
    int flag=0;
    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Every tab is first dimmed and the price arrow cleared, then only the tapped tab is
            // highlighted below.
            totalSalesText.setTextColor(getResources().getColor(R.color.coupon_text_color_gone));
            dsText.setTextColor(getResources().getColor(R.color.coupon_text_color_gone));
            zhText.setTextColor(getResources().getColor(R.color.coupon_text_color_gone));
            dsTipImage.setImageResource(R.drawable.ds_icon_null);
            if(view.getId()==R.id.zhText){
                zhText.setTextColor(getResources().getColor(R.color.colorAccent));
                // Tapping the tab already in use returns before any reload, keeping the list and
                // scroll position as they are.
                if(sort.equals("")){
                    return;
                }
                sort="";
            }else if(view.getId()==R.id.totalSalesText){
                totalSalesText.setTextColor(getResources().getColor(R.color.colorAccent));
                if(sort.equals("total_sales_desc")){
                    return;
                }
                sort="total_sales_desc";
            }else if(view.getId()==R.id.dsLayout){
                dsText.setTextColor(getResources().getColor(R.color.colorAccent));
                // Price toggles: from price_asc it goes to price_desc with the down arrow, and
                // from any other sort to price_asc with the up arrow, so repeated taps alternate
                // asc, desc, asc.
                if(sort.equals("price_asc")){
                    sort="price_desc";
                    dsTipImage.setImageResource(R.drawable.ds_icon_bottom);
                }else{
                    sort="price_asc";
                    dsTipImage.setImageResource(R.drawable.ds_icon_top);
                }
            }
            page=1;
            flag=1;
            // Scrolls to the top before the request so the reloaded first page is seen from its
            // start.
            recyclerView.scrollToPosition(0);
            requestCategoryGoods();
        }
    };

    /**
     * Stores the category on the new instance; initView reads its subs and each request reads its
     * cat.
     */
    public static CategoryListFragment newInstance(Category category){
        CategoryListFragment categoryListFragment=new CategoryListFragment();
        categoryListFragment.category=category;
        return categoryListFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_category_list;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {
        dsLayout=findViewById(R.id.dsLayout);
        dsText=findViewById(R.id.dsText);
        totalSalesText=findViewById(R.id.totalSalesText);
        zhText=findViewById(R.id.zhText);
        dsTipImage=findViewById(R.id.dsTipImage);
        cateRecyclerView=findViewById(R.id.cateRecyclerView);
        List<Category> categories=new ArrayList<>();
        if(category.subs!=null){
            // More than ten subcategories are cut to the first nine plus one entry with isMore
            // set, so the grid holds ten cells, two rows of five. With 14 subs that is 9 shown
            // plus the more cell, while exactly ten are all shown.
            if(category.subs.size()>10){
                categories.addAll(category.subs.subList(0,9));
                Category moreCategory=new Category();
                moreCategory.isMore=1;
                categories.add(moreCategory);
            }else{
                categories.addAll(category.subs);
            }
        }
        ItemListAdapter adapter=new ItemListAdapter(baseActivity,categories);
        cateRecyclerView.setLayoutManager(new GridLayoutManager(baseActivity,5));
        adapter.bindToRecyclerView(cateRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // A real subcategory opens its child list with both parent and child; the more
                // cell opens the full category list with the parent only.
                if(adapter.getItem(position).isMore==0){
                    Intent intent=new Intent();
                    intent.setClass(baseActivity, ChildCateListActivity.class);
                    intent.putExtra("extraCate",category);
                    intent.putExtra("extraChildCate",adapter.getItem(position));
                    startActivity(intent);
                }else{
                    Intent intent=new Intent();
                    intent.setClass(baseActivity, CateListActivity.class);
                    intent.putExtra("extraCate",category);
                    startActivity(intent);
                }

            }
        });
        referLayout=findViewById(R.id.referLayout);
        recyclerView=findViewById(R.id.recyclerView);
        homeAdapter=new HomeAdapter(baseActivity,lists);
        recyclerView.setLayoutManager(new GridLayoutManager(baseActivity,2));
        recyclerView.addItemDecoration(new GridItemDecoration(AppUtils.dp2px(baseActivity,5),false));
        homeAdapter.bindToRecyclerView(recyclerView);
        homeAdapter.setLoadMoreView(new AppLoadMoreView());
        referLayout.setColorSchemeColors(ContextCompat.getColor(getContext(),R.color.colorAccent));
        // Refresh resets to page 1 with flag 1; load-more below sets flag 2 and asks for the next
        // page.
        referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
            @Override
            public void onRefresh() {
                page=1;
                flag=1;
                requestCategoryGoods();
            }
        });
        homeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                flag=2;
                page++;
                requestCategoryGoods();
            }
        },recyclerView);
        homeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Intent intent=new Intent(baseActivity, GoodsInfoActivity.class);
                // The tapped GoodsInfo is passed whole as the extraGoodsInfo extra.
                intent.putExtra("extraGoodsInfo",lists.get(position));
                startActivity(intent);
            }
        });
        zhText.setOnClickListener(onClickListener);
        totalSalesText.setOnClickListener(onClickListener);
        dsLayout.setOnClickListener(onClickListener);
        GoTopUtil.initGoTop(recyclerView,findViewById(R.id.goTopBtn));
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {

    }

    boolean isInit=false;
    @Override
    public void init() {
        // Only the first init call on this instance loads goods; later ones do nothing.
        if(!isInit){
            requestCategoryGoods();
            isInit=true;
        }
    }

    private void requestCategoryGoods(){
        // The request sends the current page and sort. flag is read only when the answer arrives,
        // so the answer counts as a reset if flag is still 1 at that time.
        GoodsHttpManager.getInstance().categroyList(category.cat, page, sort, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean localStorage) {
                referLayout.setRefreshing(false);
                homeAdapter.loadMoreComplete();
                CategroyListData categroyListData= (CategroyListData) response;
                // A status other than 1 only shows the server's error text, leaving the list
                // untouched.
                if(categroyListData.getS()!=1){
                    showMessage(categroyListData.getErr_str());
                }else{
                    // Clearing also turns load-more back on, undoing an earlier end of data.
                    if(flag==1){
                        lists.clear();
                        homeAdapter.setEnableLoadMore(true);
                    }
                    // An empty or missing page turns off load-more until a refresh or sort change.
                    if(categroyListData.getD()==null||categroyListData.getD().getData()==null||categroyListData.getD().getData().size()==0) {
                        homeAdapter.setEnableLoadMore(false);
                        homeAdapter.notifyDataSetChanged();
                    }else{
                        // Goods of a later page are appended after those already shown.
                        lists.addAll(categroyListData.getD().getData());
                        homeAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
