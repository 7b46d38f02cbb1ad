/*
 * Plain holder of one business monitoring event, read and written column by column by
 * MonitorBusinessTableDao. id stays null until the DAO writes the new row id back after an insert.
 */
package app.report.sdk.db.entity;

/**
 * 业务监控记录：一条埋点事件，入库后等待分批上报（表 MONITOR_BUSINESS_TABLE）
 */
public class MonitorBusiness {
    public Long id;
    public int msgCode;
    public String msg;
    public String alias;
    public String ext;
    public String property;
    public String appVersion;
    public String osVersion;
    public String location;
    public String phone;
    public long initId;
    public long timestamp;
    public String networkState;

    public MonitorBusiness() {
    }

    public String getAlias() {
        return alias;
    }
}
