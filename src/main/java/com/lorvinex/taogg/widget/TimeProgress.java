/*
 * Inflates a fixed layout into this RelativeLayout and uses it to show how much of a goods item's
 * quota has been taken. Either a fixed text with an extra view shown, or a used-count text with a
 * bar sized to the share used. init runs in the constructor, and setGoodsInfo needs it to have run
 * first because it writes to the views that init looks up.
 */
package com.lorvinex.taogg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.utils.AppUtils;

/**
 * 可用量的进度条控件
 */

public class TimeProgress extends RelativeLayout {
    GoodsInfo goodsInfo;
    TextView contentText;
    View goneView;
    View progressView;

    public TimeProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.time_progress_layout,this);
        contentText = (TextView)findViewById(R.id.contentText);
        goneView = findViewById(R.id.goneView);
        progressView = findViewById(R.id.progressView);
    }

    public void setGoodsInfo(GoodsInfo goodsInfo){
        this.goodsInfo = goodsInfo;
        // Used reaching or passing the total counts as finished; this includes a total of 0 with 0
        // used, so the division below never runs on a zero total in that case.
        if(goodsInfo.getQuan_used()>=goodsInfo.getQuan_num()){
            contentText.setText("已抢完");
            goneView.setVisibility(VISIBLE);
        }else{
            setContentText("已抢"+(goodsInfo.getQuan_used())+"件");
            goneView.setVisibility(GONE);

            float usedShare = (float)goodsInfo.getQuan_used()/(float)goodsInfo.getQuan_num();
            // The share maps onto 0 to 120 dp with a floor of 15 dp: e.g. 30 of 100 used gives 36
            // dp, while 5 of 100 gives 6 dp, which is raised to 15.
            int width = (int)(usedShare*120);

            // The layout params are changed in place, so a layout is requested for the new width to
            // show on a view already laid out.
            progressView.getLayoutParams().width = Math.max(AppUtils.dp2px(getContext(),width),AppUtils.dp2px(getContext(),15));
            progressView.requestLayout();
        }

    }

    private void setContentText(String content){
        contentText.setText(content);
    }

}
