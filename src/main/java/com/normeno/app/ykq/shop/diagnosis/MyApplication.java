/*
 * Sets up the app process once at start and holds the static instance that other classes reach
 * through getInstance and the context getters. onCreate stores the instance first. It then sets up
 * logging, utilities, the foreground tracker, the chat UI (main process only), push, monitor
 * reporting and statistics, in that order. ForegroundTracker counts started activities so that
 * isAppInForeground can answer from that count alone.
 */
package com.normeno.app.ykq.shop.diagnosis;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.calvaria.monitorreport.MonitorReport;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.app.ykq.shop.diagnosis.util.ChatLoginHelper;
import com.normeno.lib.utils.AppUtils;
import com.normeno.lib.utils.DebugUtil;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.valtaza.analysis.core.StatConfig;
import com.valtaza.analysis.core.StatManager;

/**
 * 应用入口：持有全局实例，初始化各组件，跟踪前后台
 */
public class MyApplication extends Application {

    /**
     * This is null until onCreate runs, so all three static getters return null before then.
     */
    private static MyApplication instance;

    /** 已启动(onStart)未停止的Activity数 */
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        // AppPreferences和ApiUrl的静态初始化依赖该实例，必须最先设置
        instance = this;
        Logger.addLogAdapter(new AndroidLogAdapter());
        AppUtils.init(this);
        // The tracker is registered before any activity can start, so the count begins at zero and
        // sees every start.
        registerActivityLifecycleCallbacks(new ForegroundTracker());
        // 环信只在主进程初始化
        String processName = DebugUtil.getProcessName();
        // A null process name is treated as the main process, so the chat UI still starts when the
        // name can't be read.
        if (processName == null || processName.equals(getPackageName())) {
            ChatLoginHelper.initEaseUI(this);
        }
        // Push debug logging is switched off before init runs.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        // 监控上报：事件入库后每30秒分批上报（init 里 new Handler，须在主线程）
        MonitorReport.getInstance().setAppName(getString(R.string.app_name)).setEnabled(true).init(this);
        // 统计：页面、前后台、会话和事件；地址相对于 diagnosis.server 设置的服务器
        StatManager.getInstance().init(this, new StatConfig.ConfigBuilder()
                .setAppKey(getPackageName()).setAppChannel("official")
                .setEventUrl("stat/event").setDeviceUrl("stat/device").build());
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * 平板(大屏)模式
     */
    public static boolean isTablet() {
        return DebugUtil.isPad();
    }

    /**
     * 宜块钱账号登录：首页只显示宜块钱网页
     */
    public static boolean isLoggedIn() {
        // Both checks read the same preferences instance; a logged-in user with any other
        // loginType gets false.
        return AppPreferences.getInstance().isLoggedIn()
                && AppPreferences.getInstance().getUserInfo().loginType == 2;
    }

    public boolean isAppInForeground() {
        // Above zero means at least one activity is between onStart and onStop.
        return startedActivities > 0;
    }

    private class ForegroundTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            // Lifecycle callbacks arrive on the main thread, so this counter is only ever touched
            // there.
            startedActivities++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Each stop pairs with an earlier start, so the count drops back to zero once every
            // started activity has stopped.
            startedActivities--;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
