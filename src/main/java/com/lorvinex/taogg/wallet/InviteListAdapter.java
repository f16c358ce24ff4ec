/*
 * Fills one invited-user row with avatar, phone, date, the coming fee against the progress end
 * fee, and a progress bar plus percentage text derived from the ratio of those two fees.
 */
package com.lorvinex.taogg.wallet;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.entity.UserInfo;
import com.lorvinex.taogg.imageloader.ImageLoader;
import com.lorvinex.taogg.imageloader.glide.GlideImageConfig;
import com.lorvinex.taogg.utils.ComputingTime;
import com.lorvinex.taogg.utils.MoneyUtil;

import java.util.List;

class InviteListAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {
    public InviteListAdapter(List<UserInfo> lists) {
        super(R.layout.item_invite_layout, lists);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, UserInfo item) {
        ImageView imageView = baseViewHolder.getView(R.id.headImage);
        ImageLoader.getInstance().loadImage(baseViewHolder.itemView,
                new GlideImageConfig.Builder()
                        .imageView(imageView)
                        .errorPic(R.drawable.user_empty_icon)
                        .placeholder(R.drawable.user_empty_icon)
                        .url(item.getAvatar()).build());
        // The phone number is what appears in the userName view.
        baseViewHolder.setText(R.id.userName, item.getPhone());
        baseViewHolder.setText(R.id.comingFeeText, MoneyUtil.formatMoney(item.getComing_fee()));
        // Leading slash so the two amounts read as "coming/target" side by side.
        baseViewHolder.setText(R.id.allMoneyText, "/" + MoneyUtil.formatMoney(item.getProgress_end_fee()));
        baseViewHolder.setText(R.id.tv_time, ComputingTime.getInitTime("yyyy-MM-dd", item.getTime()));
        ProgressBar progressBar = baseViewHolder.getView(R.id.progressBar);
        // Ratio of coming fee to target in double; for example 30 over 120 gives 0.25, a bar at 25
        // of 100 and text "25.00%".
        double progress = (double) item.getComing_fee() / item.getProgress_end_fee();
        progressBar.setMax(100);
        // The cast truncates, so 0.2567 fills 25 on the bar while the text shows "25.67%".
        progressBar.setProgress((int) (100 * progress));
        baseViewHolder.setText(R.id.progressText, String.format("%.2f", 100 * progress) + "%");
    }
}
