/*
 * Plain holder of one API monitoring event, with public fields and no logic. The empty constructor
 * leaves every field at its default: null for the boxed and String fields, 0 for msgCode and false
 * for isRoot. The full constructor assigns its sixteen arguments to the fields of the same name.
 */
package app.report.sdk.db.entity;

/**
 * 接口监控记录（表 MONITOR_API_TABLE）
 */
public class MonitorApi {
    public Long id;
    public Long datetime;
    public int msgCode;
    public String msg;
    public String alias;
    public String appName;
    public String appVersion;
    public String phone;
    public String appChannel;
    public String brand;
    public String model;
    public String osType;
    public String osVersion;
    public String imei;
    public boolean isRoot;
    public String ext;

    public MonitorApi() {
    }

    /**
     * Arguments follow the field declaration order. Swapping two neighbouring String arguments,
     * such as brand and model, still compiles but fills the wrong fields.
     */
    public MonitorApi(Long id, Long datetime, int msgCode, String msg, String alias, String appName,
                      String appVersion, String phone, String appChannel, String brand, String model,
                      String osType, String osVersion, String imei, boolean isRoot, String ext) {
        this.id = id;
        this.datetime = datetime;
        this.msgCode = msgCode;
        this.msg = msg;
        this.alias = alias;
        this.appName = appName;
        this.appVersion = appVersion;
        this.phone = phone;
        this.appChannel = appChannel;
        this.brand = brand;
        this.model = model;
        this.osType = osType;
        this.osVersion = osVersion;
        this.imei = imei;
        this.isRoot = isRoot;
        this.ext = ext;
    }
}
