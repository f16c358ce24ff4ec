/*
 * Turns clicks on this frame into either a like or a single click, telling the two apart by time.
 * dispatchTouchEvent records where each touch went down, and onClick, which runs afterwards for
 * the same touch when this view is its own listener, compares the click time with the previous
 * one. The first click stores its time and posts the single-click runnable. A click less than 300
 * ms later cancels that runnable, resets the stored time, and draws a heart at the recorded point
 * before notifying the like listener.
 */
package com.lorvinex.taogg.widget.listvideo;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Tap area over a video. Register it as its own click listener: a second tap within
 * DOUBLE_TAP_TIME ms is a like (a heart pops up where it was tapped), a lone tap is a single click
 * reported once that time has passed.
 */
public class VideoLikeLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Serves both as the double-tap window and as the delay before a single click is reported, so
     * a single click is never reported sooner than this after the tap.
     */
    private static final long DOUBLE_TAP_TIME = 300;

    private OnLikeLayoutListener onLikeLayoutListener;
    private OnSingClickListener onSingClickListener;
    /**
     * Time of a first tap still waiting for a second tap; set to 0 after a like, so a third quick
     * tap starts a new pair instead of counting as another like.
     */
    private long lastClickTime;
    /**
     * Coordinates of the latest ACTION_DOWN in this view's space, used to centre the heart.
     */
    private float touchX;
    private float touchY;

    private final Runnable singleClickRunnable = new Runnable() {
        @Override
        public void run() {
            if (onSingClickListener != null) {
                onSingClickListener.onSingClick();
            }
        }
    };

    public VideoLikeLayout(Context context) {
        super(context);
    }

    public VideoLikeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoLikeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLikeLayoutListener(OnLikeLayoutListener onLikeLayoutListener) {
        this.onLikeLayoutListener = onLikeLayoutListener;
    }

    public void setOnSingClickListener(OnSingClickListener onSingClickListener) {
        this.onSingClickListener = onSingClickListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded before the children receive the event, so the point is captured even when a
        // child consumes the touch.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = ev.getX();
            touchY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // Taps at 1000 and 1200 ms are 200 ms apart, under 300, so they make a like. Taps at 1000
        // and 1400 ms are 400 ms apart, so the second tap becomes a new first tap.
        if (now - lastClickTime < DOUBLE_TAP_TIME) {
            // Second tap: the pending single click is dropped.
            removeCallbacks(singleClickRunnable);
            lastClickTime = 0;
            showHeart();
            if (onLikeLayoutListener != null) {
                onLikeLayoutListener.onLike();
            }
        } else {
            lastClickTime = now;
            postDelayed(singleClickRunnable, DOUBLE_TAP_TIME);
        }
    }

    private void showHeart() {
        final TextView heart = new TextView(getContext());
        heart.setText("\u2665");
        heart.setTextColor(Color.RED);
        heart.setTextSize(48);
        // Measured before it is added, because no layout pass has run yet and its size is needed
        // now to centre it on the touch.
        heart.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        addView(heart, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        heart.setX(touchX - heart.getMeasuredWidth() / 2f);
        heart.setY(touchY - heart.getMeasuredHeight() / 2f);
        // The heart grows, fades and rises by its own height over 600 ms, then removes itself so
        // that hearts do not pile up as children.
        heart.animate().scaleX(1.5f).scaleY(1.5f).alpha(0f).translationYBy(-heart.getMeasuredHeight())
                .setDuration(600).withEndAction(new Runnable() {
            @Override
            public void run() {
                removeView(heart);
            }
        });
    }

    public interface OnLikeLayoutListener {
        void onLike();
    }

    public interface OnSingClickListener {
        void onSingClick();
    }
}
