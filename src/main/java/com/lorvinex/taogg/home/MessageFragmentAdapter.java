/*
 * Binds each MessageInfo to item_message_layout, filling in the icon, title, summary and an
 * optional date.
 */
package com.lorvinex.taogg.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.MessageListData;
import com.lorvinex.taogg.imageloader.ImageLoader;
import com.lorvinex.taogg.imageloader.glide.GlideImageConfig;

import java.util.List;

class MessageFragmentAdapter extends BaseQuickAdapter<MessageListData.MessageInfo, BaseViewHolder>{
    BaseActivity baseActivity;
    public MessageFragmentAdapter(BaseActivity baseActivity, List<MessageListData.MessageInfo> lists) {
        super(R.layout.item_message_layout,lists);
        this.baseActivity = baseActivity;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MessageListData.MessageInfo messageItemInfo) {
        ImageView imageView = baseViewHolder.getView(R.id.imageView);
        // The row's itemView is passed as the loader's first argument, while the config names the
        // ImageView that receives the image.
        ImageLoader.getInstance().loadImage(baseViewHolder.itemView,
                new GlideImageConfig
                        .Builder()
                        .imageView(imageView)
                        .url(messageItemInfo.icon).build());
        baseViewHolder.setText(R.id.nameText,messageItemInfo.title);
        baseViewHolder.setText(R.id.desText,messageItemInfo.summary);
        TextView timeText = baseViewHolder.getView(R.id.timeText);
        TextView desText = baseViewHolder.getView(R.id.desText);
        // A state of 0 colours the summary with colorAccent, and any other state, such as 1, uses
        // text_shallow_content. Both branches set the colour because rows are recycled.
        if(messageItemInfo.state == 0){
            desText.setTextColor(baseActivity.getResources().getColor(R.color.colorAccent));
        }else{
            desText.setTextColor(baseActivity.getResources().getColor(R.color.text_shallow_content));
        }
        // An empty or null date hides the time view with GONE so the row closes up. Otherwise the
        // view is shown again, which recycled rows need.
        if(TextUtils.isEmpty(messageItemInfo.date)){
            timeText.setVisibility(View.GONE);
        }else{
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(messageItemInfo.date);
        }
    }
}
