/*
 * Rotates through a list of strings on a main-thread Handler. start posts switchRunnable, which
 * reposts itself every SWITCH_TIME. When there are at least two strings it runs a two-step
 * animation: the current text slides up and fades out, then the text is swapped, moved below and
 * slid back in. stop removes the pending post and resets translation and alpha.
 */
package com.lorvinex.taogg.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Notice ticker: shows the strings of setList one after another, each new one scrolling up from
 * below while the old one leaves at the top, every SWITCH_TIME ms between start() and stop().
 */
public class CentetScrollTextView extends AppCompatTextView {
    private static final long SWITCH_TIME = 3000;
    private static final long ANIM_TIME = 300;

    private final List<String> lists = new ArrayList<>();
    private int index;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            if (lists.size() > 1) {
                scrollToNext();
            }
            // The runnable reposts even with one string or none, so the loop keeps running until
            // stop, and a later setList with more strings starts rotating without another start
            // call.
            handler.postDelayed(this, SWITCH_TIME);
        }
    };

    public CentetScrollTextView(Context context) {
        super(context);
    }

    public CentetScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CentetScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the strings and shows the first one at once.
     */
    public void setList(List<String> list) {
        lists.clear();
        if (list != null) {
            lists.addAll(list);
        }
        index = 0;
        setText(lists.size() > 0 ? lists.get(0) : "");
    }

    public void start() {
        // Calling stop first keeps repeated start calls from stacking two loops.
        stop();
        handler.postDelayed(switchRunnable, SWITCH_TIME);
    }

    public void stop() {
        handler.removeCallbacks(switchRunnable);
        animate().cancel();
        setTranslationY(0);
        setAlpha(1f);
    }

    private void scrollToNext() {
        // Before layout the height is 0, so the text size serves as the slide distance.
        final float distance = getHeight() > 0 ? getHeight() : getTextSize();
        animate().translationY(-distance).alpha(0f).setDuration(ANIM_TIME).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (lists.isEmpty()) {
                    return;
                }
                index = (index + 1) % lists.size();
                setText(lists.get(index));
                setTranslationY(distance);
                animate().translationY(0).alpha(1f).setDuration(ANIM_TIME);
            }
        });
    }
}
