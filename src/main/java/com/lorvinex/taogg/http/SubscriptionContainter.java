/*
 * Tracks in-flight request subscriptions so a page can cancel them together; every method locks
 * the container.
 */
package com.lorvinex.taogg.http;

import org.reactivestreams.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求订阅容器：页面销毁时取消仍在进行的请求
 */
public class SubscriptionContainter {

    private final List<Subscription> mSubscriptions = new ArrayList<>();

    public synchronized void add(Subscription subscription) {
        if (subscription != null) {
            mSubscriptions.add(subscription);
        }
    }

    /**
     * Called when a request has finished; the subscription is only dropped, not cancelled.
     */
    public synchronized void remove(Subscription subscription) {
        mSubscriptions.remove(subscription);
    }

    public synchronized void cancleAll() {
        // Each tracked subscription is cancelled once, and the list is then emptied so the
        // container can be reused.
        for (Subscription subscription : mSubscriptions) {
            subscription.cancel();
        }
        mSubscriptions.clear();
    }
}
