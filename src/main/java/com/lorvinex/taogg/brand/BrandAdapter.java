/*
 * Binds one brand row: its name, one-line description and logo, plus a three-column grid holding
 * up to three of the brand's goods. Tapping a good opens its detail through GoodsJumpUtil. Tapping
 * the brand header opens BrandInfoActivity with the whole BrandInfo passed as an extra.
 */
package com.lorvinex.taogg.brand;

import android.content.Intent;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.detail.GoodsJumpUtil;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.imageloader.ImageLoader;
import com.lorvinex.taogg.imageloader.glide.GlideImageConfig;
import com.lorvinex.taogg.utils.AppUtils;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.util.List;

public class BrandAdapter extends BaseQuickAdapter<BrandInfo, BaseViewHolder> {

    BaseActivity baseActivity;

    /**
     * The same list object that BrandActivity fills, so its in-place updates reach this adapter.
     */
    List<BrandInfo> lists;
    public BrandAdapter(BaseActivity baseActivity, List<BrandInfo> lists) {
        super(R.layout.item_brand, lists);
        this.baseActivity = baseActivity;
        this.lists = lists;
    }


    @Override
    protected void convert(BaseViewHolder helper, final BrandInfo item) {
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // A new layout manager and adapter are made on every bind, since rows are recycled across
        // brands; the divider decoration is added once per grid.
        recyclerView.setLayoutManager(new GridLayoutManager(baseActivity, 3));

        // Show at most the first three goods of the brand
        BrandGoodsAdapter goodsAdapter = new BrandGoodsAdapter(baseActivity, item.goods.subList(0, Math.min(3, item.goods.size())));
        // The divider is 10dp wide with color 0, so it only adds space between the grid's columns.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(baseActivity)
                    .size(AppUtils.dp2px(baseActivity,10)).color(0).build());
        }
        goodsAdapter.bindToRecyclerView(recyclerView);
        goodsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the item from the adapter handed to the listener, so it comes from this
                // row's own sublist of goods.
                GoodsJumpUtil.goGoodsInfo(baseActivity, (GoodsInfo) adapter.getItem(position));
            }
        });
        helper.getView(R.id.brandInfoLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseActivity, BrandInfoActivity.class);
                // This key must equal BrandInfoActivity.EXTRA_BRAND_INFO, which is how that
                // activity reads the brand back.
                intent.putExtra("extraBrandInfo", item);
                baseActivity.startActivity(intent);
            }
        });
        helper.setText(R.id.brandName, item.brand_name);
        helper.setText(R.id.brandDes, item.one_word);
        ImageView iv_image = helper.getView(R.id.brandImage);
        ImageLoader.getInstance().loadImage(helper.itemView, new GlideImageConfig.Builder().imageView(iv_image).url(item.brand_logo).build());

    }
}
