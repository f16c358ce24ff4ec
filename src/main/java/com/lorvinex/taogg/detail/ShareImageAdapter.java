/*
 * Binds each ShareImageInfo to a grid cell: a rounded-corner thumbnail loaded by Glide and a
 * checkbox icon showing its isSelect flag. Tapping the select button flips the flag on the item
 * object itself, which ShareActivity's share button later reads, then rebinds all cells.
 */
package com.lorvinex.taogg.detail;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.imageloader.glide.RoundedCornersTransform;
import com.lorvinex.taogg.utils.AppUtils;

import java.util.List;

class ShareImageAdapter extends BaseQuickAdapter<ShareImageInfo, BaseViewHolder> {
    /**
     * Context used for the dp conversion and for building the rounded-corner transform.
     */
    BaseActivity baseActivity;

    public ShareImageAdapter(BaseActivity baseActivity, List<ShareImageInfo> data) {
        super(R.layout.item_share_image_layout, data);
        this.baseActivity = baseActivity;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final ShareImageInfo shareImageInfo) {
        ImageView selectImage = (ImageView) baseViewHolder.getView(R.id.selectImage);
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.imageView);
        View selectBtn = baseViewHolder.getView(R.id.selectBtn);
        // The listener is set again on each bind so it acts on the item currently shown in this
        // cell; isSelect 1 means selected, and any other value becomes 1 on tap.
        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareImageInfo.getIsSelect() == 1) {
                    shareImageInfo.setIsSelect(0);
                } else {
                    shareImageInfo.setIsSelect(1);
                }
                notifyDataSetChanged();
            }
        });
        if (shareImageInfo.getIsSelect() == 1) {
            selectImage.setImageResource(R.drawable.cb_cache_checked);
        } else {
            selectImage.setImageResource(R.drawable.cb_cache_uncheck);
        }

        // Rounds all four corners with a 5 dp radius.
        RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(baseActivity, AppUtils.dp2px(baseActivity, 5));
        roundedCornersTransform.setNeedCorner(true, true, true, true);
        final RequestOptions requestOptions = RequestOptions.bitmapTransform(roundedCornersTransform);
        // The URL can be a remote image or the local path of the QR capture; empty_image shows
        // while loading and on failure.
        Glide.with(baseViewHolder.itemView).asDrawable().load(shareImageInfo.getUrl())
                .apply(requestOptions
                        .error(R.drawable.empty_image)
                        .placeholder(R.drawable.empty_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                )
                .into(imageView);
    }
}
