/*
 * Lays items out in a line and snaps to one page at a time with a PagerSnapHelper, turning
 * RecyclerView callbacks into page events. When attached to a RecyclerView, it hooks the snap
 * helper and a child-detach listener onto it, and the listener reports each detached child as
 * released. The first completed layout with children records the snapped position and posts the
 * init notice. Later, each time scrolling comes to rest on a page other than the recorded one,
 * that page is reported as selected. selectedPosition is the shared state that stops the same page
 * from being reported twice in a row.
 */
package com.lorvinex.taogg.widget.listvideo;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that pages like a ViewPager (one full-size item at a time, snapped by a
 * PagerSnapHelper) and reports page events to an OnViewPagerListener.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    private PagerSnapHelper pagerSnapHelper;
    private OnViewPagerListener onViewPagerListener;
    private RecyclerView recyclerView;
    /**
     * The page last reported, or the one recorded at init; NO_POSITION until the first layout.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * Set once, so only the first completed layout that has children sends onInitComplete.
     */
    private boolean isInitComplete;

    private final RecyclerView.OnChildAttachStateChangeListener childAttachStateChangeListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (onViewPagerListener == null) {
                return;
            }
            int position = getPosition(view);
            // A child without a position is not reported.
            if (position != RecyclerView.NO_POSITION) {
                onViewPagerListener.onPageRelease(true, position);
            }
        }
    };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
        pagerSnapHelper = new PagerSnapHelper();
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.onViewPagerListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Guard so that reattaching to the same RecyclerView does not register the detach listener
        // a second time.
        if (recyclerView != view) {
            recyclerView = view;
            pagerSnapHelper.attachToRecyclerView(view);
            view.addOnChildAttachStateChangeListener(childAttachStateChangeListener);
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (!isInitComplete && getChildCount() > 0 && getItemCount() > 0) {
            isInitComplete = true;
            // Stored without calling onPageSelected, so the first page is announced only through
            // onInitComplete. Recording it also keeps a later idle scroll on that page from
            // reporting it.
            selectedPosition = findSnapPosition();
            if (onViewPagerListener != null && recyclerView != null) {
                // Posted so the listener can look up the laid-out view holders.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onViewPagerListener != null) {
                            onViewPagerListener.onInitComplete();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            int position = findSnapPosition();
            // A scroll that comes to rest on the page already recorded, such as a fling that
            // settles back, reports nothing.
            if (position != RecyclerView.NO_POSITION && position != selectedPosition) {
                selectedPosition = position;
                if (onViewPagerListener != null) {
                    // isBottom example: with 10 items, position 9 gives true and position 8 gives
                    // false.
                    onViewPagerListener.onPageSelected(position, position == getItemCount() - 1);
                }
            }
        }
    }

    /**
     * Adapter position of the page the snap helper holds in place, or NO_POSITION when none is
     * laid out.
     */
    public int findSnapPosition() {
        View snapView = pagerSnapHelper.findSnapView(this);
        return snapView == null ? RecyclerView.NO_POSITION : getPosition(snapView);
    }
}
