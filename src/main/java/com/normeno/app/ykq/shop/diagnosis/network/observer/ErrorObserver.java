/*
 * An RxJava error consumer tied to an MvpView. For any throwable it hides the loading state, shows
 * the empty state, and ends any pull-refresh or load-more in progress, marking it failed. It then
 * picks a message, shows it as a toast unless that is turned off, and finally hands the throwable
 * and the message to the onError hook for subclasses. BaseException codes 9009 and 10000 also send
 * the user to LoginActivity, using the view's own activity.
 */
package com.normeno.app.ykq.shop.diagnosis.network.observer;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.login.LoginActivity;
import com.normeno.lib.base.MvpView;
import com.normeno.lib.base.activity.BaseCompatActivity;
import com.normeno.lib.base.fragment.BaseCompatFragment;
import com.normeno.lib.common.ActivityStack;
import com.normeno.lib.rx.BaseException;

import io.reactivex.functions.Consumer;

import java.net.SocketTimeoutException;

import retrofit2.HttpException;

/**
 * The raw Consumer type means accept receives Object and casts it to Throwable.
 */
public class ErrorObserver implements Consumer {
    private MvpView view;
    //手动定义一个错误提示语，默认使用异常本身提示语
    private String customMessage;
    /**
     * Defaults to true; only the two-argument constructor can turn toasts off.
     */
    private boolean showToast = true;

    public ErrorObserver(MvpView mvpView){
        view = mvpView;
    }
    public ErrorObserver(MvpView mvpView,boolean showToast){
        view = mvpView;
        this.showToast = showToast;
    }

    @Override
    public void accept(Object t) {
        handleError((Throwable) t);
    }

    public void handleError(Throwable t) {
        // With no view, nothing runs: there is no toast, no refresh reset and no onError call.
        if (view==null) return;
        view.hideLoading();
        view.onEmptyState();
        t.printStackTrace();
        finishRefresh(false);

        // This starts as the exception's own message. Every branch below replaces it, except an
        // HttpException below 500. For example, a 404 keeps t.getMessage(), while a 503 is
        // replaced by a string containing 503.
        String errorMessage = t.getMessage();
        if (TextUtils.isEmpty(customMessage)) {
            if (t instanceof SocketTimeoutException) {
                errorMessage = "";
            } else if (t instanceof JsonSyntaxException) {
                errorMessage = "";
            } else if (t instanceof HttpException) {
                if (((HttpException) t).code() >= 500) {
                    errorMessage = "" + ((HttpException) t).code() + "";
                }
            } else if (t instanceof BaseException) {
                errorMessage = t.getMessage();
                int code = ((BaseException) t).getCode();
                // Only codes 9009 and 10000 trigger the login redirect; any other BaseException
                // code keeps its own message.
                if (code == 9009 || code == 10000) {
                    errorMessage = "";
                    // An activity view is used directly, while a fragment view redirects through
                    // its host activity.
                    if (view instanceof BaseCompatActivity) {
                        goToLogin((BaseCompatActivity) view);
                    } else if (view instanceof BaseCompatFragment) {
                        goToLogin(((BaseCompatFragment) view).getActivity());
                    }
                }
            } else {
                errorMessage = "";
            }
        }else{
            // A non-empty customMessage overrides every type-based message, including the login
            // cases, although the redirect still happens there.
            errorMessage = customMessage;
        }
        if(showToast){
            view.showToast(errorMessage);
        }
        // This is called whether or not a toast was shown, always after the message has been
        // chosen.
        onError(t, errorMessage);
    }

    /**
     * Fragments are checked before activities. Only the Refreshing and Loading states are ended; a
     * layout in any other state is left as it is.
     */
    private void finishRefresh(boolean isSuccess){
        if(view instanceof BaseCompatFragment){//刷新控件
                BaseCompatFragment fragment = ((BaseCompatFragment) view);
                if(fragment.refreshLayout!=null){
                    if (fragment.refreshLayout.getState() == RefreshState.Refreshing){
                        //刷新控件正在刷新时
                        // 刷新完毕  显示加载失败
                        fragment.refreshLayout.finishRefresh(isSuccess);//重置刷新状态为：不刷新
                    }else if (fragment.refreshLayout.getState() == RefreshState.Loading){
                        //刷新控件正在加载时
                        // 刷新完毕  显示加载失败
                        fragment.refreshLayout.finishLoadMore(isSuccess);//重置加载状态为：不加载状态
                    }
                }
        }else if(view instanceof BaseCompatActivity){//刷新控件
            BaseCompatActivity activity = ((BaseCompatActivity) view);
            if(activity.refreshLayout!=null){
                if (activity.refreshLayout.getState() == RefreshState.Refreshing){
                    //刷新控件正在刷新时
                    // 刷新完毕  显示加载失败
                    activity.refreshLayout.finishRefresh(isSuccess);//重置刷新状态为：不刷新
                }else if (activity.refreshLayout.getState() == RefreshState.Loading){
                    //刷新控件正在加载时
                    // 刷新完毕  显示加载失败
                    activity.refreshLayout.finishLoadMore(isSuccess);//重置加载状态为：不加载状态
                }
            }
        }

    }


    /**
     * A hook that does nothing by default; subclasses override it to react to the failure.
     */
    protected void onError(Throwable t, String errorMsg) {
    }

    /**
     * The login screen is started first, and then every other activity in ActivityStack is
     * finished, so pressing back cannot return to a screen from before the error.
     */
    private void goToLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        ActivityStack.getInstance().finishAllExcept(LoginActivity.class);
    }

}
