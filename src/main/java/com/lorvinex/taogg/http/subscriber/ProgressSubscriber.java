/*
 * Wraps a DefaultSubscriber request with a progress indicator on an optional BaseView. The
 * indicator is shown after subscribing and hidden on error or completion, before the base cleanup
 * runs. A null view disables it.
 */
package com.lorvinex.taogg.http.subscriber;

import com.lorvinex.taogg.app.base.mvp.BaseView;
import com.lorvinex.taogg.http.SubscriptionContainter;

import org.reactivestreams.Subscription;

/**
 * 网络请求带进度提示的订阅者
 */
public abstract class ProgressSubscriber extends DefaultSubscriber {

    private BaseView mView;


    public ProgressSubscriber(BaseView view) {
        mView = view;
    }

    public ProgressSubscriber(SubscriptionContainter containter, BaseView view) {
        super(containter);

        mView = view;

    }

    @Override
    public void onSubscribe(Subscription s) {

        // The base call registers with the container and requests the item before the indicator is
        // shown.
        super.onSubscribe(s);

        showProgressDialog();

    }

    @Override
    public void onError(Throwable t) {

        // Hiding first means the dialog is gone before the base class shows the error toast.
        hideProgressDialog();

        super.onError(t);

    }

    @Override
    public void onComplete() {

        hideProgressDialog();

        super.onComplete();

    }


    private void showProgressDialog() {

        if (mView != null) {
            mView.showProgress();
        }

    }

    private void hideProgressDialog() {

        if (mView != null) {
            mView.hideProgress();
        }

    }


}
