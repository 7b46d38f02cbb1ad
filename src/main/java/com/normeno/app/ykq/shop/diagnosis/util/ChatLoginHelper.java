/*
 * Sets up the Hyphenate chat SDK through EaseUI and logs the drugstore's chat account in and out.
 * initEaseUI configures the client with auto-login on. loginChat reads the stored drugstore
 * credentials from AppPreferences and logs in asynchronously. Its callback reports success or
 * failure to the monitor through EventReporter, and on failure it also posts an RxBus event so
 * that subscribers elsewhere can react.
 */
package com.normeno.app.ykq.shop.diagnosis.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseUI;
import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;
import com.normeno.lib.utils.LogUtils;
import com.normeno.lib.rxbus.RxBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 环信登录工具类
 */
public class ChatLoginHelper {

    /**
     * 初始化聊天
     *
     * @param context
     */
    public static void initEaseUI(Context context) {
        // Auto-login is enabled here, so an earlier session can make isLoggedInBefore return true,
        // and loginChat then skips its own login.
        EMOptions options = new EMOptions();
        // 添加好友时需要验证
        options.setAcceptInvitationAlways(false);
        // 设置是否自动上传消息附件
        options.setAutoTransferMessageAttachments(true);
        // 设置是否自动下载附件类消息的缩略图
        options.setAutoDownloadThumbnail(true);
        //设置是否自动登录，true 为自动登录
        options.setAutoLogin(true);
        // Debug mode is switched off only when init returns true; when init returns false the
        // client is left as it is.
        if (EaseUI.getInstance().init(context, options)) {
            //关闭调试模式
            EMClient.getInstance().setDebugMode(false);
        }
    }

    /**
     * Logs in only when there is no earlier session and the stored drugstore has both a chat user
     * id and a password. A null drugstore or an empty id or password makes the call do nothing,
     * and no event is reported.
     */
    public static void loginChat() {
        if (EMClient.getInstance().isLoggedInBefore()) {
            return;
        }
        DrugStoreBean drugStoreInfo = AppPreferences.getInstance().getDrugStoreInfo();
        if (drugStoreInfo != null) {
            final String emid = drugStoreInfo.getEaseMoUserId();
            final String empassword = drugStoreInfo.getEaseMoUserPassword();
            //账号密码都不为空时登录环信
            if (!TextUtils.isEmpty(emid) && !TextUtils.isEmpty(empassword)) {
                // The login completes through the callback. emid is captured as final so that both
                // callbacks can put it in their report.
                EMClient.getInstance().login(emid, empassword, new EMCallBack() {//回调
                    @Override
                    public void onSuccess() {
                        // Conversations are loaded right after a successful login, so later
                        // conversation queries can see them.
                        EMClient.getInstance().chatManager().loadAllConversations();
                        LogUtils.log("登录聊天服务器成功！");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("alias", "环信登录成功");
                            jsonObject.put("emid", emid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // The report is sent in finally, so the event goes out even if
                            // building the JSON threw, possibly with fewer fields.
                            EventReporter.reportToMonitor("em_login_success", jsonObject);
                        }
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("alias", "环信登录失败");
                            jsonObject.put("emid", emid);
                            jsonObject.put("code", code);
                            jsonObject.put("message", message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            EventReporter.reportToMonitor("em_login_fail", jsonObject);
                            // Alongside the failure report, an RxBus event with code 10010 is
                            // posted carrying a bundle with code 300. Subscribers are told of the
                            // failure even if one of the puts above threw.
                            Bundle bundle = new Bundle();
                            bundle.putInt("code", 300);
                            RxBus.getInstance().postWithCode(10010, bundle);
                        }
                        LogUtils.log("登录聊天服务器失败！" + " code:" + code + ",message:" + message);
                    }


                });
            }

        }
    }

    /**
     * 登出
     */
    public static void logoutChat() {
        // Logs out with false as the first argument. All three callbacks are empty, so the outcome
        // is neither reported nor logged.
        EMClient.getInstance().logout(false, new EMCallBack() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }
}
