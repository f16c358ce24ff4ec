// Small working replacement of BaseRecyclerViewAdapterHelper's LoadMoreView (com.chad.library):
// describes the load-more footer row (its layout and the ids of its loading, failed and end views)
// and shows the view that matches the adapter's load-more state.
package com.chad.library.adapter.base.loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LoadMoreView {
    /** Nothing is loading: the footer shows none of its views. */
    public static final int STATUS_DEFAULT = 1;
    /** The load-more listener has been called and its answer is awaited. */
    public static final int STATUS_LOADING = 2;
    /** There is no more to load. */
    public static final int STATUS_END = 3;

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();

    /** Builds the footer row from getLayoutId(). */
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
    }

    /**
     * Shows the footer's view for the given STATUS_* and hides the others. No caller reports a
     * failed load, so the fail view always stays hidden.
     */
    public void showStatus(View footer, int status) {
        setVisible(footer, getLoadingViewId(), status == STATUS_LOADING);
        setVisible(footer, getLoadFailViewId(), false);
        setVisible(footer, getLoadEndViewId(), status == STATUS_END);
    }

    private static void setVisible(View footer, int id, boolean visible) {
        View view = footer.findViewById(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
