/*
 * Static helpers that read the version, network and process details used by the monitoring
 * records. When the monitoring SDK's context, a system service or a lookup yields nothing, they
 * return an empty string, "NONE" or false instead of throwing.
 */
package app.upload;

import com.calvaria.monitorreport.MonitorReport;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

/**
 * 监控SDK用到的设备与进程信息
 */
public class DeviceUtils {

    /**
     * @return 应用版本名，取自监控SDK初始化时的上下文；未初始化时为空串
     */
    public static String getVersionName() {
        Context context = MonitorReport.getInstance().getContext();
        // Before the monitoring SDK has a context, the version is the empty string.
        if (context == null) {
            return "";
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The SDK has no location source of its own: the location is empty.
     */
    public static String getLocation() {
        return "";
    }

    /**
     * @return 当前网络类型名（如 WIFI、MOBILE），无网络时为 NONE
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network. A network that exists but
        // is not connected yet also gives NONE.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getTypeName();
    }

    /**
     * @return 进程号为 pid 的进程是否就是名为 procName 的进程（只在主进程里初始化）
     */
    public static boolean isProcessMatch(Context context, int pid, String procName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        // The first entry with this pid decides the result. For example, pid 1234 running as
        // app.demo:push checked against app.demo gives false, and so does a pid missing from the
        // list or a null procName.
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return procName != null && procName.equals(info.processName);
            }
        }
        return false;
    }
}
