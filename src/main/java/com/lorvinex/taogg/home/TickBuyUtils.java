/*
 * Builds and drives a countdown block with a horizontal goods list. createView inflates the layout
 * and wires the list and click handlers, and it must run before setLists, which uses the views it
 * finds. setLists fills the goods, the three time titles and the remaining seconds, then restarts
 * the countdown. A java.util.Timer decrements time once a second on its own thread and sends
 * messages to the handler, which rewrites the hour, minute and second texts. stop cancels the
 * running timer.
 */
package com.lorvinex.taogg.home;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.core.adapters.RecommendAdapter;
import com.lorvinex.taogg.detail.GoodsJumpUtil;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.entity.IndexCombine;
import com.lorvinex.taogg.time_tick.TimeTickActivity;
import com.lorvinex.taogg.utils.AppUtils;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TickBuyUtils {

    BaseActivity baseActivity;

     RecyclerView recyclerView;
     List<GoodsInfo> lists = new ArrayList<>();
     RecommendAdapter recommendAdapter;
     TextView hourText;
     TextView minText;
     TextView secText;
     /**
      * Remaining seconds: set by setLists, decreased by the timer thread and read by the handler
      * when it formats the display.
      */
     int time = 0;

     TextView preTimeText;
     TextView curTimeText;
     TextView nextTimeText;

     View moreLayout;
    private View timeLayout;
    private View view;



    public TickBuyUtils(BaseActivity baseActivity){
        this.baseActivity = baseActivity;

    }

    private Timer timer;
    /**
     * The no-argument Handler uses the looper of the thread that creates this object; what 0 shows
     * the zero display and any other value redraws the current time.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==0){
                isEnd = true;
                hourText.setText("00:");
                minText.setText("00:");
                secText.setText("00");
            }else {
                initTimeText();
            }
        }
    };
    /**
     * stop runs first, so only one timer ticks at a time. The first tick runs at once with no
     * delay and already decrements time, so a time_span of 10 shows 9 right away, followed by one
     * tick per 1000 ms.
     */
    public void start(){
        stop();
        final Timer ownTimer = new Timer();
        timer = ownTimer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // On reaching 0 the timer marks the countdown ended, posts the zero display and
                // cancels itself, never a newer timer that start() made meanwhile. time never
                // goes below 0 here.
                if (TickBuyUtils.this.time==0){
                    isEnd = true;
                    handler.sendEmptyMessage(0);
                    cancel();
                    ownTimer.cancel();
                }else {
                    TickBuyUtils.this.time--;
                    handler.sendEmptyMessage(1);
                }
            }
        }, 0, 1000);
    }
    /**
     * Cancels the timer and clears the reference, so repeated calls and a later start both work.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * A null argument hides the whole block; otherwise it copies the goods into the adapter's
     * list, takes time from time_span, sets the three titles and restarts the countdown.
     */
    public void setLists(IndexCombine.SeckillPurview seckillPurview) {
        if (seckillPurview == null){
            view.setVisibility(View.GONE);
        }else {
            baseActivity.debugError("seckillPurview = " + seckillPurview.toString());
            view.setVisibility(View.VISIBLE);
            this.lists.clear();
            this.lists.addAll(seckillPurview.getGoods());
            time = seckillPurview.getTime_span();
            recommendAdapter.notifyDataSetChanged();

            preTimeText.setText(seckillPurview.getTime_title().getPre());
            curTimeText.setText(seckillPurview.getTime_title().getCurrent());
            nextTimeText.setText(seckillPurview.getTime_title().getNext());

            start();
        }
    }

    /**
     * A time of 0 shows the zero display directly; any other value goes through getInitTime.
     */
    private void initTimeText() {
        if (time == 0){
            hourText.setText("00:");
            minText.setText("00:");
            secText.setText("00");
        }else {
            List<String> timeParts = getInitTime(time);
            hourText.setText(timeParts.get(0));
            minText.setText(timeParts.get(1));
            secText.setText(timeParts.get(2));
        }
    }

    boolean isEnd;
    /**
     * Splits the time field into hour, minute and second strings, with colons attached to the hour
     * and minute parts. For example, time 3725 gives "01:", "02:" and "05", and time 125 gives
     * "00:", "02:" and "05". A timeScape of 0 returns three empty strings.
     */
    public List<String> getInitTime(int timeScape){
        List<String> times = new ArrayList<>();
        String sHour = "";
        String sMin = "";
        String sSec = "";
        if (timeScape == 0){
            times.add(sHour);
            times.add(sMin);
            times.add(sSec);
        }else {
            // The hour is not capped at two digits, so a time of 360000 gives "100:"; only hours
            // from 1 to 9 get a leading zero.
            int  hour = time / 3600;
            int  secondsPastHour = time % 3600;
            int  minute = secondsPastHour / 60;
            int  seconds =secondsPastHour % 60;

            if (hour > 0) {
                if (hour <=9){
                    sHour += "0"+hour+":";
                }else {
                    sHour += hour+":";
                }
            } else {
                sHour =  "00:";
            }
            if (minute >=0) {
                if (minute <= 9) {
                    sMin += "0"+minute+":";
                }else {
                    sMin +=  minute+":";
                }
            }
            if (seconds >=0) {

                if (seconds <=9) {
                    sSec += "0"+seconds;
                }else {
                    sSec +=  seconds;
                }
            }
            times.add(sHour);
            times.add(sMin);
            times.add(sSec);
        }
        return times;
    }

    /**
     * Creates the block and stores it in view, which getView returns afterwards; the adapter is
     * bound to lists, so setLists only has to refill that list.
     */
    public View createView(){

        view = baseActivity.getLayoutView(R.layout.tick_buy_layout);

        hourText  = view.findViewById(R.id. hourText);
        minText  =view.findViewById(R.id. minText);
        secText  =view.findViewById(R.id. secText);
        timeLayout  =view.findViewById(R.id. timeLayout);

        moreLayout  =view.findViewById(R.id. moreLayout);

        preTimeText  =view.findViewById(R.id. preTimeText);
        curTimeText  =view.findViewById(R.id. curTimeText);
        nextTimeText  =view.findViewById(R.id. nextTimeText);


        recyclerView  =view.findViewById(R.id. tickRecyclerView);
        recommendAdapter = new RecommendAdapter(baseActivity, lists,1);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity,RecyclerView.HORIZONTAL,false));
        recyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(baseActivity).size(AppUtils.dp2px(baseActivity,10)).color(Color.TRANSPARENT).build());
        recommendAdapter.bindToRecyclerView(recyclerView);
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GoodsInfo goodsInfo =lists.get(position);
                // Marks the tapped item with TYPE_TIME before opening details; the change stays on
                // the object held in lists.
                goodsInfo.setUser_type(GoodsInfo.TYPE_TIME);
                GoodsJumpUtil.goGoodsInfo(baseActivity,goodsInfo);

            }
        });


        // One listener is shared by timeLayout and moreLayout, so both open TimeTickActivity.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.goTargetActivity(TimeTickActivity.class);
            }
        };
        timeLayout.setOnClickListener(onClickListener);
        moreLayout.setOnClickListener(onClickListener);

        return view;
    }

    public View getView() {
        return view;
    }
}
