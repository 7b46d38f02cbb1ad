/*
 * Queues monitor records into local storage, from which MonitorReport's upload loop sends them.
 * sendSimple and sendMessage build a MonitorBusiness with message code 200 from the non-empty
 * arguments. enqueueRecord then fills in session, time, device and network fields on one
 * background thread and inserts the record. The boolean result only reports whether the record was
 * queued.
 */
package com.calvaria.monitorreport.sender;

import app.db.access.DatabaseManager;
import app.db.access.StoreRegistry;
import app.report.sdk.db.entity.MonitorBusiness;
import app.upload.DeviceUtils;

import com.calvaria.monitorreport.MonitorReport;

import android.os.Build;
import android.text.TextUtils;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/***
 * 监控直接发送类
 *
 * ReportSender.sendSimple("error","登陆超时");
 * ReportSender.sendSimple("http","服务器报错2000");
 *
 */
public class ReportSender {

    /**
     * A single thread runs the insert tasks one at a time in submission order.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static boolean sendMessage(String alias, String msg, String ext){
        MonitorBusiness record = new MonitorBusiness();
        // Empty or null arguments leave the record's field at its default.
        if (!TextUtils.isEmpty(alias)){
            record.alias = alias;
        }
        if (!TextUtils.isEmpty(msg)){
            record.msg = msg;
        }
        if (!TextUtils.isEmpty(ext)){
            record.ext = ext;
        }
        record.msgCode = 200;
        return enqueueRecord(record);
    }

    public static boolean enqueueRecord(MonitorBusiness record){
        // Returns false, with nothing queued, for a null record or while monitoring is disabled.
        if (null == record || !MonitorReport.getInstance().isEnabled())
            return false;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // These fields are read when the task runs, not when the caller queued it, so
                    // timestamp is the time of the insert attempt.
                    record.initId = MonitorReport.getInstance().getStartTime();
                    record.property = MonitorReport.getInstance().getProperty();
                    record.timestamp = new Date().getTime();
                    record.appVersion = DeviceUtils.getVersionName();
                    record.osVersion = Build.VERSION.RELEASE;
                    record.location = DeviceUtils.getLocation();
                    record.phone = MonitorReport.getInstance().getPhone();
                    // 网络状态
                    record.networkState = DeviceUtils.getNetworkType(MonitorReport.getInstance().getContext());
                    StoreRegistry.instance.entityStore.insert(record);
                } catch (Exception e){
                    e.printStackTrace();
                } finally {
                    // Runs after every insert attempt, whether it succeeded or threw.
                    DatabaseManager.instance.close();
                }
            }
        };
        executor.execute(runnable);
        // True means the task was submitted; a later insert failure is only printed and never
        // reaches the caller.
        return true;
    }

    public static boolean sendSimple(String alias, String msg) {
        return sendMessage(alias, msg, null);
    }

}
