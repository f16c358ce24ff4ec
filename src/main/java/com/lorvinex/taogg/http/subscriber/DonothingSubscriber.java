/*
 * Keeps only the inherited onSubscribe, which requests one item; replies, errors and completion
 * are all ignored, with no log or toast.
 */
package com.lorvinex.taogg.http.subscriber;

import com.lorvinex.taogg.entity.http.HttpEntity;

/**
 * 不做任何处理的订阅者
 */
public class DonothingSubscriber extends DefaultSubscriber {
    @Override
    public void onNext(HttpEntity httpEntity) {

    }

    @Override
    public void onError(Throwable t) {

    }

    @Override
    public void onComplete() {

    }
}
