/*
 * Binds subcategory tiles for the grid. A normal entry shows its name and an image loaded from
 * item.pic at 50dp. An entry with isMore == 1 shows a fixed label and a local icon at 29dp.
 */
package com.lorvinex.taogg.cate;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.Category;
import com.lorvinex.taogg.imageloader.ImageLoader;
import com.lorvinex.taogg.imageloader.glide.GlideImageConfig;
import com.lorvinex.taogg.utils.AppUtils;

import java.util.List;

public class ItemListAdapter extends BaseQuickAdapter<Category,BaseViewHolder> {
    BaseActivity baseActivity;
    public ItemListAdapter(BaseActivity activity,List<Category> data){
        super(R.layout.item_cate_item_layout,data);
        baseActivity=activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, Category item) {
        ImageView imageView=(ImageView)helper.getView(R.id.cateImage);
        if(item.isMore==1){
            // isMore == 1 uses a fixed local icon and label; item.pic is not loaded for it, and a
            // load still pending from the tile's earlier binding is cleared first.
            helper.setText(R.id.cateName,"查看更多");
            Glide.with(imageView).clear(imageView);
            imageView.setImageResource(R.drawable.cate_more_icon);
            // The layout params are changed directly and sized in both branches, because a
            // recycled tile keeps the size set by its earlier binding; dp2px turns the dp values
            // into pixels.
            imageView.getLayoutParams().width=AppUtils.dp2px(baseActivity,29);
            imageView.getLayoutParams().height=AppUtils.dp2px(baseActivity,29);
        }else {
            imageView.getLayoutParams().width=AppUtils.dp2px(baseActivity,50);
            imageView.getLayoutParams().height=AppUtils.dp2px(baseActivity,50);
            helper.setText(R.id.cateName,item.name);
            // The image comes from the item's pic URL and is loaded through the app's ImageLoader
            // instead of Glide directly.
            ImageLoader.getInstance().loadImage(helper.itemView, GlideImageConfig.builder().imageView(imageView).url(item.pic).build());
        }
    }
}
