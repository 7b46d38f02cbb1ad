/*
 * Sends tracking events to a monitoring sender (ReportSender) and an analytics tracker
 * (StatManager), and pushes the current user's profile to MonitorReport. report sends one event to
 * both targets. Each single-target method picks a plain call or an attribute-carrying call
 * depending on whether attributes is null.
 */
package com.normeno.app.ykq.shop.diagnosis.util;

import android.text.TextUtils;

import com.valtaza.analysis.core.StatManager;
import com.calvaria.monitorreport.MonitorReport;
import com.calvaria.monitorreport.sender.ReportSender;
import com.normeno.app.ykq.shop.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {
    /**
     * Sends to the monitor first, then to analytics, with the same event name and attributes.
     */
    public static void report(String eventName, JSONObject attributes) {
        reportToMonitor(eventName, attributes);
        reportToAnalytics(eventName, attributes);
    }

    /**
     * 埋点 监控
     *
     * @param eventName
     * @param attributes
     */
    public static void reportToMonitor(String eventName, JSONObject attributes) {
        if (null != attributes) {
            // The event name is passed as both of the first two arguments, and the attributes
            // travel as a JSON string; null attributes fall back to sendSimple.
            ReportSender.sendMessage(eventName, eventName, attributes.toString());
        } else {
            ReportSender.sendSimple(eventName, eventName);
        }
    }

    public static void reportToAnalytics(String eventName, JSONObject attributes) {
        if (null != attributes) {
            StatManager.getInstance().trackEvent(eventName, attributes);
        } else {
            StatManager.getInstance().trackEvent(eventName);
        }
    }

    /**
     * 上报用户信息
     */
    public static void reportUserInfo() {
        // Does nothing when no user is stored. The phone is set on MonitorReport only when it is
        // non-empty. The property object gets only the non-empty fields plus two flags.
        UserInfoBean user = AppPreferences.getInstance().getUserInfo();
        DrugStoreBean drugStoreBean = AppPreferences.getInstance().getDrugStoreInfo();
        if (user != null) {
            if (!TextUtils.isEmpty(user.getPhone())) {
                MonitorReport.getInstance().setPhone(user.getPhone());
            }
            JSONObject jsonObjectUserInfo = new JSONObject();
            try {
                if (!TextUtils.isEmpty(drugStoreBean.getDrugstoreName())) {
                    jsonObjectUserInfo.put("drugStoreName", drugStoreBean.getDrugstoreName());
                }
                if (!TextUtils.isEmpty(drugStoreBean.getOrganSign())) {
                    jsonObjectUserInfo.put("organSign", drugStoreBean.getOrganSign());
                }
                if (!TextUtils.isEmpty(user.getAccountId())) {
                    jsonObjectUserInfo.put("accountId", user.getAccountId());
                }
                if (!TextUtils.isEmpty(user.getPhone())) {
                    jsonObjectUserInfo.put("phone", user.getPhone());
                }
                // isOldUser is true when the account id is empty; for example, a user whose
                // accountId is empty gets isOldUser true.
                if (!TextUtils.isEmpty(user.getAccountId())) {
                    jsonObjectUserInfo.put("isOldUser", false);
                } else {
                    jsonObjectUserInfo.put("isOldUser", true);
                }
                // isOldUser1 depends on the user's own organSign field instead: true when it is
                // set, false when it is empty.
                if (TextUtils.isEmpty(user.organSign)) {
                    jsonObjectUserInfo.put("isOldUser1", false);
                } else {
                    jsonObjectUserInfo.put("isOldUser1", true);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Properties are set even if a put threw, holding whatever fields were added before
            // the exception.
            MonitorReport.getInstance().setProperty(jsonObjectUserInfo);
        }

    }
}
