/*
 * Adds a refresh timeout to a swipe-to-refresh layout. Each refresh starts a Timer. If
 * setRefreshing(false) is not called within the timeout, the timer sends message 1 to the handler,
 * which shows a timeout toast and stops the spinner. Calling setRefreshing(false) sends message 0,
 * which cancels the pending timer.
 */
package com.lorvinex.taogg.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class ReferLayout extends SwipeRefreshLayout {

    Context mContext;
    public interface OnRefreshCallBack{//自定义回调
        public void onRefresh();
    }

    private OnListScrollListener mOnListScrollListener;


    public void setOnListScrollListener(
            OnListScrollListener onListScrollListener) {
        this.mOnListScrollListener = onListScrollListener;
    }

    public void setOnRefreshCallBack(final OnRefreshCallBack callBack) {
        //设置刷新监听
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cancels any earlier timer so that only the latest refresh can time out.
                if (timer!=null){
                    timer.cancel();
                    timer=null;
                }
                timer=new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The TimerTask runs on the Timer's own thread, so it hands off to the
                        // handler instead of touching views itself.
                        handler.sendEmptyMessage(1);
                    }
                },time);
                if(callBack!=null){
                    callBack.onRefresh();
                }
            }
        });
    }

    public ReferLayout(Context context) {
        super(context);
        mContext = context;
    }

    public ReferLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }


    /**
     * Created without a Looper, so messages are handled on the thread that constructs this view.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            if (msg.what==1){
                Toast.makeText(mContext, "获取数据超时,请稍后重试", Toast.LENGTH_LONG).show();
                setRefreshing(false);
            }else{
                if (timer!=null){
                    timer.cancel();
                    timer=null;
                }
            }
        }
    };
    Timer timer;
    /**
     * In milliseconds; 10000 gives a 10 second timeout.
     */
    long time=10000;

    public void setTimeOut(long timeOut){
        // Read when a refresh starts, so a new value takes effect from the next refresh.
        this.time=timeOut;
    }

    public interface OnListScrollListener {
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if(!refreshing){
            // Also sent after a timeout, where it only drops the timer that has already fired.
            handler.sendEmptyMessage(0);
        }
    }
}
