/*
 * Process-wide entry point for analytics. init records the current process name and package in the
 * shared SessionConfig, merges the app key, channel and upload URLs from a StatConfig, and starts
 * the SessionUploader once key and channel are both present. setUserId and trackEvent then hand
 * records to the same uploader with a numeric type code and a shallow copy of the extra JSON. The
 * initialized flag stops setup from repeating after a successful init.
 */
package com.valtaza.analysis.core;

import app.stat.internal.session.SessionConfig;
import app.stat.internal.session.SessionUploader;
import app.util.Logger;
import app.stat.internal.util.SessionUtils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1.初始化统计配置，上报用户标识和事件
 * <p>
 * 2.打印相关的日志
 * <p>
 */

public class StatManager {

    /**
     * Eagerly created shared instance, returned by getInstance.
     */
    public static final StatManager INSTANCE = new StatManager();

    // 全局配置
    public SessionConfig config = new SessionConfig();

    // 是否已经初始化
    public boolean initialized;


    // 数据上传的类
    public SessionUploader uploader;

    {
        // Field initializers and this block run in textual order, so the uploader receives the
        // already-created config object that init later fills in.
        uploader = new SessionUploader(config);
    }

    // 关于配置信息的日志打印
    private void logConfig() {
        // Returns before building the string when logging is off, so the summary costs nothing in
        // that case.
        if (!Logger.enabled) {
            return;
        }

        final StringBuilder logContent = new StringBuilder();
        logContent.append("Valtaza 初始化完成").append("\n")
                .append("appKey = ").append(config.appKey).append("\n")
                .append("did = ").append(config.deviceId).append("\n")
                .append("appChannel = ").append(config.appChannel).append("\n")
                .append("session过期时长 = ").append(config.sessionTimeout).append("\n")
                .append("本地数据上传阈值 = ").append(config.uploadThreshold).append("\n")
                .append("刷新间隔时长 = ").append(config.refreshInterval).append("\n")
                .append("本地最大存储数量 = ").append(config.maxLocalStorage).append("\n")
                .append("每日最大发送数量 = ").append(config.maxDailySend).append("\n")
                .append("是否开启debug = ").append(config.debug);
        Logger.info("com.valtaza.analysis.stat.ValtaZaSDK", logContent.toString());
    }

    public static StatManager getInstance() {
        return INSTANCE;
    }

    /**
     * 提供内部类初始化数据的入口
     *
     * @param context        上下文
     * @param valtaZaStatConfig 自定义的初始化信息
     */
    public void init(Context context, StatConfig valtaZaStatConfig) {
        if (context == null) {
            Logger.warn("com.valtaza.analysis.stat.ValtaZaSDK", "初始化错误，init(context), context = null");
            return;
        }

        // 初始化进程名称和包名
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this process's name by matching its pid against the running processes; it stays
        // empty if there is no match or the lookup throws.
        int myPid = android.os.Process.myPid();
        String processName = "";
        try {
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == myPid) {
                        processName = info.processName;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("com.valtaza.analysis.util.ActivityServicesUtil", "获取进程名称出错。", e);
        }
        config.processName = processName;
        config.packageName = context.getPackageName();
        // The check runs after the process and package names are set, and init returns silently if
        // it fails.
        if (!config.isValid()) {
            return;
        }
        try {
            // Calls after a successful init do nothing. A call that stops early for missing URLs,
            // key or channel leaves the flag false, so the next call runs initSession again.
            if (!initialized) {
                // 基本的参数信息
                SessionUtils.initSession(context, config);

                // 初始化各个参数信息
                if (valtaZaStatConfig != null) {
                    // Null fields in the StatConfig leave the existing config values unchanged.
                    if (valtaZaStatConfig.appKey != null) {
                        config.appKey = valtaZaStatConfig.appKey;
                    }
                    if (valtaZaStatConfig.appChannel != null) {
                        config.appChannel = valtaZaStatConfig.appChannel;
                    }
                    // Both URLs are required; a missing one aborts init before the uploader
                    // starts, though the key and channel above have already been copied.
                    if (valtaZaStatConfig.deviceUrl == null) {
                        Logger.warn("com.valtaza.analysis.stat.ValtaZaSDK", "请检查埋点上传url或者设备信息上传url");
                        return;
                    }
                    if (valtaZaStatConfig.eventUrl == null) {
                        Logger.warn("com.valtaza.analysis.stat.ValtaZaSDK", "请检查埋点上传url或者设备信息上传url");
                        return;
                    }
                    // When no StatConfig is passed, this block is skipped and the URLs keep
                    // whatever the config already holds.
                    config.eventUrl = valtaZaStatConfig.eventUrl;
                    config.deviceUrl = valtaZaStatConfig.deviceUrl;
                }

                // The uploader starts and initialized becomes true only when both key and channel
                // are non-empty.
                if (TextUtils.isEmpty(config.appKey) || TextUtils.isEmpty(config.appChannel)) {
                    Logger.warn("com.valtaza.analysis.stat.ValtaZaSDK", "请检查appKey和appChannel，缺少appKey和appChannelXYYIO将法统计数据。");
                } else {
                    // 启动数据上传
                    uploader.start(context);

                    initialized = true;
                    // 关于配置信息的日志打印
                    logConfig();
                }

            }
        } catch (Exception e) {
            Logger.error("com.valtaza.analysis.stat.ValtaZaSDK", "全局捕捉初始化报错", e);
        }

    }

    /**
     * Shallow copy: top-level keys are copied, so later changes to those keys in the caller's
     * object do not reach the sent record, while nested objects are still shared. A null input
     * gives an empty object.
     */
    private JSONObject cloneJson(JSONObject from) {
        JSONObject to = new JSONObject();
        if (null == from) {
            return to;
        }
        // names() returns null for an object with no keys, which leaves the copy empty.
        JSONArray keys = from.names();
        if (null != keys) {
            for (int k = 0; k < keys.length(); ++k) {
                try {
                    String key = keys.optString(k);
                    to.put(key, from.opt(key));
                } catch (JSONException e) {
                    Logger.error("com.valtaza.analysis.stat.ValtaZaSDK", "jsonClone JSONException", e);
                }
            }
        }
        return to;
    }

    /**
     * Delegates with a null extra, which cloneJson turns into an empty object.
     */
    public void trackEvent(String event) {
        this.trackEvent(event, null);
    }

    /**
     * An empty uid only logs a warning and is still sent, unlike trackEvent, which returns early
     * on an empty name.
     */
    public void setUserId(String uid, JSONObject extra) {
        if (TextUtils.isEmpty(uid)) {
            Logger.warn("com.valtaza.analysis.stat.ValtaZaSDK", "标识用户传入空的uid是错误的。");
        }
        // 2：用户标识
        uploader.send(2, uid, cloneJson(extra));
    }

    /**
     * Type code 4 marks an event, where setUserId uses 2 for a user identity.
     */
    public void trackEvent(String event, JSONObject extra) {
        if (TextUtils.isEmpty(event)) {
            Logger.warn("com.valtaza.analysis.stat.ValtaZaSDK", "事件名称传入空的event是错误的。");
            return;
        }
        // 4：事件
        uploader.send(4, event, cloneJson(extra));
    }

}
