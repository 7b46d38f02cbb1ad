/*
 * Holds the process-wide monitoring settings and runs a repeating loop that uploads stored monitor
 * records. getInstance lazily creates one shared instance. init checks that the current process is
 * the application's main process, stores the context for the database layer, and schedules
 * reportRunnable on a Handler. On each run with a connected network, the runnable reads up to
 * batchSize MonitorBusiness rows and turns each into a JSON object with a nested appInfo block. It
 * hands the serialized array and the records to LogUploadTask on a new thread, then reschedules
 * itself after interval milliseconds. Setters return this so configuration calls can be chained.
 */
package com.calvaria.monitorreport;

import app.report.sdk.AppEnv;
import app.report.sdk.UploadCallback;
import app.db.access.DatabaseManager;
import app.db.access.EntityStore;
import app.db.access.StoreRegistry;
import app.report.sdk.db.entity.MonitorBusiness;
import app.report.sdk.log.FileLogger;
import app.upload.DeviceUtils;
import app.upload.LogUploadTask;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * descriptions: 监控上报SDK初始化类
 *
 */
public class MonitorReport {

    public static String TAG = "MonitorReport";

    public Context context;
    /**
     * Volatile is what makes the double-checked locking in getInstance correct; without it another
     * thread could see a reference to a partly constructed object.
     */
    public static volatile MonitorReport instance;
    public Handler handler;
    /**
     * Upper bound on rows read and sent per cycle, so a large backlog drains at 50 rows every
     * interval.
     */
    public int batchSize = 50;//分批次上传发送

    public String appName = "appname";
    public String appChannel = "appChannel";//APP渠道

    /**
     * Set to the current time by init and copied by ReportSender into each record's initId, so all
     * records queued after one init share the same value.
     */
    public long startTime = 0L;
    /**
     * ReportSender.enqueueRecord returns false and stores nothing while this is false.
     */
    public boolean enabled = false;
    public String phone = "phone";

    public String property = "";//业务扩展字段
    /**
     * Milliseconds; used both as the delay before the first run after init and as the gap between
     * later runs.
     */
    public int interval = 30 * 1000;//默认的轮训间隔 30 秒

    public Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            AppEnv env = AppEnv.getInstance();

