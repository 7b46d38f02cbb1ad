/*
 * Holds one screen's view and model: attachView builds the model through createModel and stores
 * the view, and detachView disposes pending requests in requestManager and nulls both.
 */
package com.normeno.lib.base;

import com.normeno.lib.common.DisposableManager;

/**
 * 描述：P层基类
 */
public abstract class BasePresenter<M, V> {
    protected V view;
    protected M model;
    protected DisposableManager requestManager = new DisposableManager();



    /**
     * 绑定View
     */
    public void attachView(V view) {
        this.model = createModel();
        this.view = view;
    }


    /**
     * 解绑View
     */
    public void detachView() {
        requestManager.dispose();
        this.view =null;
        this.model =null;
    }

    /**
     * 创建Model实例
     */
    protected abstract M createModel();


}
