/*
 * Callback for a request's outcome: a result, an error text, or a dropped network.
 */
package com.lorvinex.taogg.Volleyhttp;

public interface OnHttpResponseListener {

    void onSucces(Object object, boolean islocal);
    void onError(String error);
    /**
     * network connect down
     * 网络连接断开
     */
    void onNetDisconnect();
}
