/*
 * Configures Bugly crash reporting and attaches user details to reports. init builds a
 * UserStrategy and limits uploading to the main process. It redirects uploads when a server system
 * property is set. It installs a crash callback that adds the employee id and phone at crash time.
 * Once the strategy is complete it starts Bugly and stores user data from the saved user.
 */
package com.normeno.app.ykq.shop.diagnosis.util;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.normeno.app.ykq.shop.diagnosis.api.ApiUrl;
import com.normeno.app.ykq.shop.diagnosis.bean.UserInfoBean;
import com.normeno.lib.utils.DebugUtil;
import com.normeno.lib.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>
 * 异常上报工具类
 */
public class CrashReportHelper {

    /**
     * 上报信息
     *
     * @param context
     */
    public static void init(Context context) {

        CrashReport.setIsDevelopmentDevice(context, false);
        //获取Context
        Context appContext = context.getApplicationContext();
        // 获取当前包名
        String packageName = appContext.getPackageName();

        String processName = DebugUtil.getProcessName();
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(appContext);
        // Only the process whose name equals the package name uploads, so a secondary process such
        // as package:remote does not. If the process name cannot be read and is null, the current
        // process uploads as well.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));

        // 设置 diagnosis.server 时，崩溃报告发往该服务器的收集端
        String server = System.getProperty(ApiUrl.SERVER_SETTING);
        if (server != null) {
            CrashReport.setServerUrl(server + (server.endsWith("/") ? "" : "/") + "bugly/upload");
        }

        // userInfo is read once here, so the crash callback reports the user stored at init time,
        // while its logged-in check is made at crash time.
        final UserInfoBean userInfo = AppPreferences.getInstance().getUserInfo();
        //设置CrashHandle回调
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                          String errorMessage, String errorStack) {
                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                // Fields are added only while logged in. employeeId comes from the account id, or
                // else from employeeId. phone comes from the user, or else from employeeDto when
                // there is no account id. If neither applies, an empty map is returned and no
                // extra fields are added.
                if (AppPreferences.getInstance().isLoggedIn() && userInfo != null) {
                    if (!TextUtils.isEmpty(userInfo.getAccountId())) {
                        map.put("employeeId", userInfo.getAccountId());
                    } else if (!TextUtils.isEmpty(userInfo.employeeId)) {
                        map.put("employeeId", userInfo.employeeId);
                    }

                    if (!TextUtils.isEmpty(userInfo.getPhone())) {
                        map.put("phone", userInfo.getPhone());
                    } else {
                        if (TextUtils.isEmpty(userInfo.getAccountId()) && userInfo.employeeDto != null && !TextUtils.isEmpty(userInfo.employeeDto.phone)) {
                            map.put("phone", userInfo.employeeDto.phone);
                        }
                    }
                }
                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    // Each crash carries the UTF-8 bytes of the fixed text Extra data. as its
                    // extra data; if encoding throws, null is returned.
                    return "Extra data.".getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        });

        // 设置发布版本
        strategy.setAppVersion(DebugUtil.getPackageInfo(appContext).versionName);

        // 设置包名
        strategy.setAppPackageName("com.normeno.app.ykq.shop.diagnosis");
        // 设置延时上传
        strategy.setAppReportDelay(10 * 1000);
        // Bugly reads the strategy when it starts, so it starts only once the strategy is complete.
        CrashReport.initCrashReport(appContext, "YOUR_BUGLY_APP_ID",false, strategy);

        // User data is set only when a user is stored. An empty nickname or phone is written as an
        // empty string, so the loginName and phone keys are present in this branch.
        if (null != userInfo) {
            CrashReport.putUserData(appContext, "detailId", StringUtils.isEmpty(AppPreferences.getInstance().getDrugStoreInfo
                    ().getOrganSign()) ? "" : AppPreferences
                    .getInstance().getDrugStoreInfo
                            ().getOrganSign());
            if (!TextUtils.isEmpty(userInfo.getNickName())) {
                CrashReport.putUserData(appContext, "loginName", userInfo.getNickName());
            } else {
                CrashReport.putUserData(appContext, "loginName", "");
            }
            if (!TextUtils.isEmpty(userInfo.getPhone())) {
                CrashReport.putUserData(appContext, "phone", userInfo.getPhone());
            } else {
                CrashReport.putUserData(appContext, "phone", "");
            }
            CrashReport.setUserId(userInfo.getAccountId());
        }
    }


}
