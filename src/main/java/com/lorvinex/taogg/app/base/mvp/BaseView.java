/*
 * Contract for views that a presenter drives: a progress indicator, messages, and an empty-state
 * view.
 */
package com.lorvinex.taogg.app.base.mvp;

public interface BaseView {

    public void showProgress();

    public void hideProgress();

    public void showMessage(String message);

    
    public void showEmptyView();

    public void hideEmptyView();
}
