/*
 * Binds each Banner into a grid cell of the item_pdd_nav layout. It loads the picture with 5-pixel
 * rounded corners and sizes the cell's height from the screen width. A tap either opens the
 * banner's link at once or first goes through HappyUtils when the banner carries a happy11 value.
 */
package com.lorvinex.taogg.home;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.Banner;
import com.lorvinex.taogg.imageloader.ImageLoader;
import com.lorvinex.taogg.imageloader.glide.GlideImageConfig;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.utils.HappyUtils;
import com.lorvinex.taogg.utils.InvokeControler;

import java.util.List;

class Banner11Adapter extends BaseQuickAdapter<Banner, BaseViewHolder> {


    BaseActivity baseActivity;

    public Banner11Adapter(BaseActivity baseActivity, List<Banner> data) {
        super(R.layout.item_pdd_nav, data);
        this.baseActivity = baseActivity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final Banner item) {
        ImageView imageView = helper.getView(R.id.iv_image);
        ImageLoader.getInstance().loadImage(baseActivity,imageView,
                GlideImageConfig.builder().setCornerRadius(5).imageView(imageView).url(item.pic_url).build());
        // Half of the screen width after removing 25dp, which gives the width of one column in the
        // two-column grid.
        int width=(baseActivity.getScreenWidth()- AppUtils.dp2px(baseActivity,25))/2;
        // Integer division runs before the multiply, so the height keeps roughly a 35:15 ratio but
        // is truncated; for example, width 500 gives 500/35 = 14, then 14 × 15 = 210.
        imageView.getLayoutParams().height= width/35*15;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With happy11 set, opening the link waits for the HappyUtils callback; without
                // it, the link is parsed and passed to InvokeTTKVOD straight away.
                if (item.happy11!=null){
                    HappyUtils.getInstance(baseActivity).checkShow(item.happy11, new HappyUtils.OnClickCallBack() {
                        @Override
                        public void onClick() {
                            Uri uri=Uri.parse(item.link);
                            InvokeControler.InvokeTTKVOD(baseActivity,uri,false);
                        }
                    });
                }else{
                    Uri uri=Uri.parse(item.link);
                    InvokeControler.InvokeTTKVOD(baseActivity,uri,false);
                }

            }
        });
    }
}
