/*
 * Base activity that inflates the subclass layout into a shared wrapper, binds views, registers a
 * connectivity receiver, sets up the status bar and loading dialog, then calls initWidget and
 * initData before pushing itself onto ActivityStack. onDestroy undoes these steps: it disposes
 * subscriptions, removes the stack entry, destroys the status bar setup and unregisters the
 * receiver. It also adds animated navigation helpers, a back rule based on the fragment back
 * stack, and keyboard hiding on touch. It also keeps the font scale at the default.
 */
package com.normeno.lib.base.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.normeno.lib.R;
import com.normeno.lib.utils.DebugUtil;
import com.normeno.lib.utils.LogUtils;
import com.normeno.lib.utils.NetworkUtils;
import com.normeno.lib.common.ActivityStack;
import com.normeno.lib.widgets.LoadingDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * 描述：activity基类
 */

public abstract class BaseCompatActivity extends SupportActivity{

    private NetworkReceiver networkReceiver;

    protected Context context;

    /**
     * Gates the zoom and finish transitions; it stays false until initLoadingDialog turns it on.
     */
    protected boolean animationEnabled;

    protected LoadingDialog loadingDialog;

    /**
     * Lets onDestroy skip unregisterReceiver when registration never ran, since unregistering an
     * unknown receiver throws.
     */
    private boolean receiverRegistered;

    protected ImmersionBar immersionBar;

    public SmartRefreshLayout refreshLayout;

    /**
     * Holds subscriptions from addDisposable; releaseResources clears it and onDestroy disposes it
     * for good, after which anything added is disposed at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    static {// 打开VectorDrawable支持
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 a translucent or floating window may not fix its orientation, so the
        // orientation stored in the activity info is reset to unspecified before super.onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            boolean result = fixOrientation();
            LogUtils.log("onCreate fixOrientation when Oreo, result = " + result);
        }
        super.onCreate(savedInstanceState);
        initContent(savedInstanceState);
    }

    private boolean isTranslucentOrFloating() {

        boolean isTranslucentOrFloating = false;
        try {
            // Reads the internal Window styleable and ActivityInfo.isTranslucentOrFloating by
            // reflection; any failure is printed and counts as false, so the orientation
            // workaround is skipped.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
            ta.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;

    }

    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo ao = (ActivityInfo) field.get(this);
            ao.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Uses the same API 26 translucent check as onCreate: the request is logged and dropped,
        // which also covers the portrait request BaseCompatFragment makes for each view.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            LogUtils.log("avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }



    private void initContent(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind so the bound views exist in the wrapped
        // hierarchy.
        setContentView(wrapInBaseLayout(getLayoutId()));
        ButterKnife.bind(this);

        registerNetworkReceiver();
        initImmersionBar();
        // Runs before initWidget and initData, so the dialog, the context field and anything a
        // subclass creates here, such as the presenter in BaseMVPCompatActivity, are ready for
        // them.
        initLoadingDialog();
        initWidget(savedInstanceState);
        initData();

        ActivityStack.getInstance().pushActivity(this);
    }

    private View wrapInBaseLayout(int layoutResID) {
        // Inflates the base layout without a parent and attaches the subclass layout inside
        // base_activity_content; the returned root is the base layout.
        View rootView = LayoutInflater.from(this).inflate(R.layout.base_activity, null);
        ViewGroup baseContent = rootView.findViewById(R.id.base_activity_content);
        LayoutInflater.from(this).inflate(layoutResID, baseContent, true);
        return rootView;
    }

    private void registerNetworkReceiver() {
        networkReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
        receiverRegistered = true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        ActivityStack.getInstance().finishActivity(this);
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        if (receiverRegistered) {
            unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // 设置竖向(和安卓5.0以上的动画相同)
        return new DefaultVerticalAnimator();
    }

    /**
     *点击键盘外部隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, with the focused view possibly null, and the event is
        // always dispatched afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            /**
             * 点击空白位置 隐藏键盘
             */
            DebugUtil.hideSoftInputIfNeeded(ev, view, BaseCompatActivity.this);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 是否可以实现沉浸式
     */
    protected boolean isImmersionEnabled() {
        // On by default; BaseThemeActivity returns false so no ImmersionBar is created.
        return true;
    }

