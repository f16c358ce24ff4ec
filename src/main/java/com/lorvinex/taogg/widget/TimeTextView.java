/*
 * Shows a start-time text while a seconds counter is above zero, keeping the view disabled, and an
 * end text once the counter reaches zero. start runs a Timer once a second; under the view's lock
 * it decrements the counter and posts a message to a Handler built on the thread that created the
 * view, which redraws the text there. At zero it marks the view ended, posts the end message,
 * stops the timer and notifies the optional listener. setTime, setTimeScape and setEndText only
 * store values, so the text changes on the next tick or message.
 */
package com.lorvinex.taogg.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lorvinex.taogg.utils.ComputingTime;

import java.util.Timer;
import java.util.TimerTask;

public class TimeTextView extends AppCompatTextView{
    private Timer timer;
    /**
     * Remaining seconds, kept at zero or more by setTime.
     */
    int time;
    boolean isEnd;
    OnTimeEndListener onTimeEndListener;

    public void setTimeScape(int timeScape) {
        this.timeScape = timeScape;
    }

    /**
     * Start point in epoch seconds; getInitTime measures elapsed time from it, and initTimeText
     * passes it on to ComputingTime.
     */
    int timeScape;

    public void setOnTimeEndListener(OnTimeEndListener onTimeEndListener) {
        this.onTimeEndListener = onTimeEndListener;
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeTextView(Context context) {
        super(context);
        init();
    }
    /**
     * Shown at zero and before any time is set; setEndText ignores empty input, so once it is set
     * it cannot be cleared to empty.
     */
    String endText = "";
    private void init(){
        initTimeText();
    }

    public boolean isEnd() {
        return isEnd;
    }

    public synchronized void setTime(int time){
        this.time = time < 0 ? 0:time;

    }
    public void setEndText(String endText){
        if(!TextUtils.isEmpty(endText))
        this.endText = endText;
    }


    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 0 marks the end, and any other value is a tick.
            if(msg.what == 0){
                setText(endText);
                if(onTimeEndListener!=null)
                    onTimeEndListener.onTimeEnd();
            }else{
                initTimeText();
            }
        }
    };

    private void initTimeText(){
        if(time == 0){
            setText(endText);
            setEnabled(true);
        }else{
            setText(ComputingTime.getInitTime("MM.dd HH:mm",timeScape)+"开抢");
            setEnabled(false);
        }
    }

    public void start(){
        // The old timer is stopped first, so repeated start calls never leave two timers
        // decrementing the same counter.
        stop();
        timer = new Timer();
        // The first run fires at once: with time 5, the runs at seconds 0 to 4 bring it to 0, and
        // the run at second 5 ends it; with time 0 the end comes at once.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // time is read and changed here on the timer thread and written by setTime on the
                // caller's thread, both under the view's lock, so neither update is lost.
                synchronized (TimeTextView.this) {
                    if(time==0){
                        isEnd = true;
                        handler.sendEmptyMessage(0);
                        // cancel ends this task, then stop cancels the whole Timer and clears the
                        // reference, so a later start builds a new one.
                        cancel();
                        stop();

                    }else{
                        time -- ;
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        },0,1000);
    }

    public void stop(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }


    /**
     * Counts down a four-hour window from timeScape: e.g. started 3600s ago gives
     * 14400-3600=10800; a non-positive timeScape or an elapsed window gives 0.
     */
    public int getInitTime(int timeScape){
        int time = 0;
        if(!(timeScape <=0)){
            int curTime = (int)(System.currentTimeMillis()/1000);
            int haveTime = curTime-timeScape;
            int endTime = 3600*4;
            time = endTime - haveTime;
            time = time<=0?0:time;
        }
        return time;
    }

    /**
     * Formats seconds as an optional two-digit day count with its suffix followed by zero-padded
     * HH:MM:SS; e.g. 90061 gives day 01 and then 01:01:01. Day counts above 99 are not padded.
     */
    public static String MilliseTime(int time){

        int day = time/(3600*24);
        int secondsOfDay = time%(3600*24);
        int hour = secondsOfDay/3600;
        int secondsOfHour = time%3600;
        int minute = secondsOfHour/60;
        int seconds = secondsOfHour%60;
        String strTime = "";
        if(day>0){
            if(day<=9)
                strTime += "0"+day+"天";
            else
                strTime += day+"天";
        }
        if(hour >=0){
            if(hour<=9){
                strTime += "0"+hour+":";
            }else{
                strTime += hour+":";
            }
        }
        if(minute>=0){
            if(minute<=9){
                strTime += "0"+minute+":";
            }else{
                strTime += minute+":";

            }
        }
        if(seconds>=0){
            if(seconds<=9){
                strTime += "0"+seconds;
            }else{
                strTime += seconds;
            }
        }
        return  strTime;
    }

    public interface OnTimeEndListener{
        void onTimeEnd();
    }
}
