/*
 * Binds each home navigation entry to one cell of item_user_block_layout, showing its title, its
 * summary and an icon fetched from its icon URL. BaseQuickAdapter inflates the layout and calls
 * convert for each bound position, so convert only maps item fields onto views.
 */
package com.lorvinex.taogg.home;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.IndexCombine;
import com.lorvinex.taogg.imageloader.ImageLoader;
import com.lorvinex.taogg.imageloader.glide.GlideImageConfig;

import java.util.List;

public class UserBlockAdapter extends BaseQuickAdapter<IndexCombine.HomeNav,BaseViewHolder> {
    public UserBlockAdapter(BaseActivity baseActivity,List<IndexCombine.HomeNav> lists) {
        super(R.layout.item_user_block_layout,lists);
    }


    @Override
    protected void convert(BaseViewHolder helper,IndexCombine.HomeNav item) {
        helper.setText(R.id.titleText,item.getTitle());
        helper.setText(R.id.desText,item.getSummary());
        ImageView iconImage = helper.getView(R.id.iconImage);

        // The icon goes through the shared ImageLoader singleton, with a Glide config that names
        // this same view as its target, so every rebind of a cell requests the new item's URL.
        ImageLoader.getInstance().loadImage(iconImage,new GlideImageConfig.Builder().imageView(iconImage).url(item.getIcon()).build());
    }



}
