/*
 * Prepares the shared statistics state and must run before any record is built. It opens the
 * preferences that Storage writes to, fills deviceId from DeviceInfo.getUuid, turns debug logging
 * on only for a debuggable app, and hands the config to JsonBuilder.
 */
package app.stat.internal.util;

import app.session.JsonBuilder;
import app.stat.internal.session.SessionConfig;
import app.util.Logger;
import app.util.Storage;

import com.valtaza.analysis.device.DeviceInfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 会话的基本参数：本地存储、设备id、调试开关
 */
public class SessionUtils {

    public static void initSession(Context context, SessionConfig config) {
        Storage.instance.preferences = context.getSharedPreferences("valtaza_stat", Context.MODE_PRIVATE);
        config.deviceId = DeviceInfo.getUuid(context);
        config.debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Logger.enabled = config.debug;
        JsonBuilder.instance.config = config;
    }
}
