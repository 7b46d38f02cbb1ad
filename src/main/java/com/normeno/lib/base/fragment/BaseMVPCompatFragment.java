package com.normeno.lib.base.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.normeno.lib.R;
import com.normeno.lib.utils.ToastUtils;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.MvpFragmentView;
import com.normeno.lib.base.activity.BaseCompatActivity;

/**
 * 描述：fragment基类
 */

public abstract class BaseMVPCompatFragment<P extends BasePresenter> extends BaseCompatFragment implements MvpFragmentView {
    public P presenter;

    /**
     * The presenter is created after the view is bound, so it is null before onViewCreated.
     */
    @Override
    public void initLoadingDialog() {
        super.initLoadingDialog();
        // A recreated view gets a new presenter; the one of the old view is let go first.
        if (null != presenter) {
            presenter.detachView();
        }
        presenter = (P) createPresenter();
        if (null != presenter) {
            presenter.attachView(this);
        }
    }

    /**
     * The presenter survives view destruction and is detached only when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            presenter.detachView();
        }
    }

    /**
     * 展示loading
     * @param message 加载提示语(没有传空)
     */
    @Override
    public void showLoading(String message) {
        // A null or empty message falls back to the default loading string.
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
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * 页面返回
     */
    @Override
    public void back() {
        // Back goes through onBackPressedSupport so it follows the same back-stack rule as the back key;
        // with nothing left to pop, the activity handles it as it does the back key.
        if (!onBackPressedSupport()) {
            activity.onBackPressed();
        }
    }


    /**
     * 跳转Activity
     */
    public void navigateTo(Class<?> _class) {
        ((BaseCompatActivity)activity).startActivityWithAnim(_class);
    }

    /**
     * 跳转Activity(携带Bundle数据)
     */
    public void navigateTo(Class<?> _class, Bundle data) {
        ((BaseCompatActivity)activity).startActivityWithBundle(_class, data);
    }
    /**
     * 跳转到指定Activity(携带Bundle数据),需要返回值
     */
    public void navigateForResult(Class<?> _class, Bundle data, int requestCode) {
        ((BaseCompatActivity)activity).startActivityForResultWithBundle(_class, data, requestCode);
    }

    @Override
    public void onEmptyState() {

    }


}
