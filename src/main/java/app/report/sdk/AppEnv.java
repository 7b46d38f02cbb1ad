package app.report.sdk;

/**
 * 监控上报环境：上报地址
 *
 * The SDK carries no collector address of its own; the root comes from the system property
 * {@code diagnosis.server} (e.g. {@code http://127.0.0.1:1234/}). Without it there is no address
 * and nothing is uploaded, so the records stay in the database.
 */
public class AppEnv {

    public static final String SERVER_SETTING = "diagnosis.server";
    public static final String REPORT_PATH = "monitor/report";

    public static volatile AppEnv instance;

    /**
     * Created lazily, once. The volatile field and the second null check inside the lock keep two
     * threads from both building an instance.
     */
    public static AppEnv getInstance() {
        if (null == instance) {
            synchronized (AppEnv.class) {
                if (null == instance) {
                    instance = new AppEnv();
                }
            }
        }
        return instance;
    }

    /**
     * @return 批量上报地址，未配置时为 null
     */
    public String getReportUrl() {
        String server = System.getProperty(SERVER_SETTING);
        if (server == null || server.isEmpty()) {
            return null;
        }
        return (server.endsWith("/") ? server : server + "/") + REPORT_PATH;
    }
}
