package com.normeno.lib.base;

/**
 * 描述：V层基类
 */
public interface MvpView {
    /**
     * 创建对应的presenter
     */
    BasePresenter createPresenter();

    /**
     * 展示loading
     * @param message 加载提示语(没有传空)
     */
    void showLoading(String message);

    /**
     * 隐藏loading
     */
    void hideLoading();

    /**
     * 展示消息
     */
    void showToast(String msg);


    /**
     * 页面返回
     */
    void back();

    /**
     * 网络错误的时候显示
     */
    void onEmptyState();

}
