/*
 * Binds a list of VideoEntity items into a RecyclerView through BaseMultiItemQuickAdapter, where
 * each TYPE_VIDEO item is inflated from layout_item_video and filled in by convert. On every bind,
 * convert wraps the row's BaseViewHolder in a fresh VideoViewHolder. It then loads the cover image
 * and sets the title, the shop name with a platform icon, the coupon badge, the price and a
 * shortened sales count, and attaches click handlers. Taps on the like layout toggle the video
 * between playing and paused. The share area and clickBtn each launch a screen with a GoodsInfo
 * built from the item's user_type and item_id.
 */
package com.lorvinex.taogg.home.play;

import android.content.Intent;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.core.adapters.RecommendAdapter;
import com.lorvinex.taogg.detail.GoodsInfoActivity;
import com.lorvinex.taogg.detail.ShareActivity;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.home.HomeAdapter;
import com.lorvinex.taogg.imageloader.ImageLoader;
import com.lorvinex.taogg.imageloader.glide.GlideImageConfig;
import com.lorvinex.taogg.utils.UserHelper;
import com.lorvinex.taogg.widget.listvideo.ListVideoView;
import com.lorvinex.taogg.widget.listvideo.VideoLikeLayout;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Only one view type is registered, so convert handles TYPE_VIDEO and ignores any other item type.
 */
public class ReferVideoAdapter extends BaseMultiItemQuickAdapter<VideoEntity, BaseViewHolder> {
    public static final int TYPE_VIDEO = 0;
   /**
    * Serves as the Context for image loading, the platform icon lookup, the login check and every
    * startActivity call.
    */
   BaseActivity baseActivity;
   /**
    * Keeps the list passed to the constructor; getDataByPosition reads from it.
    */
   List<VideoEntity> lists;
    public ReferVideoAdapter(BaseActivity baseActivity,List<VideoEntity> data) {

        super(data);
        addItemType(TYPE_VIDEO, R.layout.layout_item_video);
        this.baseActivity = baseActivity;
        this.lists = data;
    }

    /**
     * Returns null instead of throwing when position is at or past the end of the list, e.g.
     * position 5 on a 5-item list.
     */
    public VideoEntity getDataByPosition(int position){
        if(lists.size() <= position){
            return null;
        }
        return lists.get(position);
    }