            // 无网络处理
            ConnectivityManager connectivityManager = (ConnectivityManager) MonitorReport.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo;
            // activeNetworkInfo is assigned inside the condition so it is only dereferenced after
            // the null checks before it have passed.
            boolean isOnLine = connectivityManager != null
                    && (activeNetworkInfo = connectivityManager.getActiveNetworkInfo()) != null
                    && activeNetworkInfo.isConnected()
                    && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
            if (isOnLine) { // 有网络
                EntityStore store = StoreRegistry.instance.entityStore;
                int limit = MonitorReport.getInstance().getBatchSize();
                // Takes the first limit rows in the store's default order; the same list object
                // later goes to the callback, so it covers exactly the rows that were serialized.
                List<MonitorBusiness> records = store.session.queryBuilder(store.entityClass).limit(limit).list();
                if (null != records && records.size() != 0) {
                    JSONArray bodyArray = new JSONArray();
                    for (MonitorBusiness item : records) {
                        if (null == item) continue;
                        JSONObject rootObject = new JSONObject();
                        try {
                            rootObject.put("msgCode", item.msgCode);
                            rootObject.put("msg", item.msg);
                            rootObject.put("phone", item.phone);
                            rootObject.put("timestamp", item.timestamp);


                            // timestamp is epoch milliseconds; the readable "time" field is
                            // rendered in the device's default time zone with millisecond
                            // precision.
                            Date dt = new Date(item.timestamp);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                            String date = sdf.format(dt);
                            rootObject.put("time", date);
                            rootObject.put("alias", item.getAlias());
                            rootObject.put("initId", item.initId);
                            rootObject.put("ext", item.ext);
                            rootObject.put("property", item.property);

                            JSONObject appInfoJson = new JSONObject();
                            appInfoJson.put("appName", MonitorReport.getInstance().getAppName());
                            appInfoJson.put("appChannel", MonitorReport.getInstance().getAppChannel());
                            appInfoJson.put("appVersion", item.appVersion);
                            appInfoJson.put("osType", "Android");
                            appInfoJson.put("osVersion", item.osVersion);
                            appInfoJson.put("brand", Build.BRAND);
                            appInfoJson.put("model", Build.MODEL);
                            appInfoJson.put("networkState", item.networkState);
                            rootObject.put("appInfo", appInfoJson);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        bodyArray.put(rootObject);
                    } // for
                    String content = bodyArray.toString();

                    // 上报数据回调
                    UploadCallback callback = new UploadCallback(env, records);
                    LogUploadTask task = new LogUploadTask(content, callback);
                    // The upload runs on its own thread so network I/O does not block the
                    // handler's thread.
                    Thread thread = new Thread(task);
                    thread.start();
                }
            }
            // Reschedules whether or not the device was online or anything was sent, so the loop
            // keeps going every interval once init has started it.
            getHandler(MonitorReport.this).postDelayed(
                    getReportRunnable(MonitorReport.this),
                    getInterval(MonitorReport.this));
        }
    };

    // 使用双重检查机制的懒汉单例
    public static MonitorReport getInstance() {
        // The outer check skips locking once the instance exists; the inner check under the lock
        // stops two racing threads from each creating one.
        if (null == MonitorReport.instance) {
            synchronized (MonitorReport.class) {
                if (null == MonitorReport.instance) {
                    MonitorReport.instance = new MonitorReport();
                }
            }
        }
        return MonitorReport.instance;
    }

    public void init(Context context) {
        // init匹配失败,程序直接返回
        try {
            String processName = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), 0).processName;
            int pidMine = android.os.Process.myPid();
            // In any other process of the app this returns early, before context or handler are
            // set, so no polling starts there.
            boolean match = DeviceUtils.isProcessMatch(context, pidMine, processName);
            if(!match){
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        // The context must be in place before the first run, because the runnable and ReportSender
        // read it through getContext.
        this.context = context;

        // 数据库上下文
        DatabaseManager.instance.context = context;
        if (null == handler) {
            handler = new Handler();
        }
        // A repeated init restarts the one polling chain rather than adding another.
        handler.removeCallbacks(reportRunnable);
        // With the default interval the first upload attempt happens 30000 ms after init.
        handler.postDelayed(reportRunnable, interval);
        startTime = System.currentTimeMillis();
    }

    /**
     * Writes echo to a fixed log directory under the app's external files area; nothing is written
     * when that storage is unavailable.
     */
    public void initLog(Context context, String echo){
        //getExternalFilesDir(),比如：/mnt/sdcard/Android/data/包名/files/目录（卸载删除）
        // Without external storage there is nowhere to write.
        File filesDir = context.getExternalFilesDir("");
        if (filesDir == null) {
            return;
        }
        String rootdir = filesDir.getAbsolutePath()+ File.separator+"log"+
                File.separator+"tencent"
                + File.separator + "liteav";
        writeLog(rootdir, echo);
    }

    private void writeLog(String dirPath, String echo) {
        // Null or empty text and an empty path are both ignored rather than passed to FileLogger.
        if (TextUtils.isEmpty(echo)) {
            return;
        }
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }
        FileLogger.write(dirPath, echo);
    }

    public MonitorReport setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    /**
     * 设置业务扩展信息JSON格式
     *
     * @return
     */
    public MonitorReport setProperty(JSONObject jsonObject) {
        // A null argument leaves the previous property in place; otherwise the JSON text is copied
        // into every record queued afterwards.
        if (null != jsonObject) {
            this.property = jsonObject.toString();
        }
        return this;
    }

    public MonitorReport setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public MonitorReport setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Context getContext() {
        return context;
    }

    public String getAppName() {
        return appName;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Static accessors that take the instance are what the anonymous runnable uses to reach its
     * enclosing object's handler, runnable and interval.
     */
    public static int getInterval(MonitorReport report) {
        return report.interval;
    }

    public static Handler getHandler(MonitorReport report) {
        return report.handler;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public static Runnable getReportRunnable(MonitorReport report) {
        return report.reportRunnable;
    }

    public String getProperty() {
        return property;
    }

    public int getBatchSize() {
        return batchSize;
    }
}
