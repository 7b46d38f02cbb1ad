package app.stat.internal.session;

/**
 * 统计SDK的全局配置
 *
 * Every record is sent as soon as it is made; nothing is kept locally, so the upload threshold is
 * one record and there is no refresh interval, local store or daily limit (0 = none).
 */
public class SessionConfig {
    public String appKey;
    public String deviceId;
    public String appChannel;
    public String processName;
    public String packageName;
    public String eventUrl;
    public String deviceUrl;

    /** A session ends once the app has stayed in the background this long (ms). */
    public long sessionTimeout = 30 * 1000;
    /**
     * One record per upload: each record goes out on its own.
     */
    public int uploadThreshold = 1;
    public long refreshInterval = 0;
    public int maxLocalStorage = 0;
    public int maxDailySend = 0;

    public boolean debug;

    /**
     * 只在主进程（进程名等于包名）里统计
     */
    public boolean isValid() {
        // Both names must be set; a null packageName or null processName is never valid.
        return packageName != null && packageName.equals(processName);
    }
}
