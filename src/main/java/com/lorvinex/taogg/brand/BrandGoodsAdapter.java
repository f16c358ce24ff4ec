/*
 * Adapter for the small goods grid inside each brand row. Each item is sized once, when its holder
 * is created, so that three equal squares fit across the screen. Each good is then bound with the
 * shared HomeAdapter binding, and the old price and sale count are hidden.
 */
package com.lorvinex.taogg.brand;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.home.HomeAdapter;
import com.lorvinex.taogg.utils.AppUtils;

import java.util.List;

class BrandGoodsAdapter extends BaseQuickAdapter<GoodsInfo,BaseViewHolder> {
    BaseActivity baseActivity;

    List<GoodsInfo> lists;
    public BrandGoodsAdapter(BaseActivity baseActivity, List<GoodsInfo> lists) {
        super(R.layout.item_goods_square,lists);
        this.baseActivity = baseActivity;

        this.lists= lists;

    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
        ImageView imageView = baseViewHolder.getView(R.id.iv_image);
        // Three square items per row, sharing the screen width minus 50dp of spacing
        int width = (baseActivity.getScreenWidth() - AppUtils.dp2px(baseActivity,50))/3;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // If the view has no layout params yet, new ones are made so the size can still be set.
        if(params ==null){
            params =new ViewGroup.LayoutParams(0, 0);
        }
        params.width = width;
        params.height = width;
        imageView.setLayoutParams(params);
        View itemView = baseViewHolder.itemView;
        ViewGroup.LayoutParams itemParams = itemView.getLayoutParams();
        if(itemParams ==null){
            itemParams =new ViewGroup.LayoutParams(0, 0);
        }
        itemParams.width = width;
        // The item is as wide as its image, and its height follows the content so the text under
        // the image fits.
        itemParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        itemView.setLayoutParams(itemParams);
        return baseViewHolder;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GoodsInfo item) {
        HomeAdapter.initAdapterView(baseActivity,helper,item);
        // These run after the shared binding, so they override whatever visibility it set.
        helper.setVisible(R.id.tv_old_price,false);
        helper.setVisible(R.id.tv_sale_count,false);

    }
}