    /**
     * The base adapter calls this each time a row is bound, and rows are recycled, so every
     * visibility and listener is set again here rather than relying on layout defaults.
     */
    @Override
    protected void convert(BaseViewHolder helper, VideoEntity item) {
        switch (item.getItemType()) {
            case TYPE_VIDEO:
                VideoEntity videoEntity = item;
                final VideoViewHolder viewHolder = new VideoViewHolder(helper);
                viewHolder.coverImage.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImage(viewHolder.coverImage, new GlideImageConfig.Builder()
                        .url(videoEntity.getPict_url())
                        .imageView(viewHolder.coverImage)
                        .build());
                viewHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewHolder.share(videoEntity);
                    }
                });
                viewHolder.titleText.setText(videoEntity.getTitle());
                // The play icon starts hidden and is only shown after a tap pauses the video.
                viewHolder.videoPlayStart.setVisibility(View.GONE);
                viewHolder.likeLayout.setOnLikeLayoutListener(new VideoLikeLayout.OnLikeLayoutListener() {
                    @Override
                    public void onLike() {


                    }
                });
                // A single tap toggles playback: a playing video pauses and shows the play icon,
                // otherwise it starts and the icon is hidden again.
                viewHolder.likeLayout.setOnSingClickListener(new VideoLikeLayout.OnSingClickListener() {
                    @Override
                    public void onSingClick() {
                        if (viewHolder.videoView.isPlaying()) {
                            viewHolder.videoView.pause();
                            viewHolder.videoPlayStart.setVisibility(View.VISIBLE);

                        } else {
                            viewHolder.videoView.start();
                            viewHolder.videoPlayStart.setVisibility(View.GONE);
                        }
                    }
                });

                // VideoLikeLayout is itself a View.OnClickListener, and registering it on itself
                // routes its clicks into its own handling.
                viewHolder.likeLayout.setOnClickListener(viewHolder.likeLayout);
                // the first character is replaced by the platform icon
                SpannableString spannableString = new SpannableString("  " + videoEntity.getShopname());
                // The span covers index 0 to 1, so only the first of the two leading spaces
                // becomes the icon and the second stays as a gap before the shop name; which icon
                // is shown depends on user_type.
                spannableString.setSpan(new RecommendAdapter.VerticalImageSpan(HomeAdapter.getPlaformTip(baseActivity,videoEntity.getUser_type())), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.shopNameText, spannableString);
                View tvValue = helper.getView(R.id.tv_value);
                // A positive coupon_amount such as 5 shows "5元券" on the coupon background; zero or
                // a negative value shows the fixed "有返券" text on the other background, and both
                // branches leave the badge visible.
                if (videoEntity.getCoupon_amount() > 0) {
                    helper.setText(R.id.tv_value,videoEntity.getCoupon_amount() + "元券");
                    tvValue.setBackgroundResource(R.drawable.ic_coupon_flag);
                    tvValue.setVisibility(View.VISIBLE);
                } else {
                    tvValue.setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_value,"有返券");
                    tvValue.setBackgroundResource(R.drawable.ic_no_coupon_flag);
                }
                // zk_final_price is a String and is appended as-is after the ￥ sign, so a null
                // value would show as "￥null".
                final String newPrice = "￥" + videoEntity.getZk_final_price();
                helper.setText(R.id.tv_new_price, newPrice);
                // volume is the monthly sales count, shown in the play-count field after initNum
                // shortens it.
                helper.setText(R.id.playNumText, initNum(videoEntity.getVolume()));
                View clickBtn = helper.getView(R.id.clickBtn);
                // Opens the goods detail screen with only user_type and item_id set, passed under
                // the key "extraGoodsInfo".
                clickBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GoodsInfo goodsInfo = new GoodsInfo();
                        goodsInfo.setUser_type(videoEntity.getUser_type());
                        goodsInfo.setItem_id(videoEntity.getItem_id());
                        Intent intent = new Intent(baseActivity, GoodsInfoActivity.class);
                        intent.putExtra("extraGoodsInfo", goodsInfo);
                        baseActivity .startActivity(intent);
                    }
                });
                break;
        }
    }

    /**
     * Writes counts below 10000 as plain digits, counts below 100000000 in units of 万, and larger
     * counts in units of 亿, with two decimals in both scaled cases. For example, 9999 gives
     * "9999", 12345 becomes 1.2345 and so "1.23万", and 150000000 gives "1.50亿". Negative numbers
     * fall into the plain-digit branch.
     */
    public  static String initNum(int num) {
        String numString = null;  //设置数量
        if (num < 100000000) {  //小于1亿
            if (num < 10000) {  //小于1万
                numString = num + "";
            } else {
                float n = (float) num / 10000;
                DecimalFormat fnum = new DecimalFormat("##0.00");
                numString = fnum.format(n) + "万";
            }
        } else {
            float n = (float) num / 100000000;
            DecimalFormat fnum = new DecimalFormat("##0.00");
            numString = fnum.format(n) + "亿";
        }
        return numString;
    }


    /**
     * This is an inner, non-static class so that share can reach the adapter's baseActivity; each
     * instance caches the views of one row, looked up by id.
     */
    public  class VideoViewHolder {
        public ListVideoView videoView;

        public  ImageView coverImage;

        public  TextView titleText;

        public  View shareLayout;

        public  View videoPlayStart;

        public  View videoParentLayout;

        public  VideoLikeLayout likeLayout;

        public VideoViewHolder(final BaseViewHolder baseViewHolder) {
            videoView = baseViewHolder.getView(R.id.videoView);
            coverImage = baseViewHolder.getView(R.id.coverImage);
            titleText = baseViewHolder.getView(R.id.titleText);
            shareLayout = baseViewHolder.getView(R.id.shareLayout);
            videoPlayStart = baseViewHolder.getView(R.id.videoPlayStart);
            videoParentLayout = baseViewHolder.getView(R.id.videoParentLayout);
            likeLayout = baseViewHolder.getView(R.id.likeLayout);
        }

        /**
         * Does nothing unless UserHelper.isLogin reports a logged-in user; otherwise it opens
         * ShareActivity with a GoodsInfo under the key "extraGoods", a different key from the one
         * the detail screen uses.
         */
        public void share(VideoEntity videoEntity){
            if (UserHelper.isLogin(baseActivity, true)) {
                GoodsInfo goodsInfo = new GoodsInfo();
                goodsInfo.setUser_type(videoEntity.getUser_type());
                goodsInfo.setItem_id(videoEntity.getItem_id());
                Intent intent = new Intent(baseActivity, ShareActivity.class);
                intent.putExtra("extraGoods", goodsInfo);
                baseActivity .startActivity(intent);
            }
        }
    }

}
