/*
 * A full RxJava Observer for responses wrapped in BaseResponseBean. onNext unwraps each response:
 * on success the result goes to onSuccess, and on failure the code and message become a
 * BaseException routed through onError, so business and transport failures share one path. onError
 * maps the throwable to a message, may show it as a toast through ToastUtils, and then calls the
 * onFailure hook. It needs no view. On code 9009 it clears every activity and restarts login from
 * the application context. onSubscribe and onComplete do nothing.
 */
package com.normeno.app.ykq.shop.diagnosis.network.observer;

import android.content.Intent;

import com.google.gson.JsonSyntaxException;
import com.normeno.app.ykq.shop.diagnosis.MyApplication;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.login.LoginActivity;
import com.normeno.lib.utils.ToastUtils;
import com.normeno.lib.common.ActivityStack;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.rx.BaseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.SocketTimeoutException;

import retrofit2.HttpException;

public abstract class ResponseObserver<T> implements Observer {



    public ResponseObserver(Boolean toast){
        showToast = toast;
    }
    /**
     * Field initializers run before the constructor body, so the value passed to the constructor
     * always wins over this default.
     */
    private boolean showToast = true;
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object t) {
        // The raw Observer type means each item arrives as Object and is cast to BaseResponseBean.
        handleResponse((BaseResponseBean) t);
    }

    public void handleResponse(BaseResponseBean<T> t) {
        if (t.isSuccess()) {
            onSuccess(t.getResult());
        } else {
            // Business failures reuse the same onError as network errors, so they are toasted and
            // reported to onFailure in the same way.
            onError(new BaseException(t.getCode(), t.getMsg()));
        }
    }

    @Override
    public void onError(Throwable t) {
        if (t == null) {
            return;
        }
        // An HttpException below 500 matches no assignment, so errorMessage stays null and null is
        // passed to the toast and to onFailure.
        String errorMessage = null;
        if (t instanceof SocketTimeoutException) {
            errorMessage = "";
        } else if (t instanceof JsonSyntaxException) {
            errorMessage = "";
        } else if (t instanceof HttpException) {
            if (((HttpException) t).code() >= 500) {
                errorMessage = "" + ((HttpException) t).code() + "";
            }
        } else if (t instanceof BaseException) {
            int code = ((BaseException) t).getCode();
            // Only 9009 causes a logout here; unlike ErrorObserver, code 10000 keeps its server
            // message.
            if (code == 9009) {
                //需要登录
                errorMessage = "";
                logoutAndLogin();
            } else {
                errorMessage = t.getMessage();
            }
        } else {
            errorMessage = "";
        }
        if (showToast) {
            ToastUtils.showAsync(errorMessage);
        }
        onFailure(errorMessage);
    }

    /**
     * All tracked activities are finished first. Login is then started from the application
     * context, which requires FLAG_ACTIVITY_NEW_TASK because that context is not an activity.
     */
    private void logoutAndLogin() {
        ActivityStack.getInstance().finishAllActivities();
        Intent intent = new Intent(MyApplication.getContext(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getContext().startActivity(intent);
    }

    /**
     * A hook that does nothing by default; it receives the same message that was chosen for the
     * toast.
     */
    protected void onFailure(String errorMsg) {
    }

    public abstract void onSuccess(T t);

    @Override
    public void onComplete() {

    }
}
