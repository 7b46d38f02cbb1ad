/*
 * Fragment base that inflates a layout or custom view, then in onViewCreated locks the host to
 * portrait, binds views and hands over arguments. It then creates the loading dialog and calls
 * initView and then initData. Views are unbound in onDestroyView and subscriptions from
 * addDisposable are cleared in onDetach.
 */
package com.normeno.lib.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.normeno.lib.widgets.LoadingDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 描述：不带Mvp的fragment基类.
 */

public abstract class BaseCompatFragment extends SupportFragment {

    private Unbinder unbinder;
    protected String tag;
    protected Activity activity;
    protected Context context;

    public SmartRefreshLayout refreshLayout;

    protected LoadingDialog loadingDialog;

    private CompositeDisposable disposables = new CompositeDisposable();

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onAttach(Context context) {
        // The cast throws ClassCastException if the host context is not an Activity.
        this.activity=(Activity)context;
        this.context=context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getCustomView is called twice, so an override should return the same view both times;
        // when it returns null, the getLayoutId layout is inflated unattached.
        if (getCustomView()!=null){
            return getCustomView();
        }
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requested on every view creation; on API 26 with a translucent host, BaseCompatActivity
        // drops it.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        tag = this.getClass().getSimpleName();
        unbinder = ButterKnife.bind(this, view);
        // Gets the arguments Bundle, or null when none were set, before initLoadingDialog,
        // initView and initData run.
        onArgumentsReceived(getArguments());
        initLoadingDialog();
        initView(view,savedInstanceState);
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Uses clear rather than dispose, so the container can take new subscriptions if the
        // fragment is attached again.
        disposables.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
    *设置刷新控件，必须传入一个刷新控件
     **/
    protected void setRefreshLayout(SmartRefreshLayout refreshLayout){
        this.refreshLayout=refreshLayout;
    }


    public void initLoadingDialog() {
        loadingDialog = new LoadingDialog(activity);
    }
    /**返回键处理*/
    @Override
    public boolean onBackPressedSupport() {
        if (getFragmentManager() != null) {
            // Returns true when handled: more than one back-stack entry pops the top, while one or
            // none returns false so the activity handles back; with no fragment manager it also
            // returns true.
            if (getFragmentManager().getBackStackEntryCount() > 1) {
                pop();
            } else {
                return false;
            }
        }
        return true;
    }

    protected void showLoadingDialog(String message) {
        if (loadingDialog == null) {
            return;
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    protected void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public abstract void initView(View inflatedView, Bundle savedInstanceState);

    /**
     * initView之后调用，用于加载数据
     */
    public void initData() {
    }

    protected boolean isLoading() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public void onArgumentsReceived(Bundle data) {

    }
    public abstract int getLayoutId();
    
    public View getCustomView(){

        return null;
    }

}
