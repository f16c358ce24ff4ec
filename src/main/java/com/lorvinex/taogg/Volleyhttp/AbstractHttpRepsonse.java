/*
 * Gives OnHttpResponseListener default handlers that print the error message to stdout and ignore
 * network loss, so subclasses supply only the success callback.
 */
package com.lorvinex.taogg.Volleyhttp;

public abstract class AbstractHttpRepsonse implements OnHttpResponseListener {


    /**
     * 错误处理
     */
    @Override
    public void onError(String message){
        System.out.println("error = " + message);
    }

    /**
     * 网络断开处理
     */
    @Override
    public void onNetDisconnect(){}

}
