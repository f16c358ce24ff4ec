// Small working replacement of BaseRecyclerViewAdapterHelper's BaseQuickAdapter (com.chad.library):
// a RecyclerView adapter over the caller's own list that binds each row through convert(), puts the
// header views in one row above the data and a load-more footer below it, reports item clicks by
// data position, and asks for the next page when the footer is bound. Only the members the app
// calls or overrides.
package com.chad.library.adapter.base;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int HEADER_VIEW = 0x10000111;
    private static final int LOADING_VIEW = 0x10000222;

    public interface OnItemClickListener {
        /** position is the index in the data list, headers not counted. */
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private final int layoutResId;
    private final List<T> data;
    private LinearLayout headerLayout;
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private RequestLoadMoreListener requestLoadMoreListener;
    private LoadMoreView loadMoreView = new SimpleLoadMoreView();
    private boolean loadMoreEnable;
    private boolean loadMoreEndGone;
    private int loadMoreStatus = LoadMoreView.STATUS_DEFAULT;
    private View loadMoreFooter;

    /** Rows use layoutResId; data is kept as given, so the caller's later changes show after a notify. */
    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /** For adapters that choose each row's layout themselves, as BaseMultiItemQuickAdapter does. */
    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(K helper, T item);

    /**
     * Binding a second time is allowed here; the library throws.
     */
    public void bindToRecyclerView(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
    }

    /** The item at a data position (headers not counted), or null outside the data. */
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /** Adds the view below the earlier headers; all headers share one row at position 0. */
    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.addView(header);
        if (headerLayout.getChildCount() == 1) {
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Turns load-more on: the listener is called each time the footer is bound while idle. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        int oldCount = getLoadMoreViewCount();
        this.requestLoadMoreListener = listener;
        this.loadMoreEnable = true;
        if (this.recyclerView == null) {
            this.recyclerView = recyclerView;
        }
        updateLoadMore(oldCount);
    }

    /** false removes the footer; true brings it back, idle again even after loadMoreEnd. */
    public void setEnableLoadMore(boolean enable) {
        int oldCount = getLoadMoreViewCount();
        loadMoreEnable = enable;
        if (enable && loadMoreStatus == LoadMoreView.STATUS_END) {
            loadMoreStatus = LoadMoreView.STATUS_DEFAULT;
        }
        updateLoadMore(oldCount);
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    /** The page has arrived (or failed): the footer goes idle and loads again when next bound. */
    public void loadMoreComplete() {
        int oldCount = getLoadMoreViewCount();
        loadMoreStatus = LoadMoreView.STATUS_DEFAULT;
        updateLoadMore(oldCount);
    }

    /** No more pages: the footer shows its end view and stops loading. */
    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /** No more pages; with gone true the footer is removed instead of showing its end view. */
    public void loadMoreEnd(boolean gone) {
        int oldCount = getLoadMoreViewCount();
        loadMoreStatus = LoadMoreView.STATUS_END;
        loadMoreEndGone = gone;
        updateLoadMore(oldCount);
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + data.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = getHeaderLayoutCount();
        if (position < headerCount) {
            return HEADER_VIEW;
        }
        int index = position - headerCount;
        if (index < data.size()) {
            return getDefItemViewType(index);
        }
        return LOADING_VIEW;
    }

    /** View type of the data row at index; one type unless a subclass has several. */
    protected int getDefItemViewType(int index) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW) {
            ViewParent oldParent = headerLayout.getParent();
            if (oldParent instanceof ViewGroup) {
                ((ViewGroup) oldParent).removeView(headerLayout);
            }
            return createBaseViewHolder(headerLayout);
        }
        if (viewType == LOADING_VIEW) {
            return createBaseViewHolder(loadMoreView.createView(parent));
        }
        final K holder = onCreateDefViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
                }
            }
        });
        return holder;
    }

    /** Creates a data row's holder from the adapter's layout. */
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(inflate(layoutResId, parent));
    }

    View inflate(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    /** The app's adapters all use BaseViewHolder itself as K. */
    @SuppressWarnings("unchecked")
    K createBaseViewHolder(View view) {
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
                break;
            case LOADING_VIEW:
                bindLoadMoreFooter(holder.itemView);
                break;
            default:
                convert(holder, data.get(position - getHeaderLayoutCount()));
                break;
        }
    }

    /** In a grid the header and footer rows take the full width. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    return type == HEADER_VIEW || type == LOADING_VIEW ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    private int getHeaderLayoutCount() {
        return headerLayout != null && headerLayout.getChildCount() > 0 ? 1 : 0;
    }

    private int getLoadMoreViewCount() {
        if (requestLoadMoreListener == null || !loadMoreEnable || data.isEmpty()) {
            return 0;
        }
        return loadMoreStatus == LoadMoreView.STATUS_END && loadMoreEndGone ? 0 : 1;
    }

    /** Adds or removes the footer row when its count changed, else shows the new state on it. */
    private void updateLoadMore(int oldCount) {
        if (getLoadMoreViewCount() != oldCount) {
            // Whole-list refresh, where the library notifies only the footer row.
            notifyDataSetChanged();
        } else if (loadMoreFooter != null) {
            loadMoreView.showStatus(loadMoreFooter, loadMoreStatus);
        }
    }

    /**
     * The footer has come into view: when idle it starts loading and calls the listener, posted so
     * that the listener's own adapter calls happen outside the layout pass.
     */
    private void bindLoadMoreFooter(View footer) {
        loadMoreFooter = footer;
        if (loadMoreStatus == LoadMoreView.STATUS_DEFAULT) {
            loadMoreStatus = LoadMoreView.STATUS_LOADING;
            Runnable request = new Runnable() {
                @Override
                public void run() {
                    if (loadMoreStatus == LoadMoreView.STATUS_LOADING && getLoadMoreViewCount() == 1) {
                        requestLoadMoreListener.onLoadMoreRequested();
                    }
                }
            };
            if (recyclerView != null) {
                recyclerView.post(request);
            } else {
                request.run();
            }
        }
        loadMoreView.showStatus(footer, loadMoreStatus);
    }

    /** Footer used until setLoadMoreView: a row built in code with a loading text and an end text. */
    private static final class SimpleLoadMoreView extends LoadMoreView {
        private static final int LOADING_ID = View.generateViewId();
        private static final int END_ID = View.generateViewId();

        @Override
        public int getLayoutId() {
            // Never inflated, since createView is overridden.
            return 0;
        }

        @Override
        protected int getLoadingViewId() {
            return LOADING_ID;
        }

        @Override
        protected int getLoadFailViewId() {
            // No fail view, unlike the library's default footer, whose fail view retries on tap.
            return View.NO_ID;
        }

        @Override
        protected int getLoadEndViewId() {
            return END_ID;
        }

        @Override
        public View createView(ViewGroup parent) {
            FrameLayout footer = new FrameLayout(parent.getContext());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                    parent.getResources().getDisplayMetrics());
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            footer.addView(text(footer, LOADING_ID, "正在加载..."));
            footer.addView(text(footer, END_ID, "没有更多了"));
            return footer;
        }

        private static TextView text(ViewGroup footer, int id, String value) {
            TextView view = new TextView(footer.getContext());
            view.setId(id);
            view.setText(value);
            view.setTextColor(Color.GRAY);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            view.setGravity(Gravity.CENTER);
            view.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.setVisibility(View.GONE);
            return view;
        }
    }
}
