/*
 * Handles the outcome of one batch upload run by LogUploadTask. The task reads the report url from
 * env, then calls onComplete or onError on its own thread. Because records is the list whose JSON
 * was sent, the delete in onComplete is handed exactly that batch, and onError only logs.
 */
package app.report.sdk;

import app.callback.ReportCallback;
import app.db.access.StoreRegistry;
import app.report.sdk.db.entity.MonitorBusiness;

import android.util.Log;

import java.util.List;

/**
 * 一批监控记录的上报结果：成功后把这批记录从数据库删除，失败时保留，等下一轮重发
 */
public class UploadCallback implements ReportCallback {

    public final AppEnv env;
    public final List<MonitorBusiness> records;

    public UploadCallback(AppEnv env, List<MonitorBusiness> records) {
        this.env = env;
        this.records = records;
    }

    @Override
    public void onComplete() {
        StoreRegistry.instance.entityStore.dao.deleteInTx(records);
        Log.i("MonitorReport", "uploaded and deleted " + records.size() + " records");
    }

    @Override
    public void onError(String errMsg) {
        Log.w("MonitorReport", "upload failed, " + records.size() + " records kept: " + errMsg);
    }
}
