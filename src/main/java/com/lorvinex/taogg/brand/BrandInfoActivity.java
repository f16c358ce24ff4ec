/*
 * Shows one brand's header and a paged, two-column grid of its goods. The BrandInfo arrives as an
 * Intent extra, and without it the activity closes. Pull-to-refresh resets the page to 1 and
 * load-more advances it. Both then call requestBrandGoods, which reads the shared page field. The
 * reply handler uses page to decide whether to replace or append rows, and rolls page back when
 * the reply is an error.
 */
package com.lorvinex.taogg.brand;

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
import com.lorvinex.taogg.detail.GoodsJumpUtil;
import com.lorvinex.taogg.entity.CategroyListData;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.home.HomeAdapter;
import com.lorvinex.taogg.imageloader.ImageLoader;
import com.lorvinex.taogg.imageloader.glide.GlideImageConfig;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.widget.GridItemDecoration;
import com.lorvinex.taogg.widget.ReferLayout;

import java.util.ArrayList;
import java.util.List;

public class BrandInfoActivity extends BaseTitleActivity {
    public static final String EXTRA_BRAND_INFO = "extraBrandInfo";
    BrandInfo brandInfo;
    ReferLayout referLayout;
    HomeAdapter homeAdapter;
    List<GoodsInfo> lists = new ArrayList<>();
    RecyclerView recyclerView;
    /**
     * The 1-based page of the latest request. Both requestBrandGoods and its callback read it.
     */
    int page =1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_brand_info;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionTitle("品牌专区");

        brandInfo = (BrandInfo) getIntent().getSerializableExtra(EXTRA_BRAND_INFO);
        if (brandInfo == null) {
            // This branch skips all view setup and the request, so brandInfo is never used while
            // null.
            finish();
            showMsg("数据错误");
        } else {
            referLayout = (ReferLayout) findViewById(R.id.referLayout);
            TextView brandName = (TextView) findViewById(R.id.brandName);
            TextView brandDes = (TextView) findViewById(R.id.brandDes);
            brandName.setText(brandInfo.brand_name);
            brandDes.setText(brandInfo.one_word);
            ImageView iv_image = (ImageView) findViewById(R.id.brandImage);
            ImageLoader.getInstance().loadImage(iv_image, new GlideImageConfig.Builder().imageView(iv_image).url(brandInfo.brand_logo).build());
            recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.addItemDecoration(new GridItemDecoration(AppUtils.dp2px(that, 5), false));
            homeAdapter = new HomeAdapter(that, lists);
            homeAdapter.bindToRecyclerView(recyclerView);
            homeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    GoodsJumpUtil.goGoodsInfo(that, homeAdapter.getItem(position));
                }
            });
            referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
                @Override
                public void onRefresh() {
                    // The reset comes before the request, so the reply handler sees page 1 and
                    // replaces the rows instead of appending.
                    page =1;
                    requestBrandGoods();
                }
            });
            homeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // The page is advanced before the request; an error reply rolls it back.
                    page++;
                    requestBrandGoods();
                }
            }, recyclerView);
            requestBrandGoods();
        }
    }

    private void requestBrandGoods() {
        // The page number is read when the call is made, and read again in the callback when the
        // reply arrives.
        GoodsHttpManager.getInstance().getBrandInfo(brandInfo.brand_id,page, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object obj, boolean flag) {
                // Both loading indicators are cleared first, whatever the outcome.
                referLayout.setRefreshing(false);
                homeAdapter.loadMoreComplete();
                CategroyListData baseData = (CategroyListData) obj;
                if (baseData.getS() != 1) {
                    showMsg(baseData.getErr_str());
                    // Example: load-more moves page from 2 to 3. If page 3 fails, page goes back
                    // to 2, so the next scroll asks for page 3 again. Page 1 is never lowered.
                    if (page > 1) {
                        page--;
                    }
                } else {
                    // Rows are cleared only after page 1 succeeds, so a failed refresh leaves the
                    // old rows on screen.
                    if(page ==1){
                        lists.clear();
                    }
                    // A missing or empty page is treated as the end of the data, and loadMoreEnd
                    // overrides the loadMoreComplete call above.
                    if(baseData.getD()==null||baseData.getD().getData()==null||baseData.getD().getData().size()==0){
                        homeAdapter.loadMoreEnd();
                    } else {
                        lists.addAll(baseData.getD().getData());
                    }
                    // Runs for both appended and empty results, so a cleared page 1 with no goods
                    // shows as an empty grid.
                    homeAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