    /**
     * 初始化沉浸式
     */
    protected void initImmersionBar(){
        // Throwable is caught and logged under the CATCH_ERROR tag, so a status bar failure does
        // not abort onCreate.
        try {
            if(isImmersionEnabled()){
                immersionBar = ImmersionBar.with(this);
                immersionBar.statusBarColor(R.color.white)
                        .statusBarDarkFont(true, 0.2f)
                        .fitsSystemWindows(true)
                        .init();
            }
        } catch (Throwable e) {
            Logger.t("CATCH_ERROR").e(e.toString());
        }
    }

    protected void initLoadingDialog() {
        // Called from initContent; overrides must call super, because context, the dialog and
        // animationEnabled are set only here.
        context = this;
        loadingDialog = new LoadingDialog(this);
        animationEnabled = true;
    }

    protected void showLoadingDialog(String message) {
        // loadingDialog must already exist; a dialog already showing is dismissed first so the new
        // message appears with a fresh show.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    protected void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void startActivityWithAnim(Class<?> _class) {
        Intent intent = new Intent(this, _class);
        startActivity(intent);
        if (animationEnabled) {
            overridePendingTransition(R.anim.activity_start_zoom_in, R.anim.activity_start_zoom_out);
        }
    }

    public void startActivityWithIntent(Class<?> _class, Intent data) {
        // Changes the caller's Intent in place by replacing its target class; its extras are kept.
        data.setClass(this, _class);
        startActivity(data);
        if (animationEnabled) {
            overridePendingTransition(R.anim.activity_start_zoom_in, R.anim.activity_start_zoom_out);
        }
    }

    public void startActivityWithBundle(Class<?> _class, Bundle data) {
        Intent intent = new Intent();
        intent.setClass(this, _class);
        // A null Bundle starts the activity with no extras.
        if (data != null) {
            intent.putExtras(data);
        }
        startActivity(intent);
        if (animationEnabled) {
            overridePendingTransition(R.anim.activity_start_zoom_in, R.anim.activity_start_zoom_out);
        }
    }

    public void startActivityForResultWithBundle(Class<?> _class, Bundle data, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, _class);
        if (data != null) {
            intent.putExtras(data);
        }
        startActivityForResult(intent, requestCode);
        if (animationEnabled) {
            overridePendingTransition(R.anim.activity_start_zoom_in, R.anim.activity_start_zoom_out);
        }
    }

    @Override
    public void finish() {
        // The finish transition is applied right after super.finish, as overridePendingTransition
        // requires.
        super.finish();
        if (animationEnabled) {
            overridePendingTransition(R.anim.activity_finish_trans_in, R.anim.activity_finish_trans_out);
        }
    }

    /**
     * 返回键：栈内多于一个Fragment时出栈，否则退出页面(exitApp)
     */
    @Override
    public void onBackPressedSupport() {
        // Example: with two back-stack entries the top is popped, leaving one; with one or none,
        // exitApp runs and by default finishes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            exitApp();
        }
    }

    /**
     * 退出当前页面，子类可改为退出应用
     */
    public void exitApp() {
        finish();
    }

    /**
     * 释放addDisposable加入的订阅
     */
    protected void releaseResources() {
        // clear disposes current subscriptions but keeps the container usable, unlike the dispose
        // in onDestroy.
        disposables.clear();
    }

    protected void setAnimationEnabled(boolean enable) {
        animationEnabled = enable;
    }

    //抽象方法
    protected abstract void initWidget(Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract int getLayoutId();

    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each connectivity broadcast becomes one boolean from
            // NetworkUtils.isNetworkAvailable, passed to onNetworkStateChanged.
            if (context != null) {
                onNetworkStateChanged(NetworkUtils.isNetworkAvailable(context));
            }
        }
    }

    protected void onNetworkStateChanged(boolean isConnected) { }

    //app字体大小不随系统字体变化而变化
    @Override
    public Resources getResources() {
        // Each call pushes a default Configuration, whose font scale is 1, into the resources, so
        // text ignores the system font size setting.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration,resources.getDisplayMetrics());
        return resources;
    }
}
