/*
 * Activity base that ties a presenter to BaseCompatActivity's lifecycle and implements the
 * MvpActivityView calls on top of its dialog, toast and navigation helpers. The presenter is
 * created and attached inside initLoadingDialog, so it exists before initWidget and initData run.
 * It is detached after the base onDestroy.
 */
package com.normeno.lib.base.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.normeno.lib.R;
import com.normeno.lib.utils.ToastUtils;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.MvpActivityView;

/**
 * 描述：包含MVP的基类
 */

public abstract class BaseMVPCompatActivity<P extends BasePresenter> extends BaseCompatActivity implements MvpActivityView {
    protected P presenter;

    @Override
    protected void initLoadingDialog() {
        super.initLoadingDialog();
        // A null presenter from createPresenter is allowed; it is just not attached.
        presenter = (P) createPresenter();
        if (null!=presenter){
            presenter.attachView(this);
        }
    }

     @Override
     protected void onDestroy() {
     super.onDestroy();
        if(null!=presenter){
            presenter.detachView();
        }
     }

    @Override
    public void showLoading(String message) {
        // A null or empty message falls back to the loading string resource.
        showLoadingDialog(TextUtils.isEmpty(message) ? getResources().getString(R.string.loading):message);

    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    /**
    * 展示消息
    */
    @Override
    public  void showToast(String msg){
        ToastUtils.show(msg);
    }


    /**
     * 跳转Activity
     */
    public void navigateTo(Class<?> _class) {
        startActivityWithAnim(_class);
    }

    /**
     * 跳转Activity(携带Bundle数据)
     */
    public void navigateTo(Class<?> _class, Bundle data) {
        startActivityWithBundle(_class, data);
    }
    /**
     * 跳转到指定Activity(携带Bundle数据),需要返回值
     */
    public void navigateForResult(Class<?> _class, Bundle data, int requestCode) {
        startActivityForResultWithBundle(_class, data, requestCode);
    }

    @Override
    public void back() {
        // Follows the base back rule: pop a fragment when more than one is stacked, otherwise call
        // exitApp.
        super.onBackPressedSupport();
    }

    @Override
    public void onEmptyState() {

    }

}
