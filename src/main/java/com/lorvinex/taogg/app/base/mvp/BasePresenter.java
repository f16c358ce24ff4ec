/*
 * Base type for presenters, whose start() runs their setup.
 */
package com.lorvinex.taogg.app.base.mvp;

public abstract class BasePresenter {

    /**
     * Initialization Method
     */
    public abstract void start();
}
