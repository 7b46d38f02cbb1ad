/*
 * A success-side RxJava consumer that works alongside ErrorObserver for the same MvpView. The
 * constructor can show a loading message. On success, accept hides that loading state unless
 * silent mode is on, ends any pull-refresh or load-more in progress marked as successful, and then
 * passes the data to the abstract onSuccess. Subclasses supply only onSuccess.
 */
package com.normeno.app.ykq.shop.diagnosis.network.observer;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.normeno.lib.base.MvpView;
import com.normeno.lib.base.activity.BaseCompatActivity;
import com.normeno.lib.base.fragment.BaseCompatFragment;

import io.reactivex.functions.Consumer;

/**
 * 带有状态加载，且隐藏状态提示的网络请求封装
 *
 */
public abstract class ProgressSubscriber<T> implements Consumer<T> {

    private MvpView view;
    /**
     * When true, accept leaves the loading state visible. Only the three-argument constructor can
     * set it; the other two leave it false.
     */
    private boolean silent;

    /**
     * @param view    mvp视图
     * @param message 加载提示语
     */
    public ProgressSubscriber(MvpView view, String message) {
        this.view = view;
        // A null message skips showing loading, but silent stays false, so accept still calls
        // hideLoading.
        if (message != null) {
            view.showLoading(message);
        }
    }

    /**
     * @param view   mvp视图
     */
    public ProgressSubscriber(MvpView view) {
        // Shows no loading message up front, and hides the loading state on success.
        this(view, false);
    }

    /**
     * @param view   mvp视图
     * @param silent 静默模式，true时成功后不隐藏加载状态
     */
    public ProgressSubscriber(MvpView view, boolean silent) {
        this.view = view;
        this.silent = silent;
    }


    @Override
    public void accept(T t) {
        // With a null view, onSuccess is never called and the data is dropped.
        if (view==null) return;
        if (!silent) {
            view.hideLoading();
        }
        // Passing true marks the refresh or load-more as completed successfully, unlike
        // ErrorObserver, which passes false.
        finishRefresh(true);
        onSuccess(t);
    }

    /**
     * The same rules as in ErrorObserver: fragments are checked first, and only the Refreshing or
     * Loading state is ended.
     */
    private void finishRefresh(boolean isSuccess){
        if(view instanceof BaseCompatFragment){//刷新控件
            BaseCompatFragment fragment = ((BaseCompatFragment) view);
            if(fragment.refreshLayout!=null){
                if (fragment.refreshLayout.getState() == RefreshState.Refreshing){
                    //刷新控件正在刷新时
                    // 刷新完毕
                    fragment.refreshLayout.finishRefresh(isSuccess);//重置刷新状态为：不刷新
                }else if (fragment.refreshLayout.getState() == RefreshState.Loading){
                    //刷新控件正在加载时
                    // 刷新完毕
                    fragment.refreshLayout.finishLoadMore(isSuccess);//重置加载状态为：不加载状态
                }
            }
        }else if(view instanceof BaseCompatActivity){//刷新控件
            BaseCompatActivity activity = ((BaseCompatActivity) view);
            if(activity.refreshLayout!=null){
                if (activity.refreshLayout.getState() == RefreshState.Refreshing){
                    //刷新控件正在刷新时
                    // 刷新完毕
                    activity.refreshLayout.finishRefresh(isSuccess);//重置刷新状态为：不刷新
                }else if (activity.refreshLayout.getState() == RefreshState.Loading){
                    //刷新控件正在加载时
                    // 刷新完毕
                    activity.refreshLayout.finishLoadMore(isSuccess);//重置加载状态为：不加载状态
                }
            }
        }

    }
    /**
     * Called only after the loading and refresh states have been updated, and only when the view
     * is non-null.
     */
    public abstract void onSuccess(T data);




}
