/*
 * Base subscriber for a single HTTP reply; subclasses supply onNext. onSubscribe registers the
 * subscription with an optional SubscriptionContainter and requests one item. onError logs the
 * error and shows its message as a toast. Both terminal callbacks remove the subscription from the
 * container and drop the container reference.
 */
package com.lorvinex.taogg.http.subscriber;

import com.lorvinex.taogg.entity.http.HttpEntity;
import com.lorvinex.taogg.http.SubscriptionContainter;
import com.lorvinex.taogg.utils.L;
import com.lorvinex.taogg.utils.ToastUtils;

import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscription;

/**
 * 网络请求默认订阅者
 */
public abstract class DefaultSubscriber implements FlowableSubscriber<HttpEntity> {


    private SubscriptionContainter mContainter;

    private Subscription mSubscription;


    public DefaultSubscriber() {

    }

    public DefaultSubscriber(SubscriptionContainter containter) {

        mContainter = containter;

    }

    public SubscriptionContainter getContainter() {
        return mContainter;
    }


    @Override
    public void onSubscribe(Subscription s) {

        mSubscription = s;
        if (mContainter != null) {
            mContainter.add(mSubscription);
        }
        // Only one item is requested, matching one reply per request.
        mSubscription.request(1L);
    }

    //默认处理错误

    @Override
    public void onError(Throwable t) {

        // A null Throwable skips the log and the toast but still unregisters the subscription
        // below.
        if (t != null) {
            L.e(t, "接口请求出错", t);
            ToastUtils.showShortToast(t.getMessage());
        }

        if (mContainter != null) {
            mContainter.remove(mSubscription);
            mContainter = null;
        }

    }

    @Override
    public void onComplete() {


        if (mContainter != null) {
            mContainter.remove(mSubscription);
        }
        mContainter = null;

    }


}
