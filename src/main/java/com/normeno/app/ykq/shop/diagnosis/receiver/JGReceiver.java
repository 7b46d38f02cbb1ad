/*
 * Receives push broadcasts, logs each one with its extras, and acts on two kinds of them. A custom
 * message whose JSON extra asks for a log upload starts that upload, and a tap on a notification
 * opens either the main screen or the login screen, depending on the stored login state. onReceive
 * picks the branch by comparing the intent action with fixed action strings, and bundleToString
 * only formats the extras for the debug log. Any exception while handling, including bad JSON in a
 * message extra, is caught and printed, so a broadcast cannot crash the process.
 */
package com.normeno.app.ykq.shop.diagnosis.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.calvaria.monitorreport.MonitorReport;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.MainNewActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.login.LoginActivity;
import com.normeno.lib.common.ActivityStack;
import com.normeno.lib.utils.LogUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送相关
 */
public class JGReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            String action = intent.getAction();
            // Every branch below needs both values, so intents with no extras or no action are
            // ignored without logging.
            if (bundle == null || action == null) {
                return;
            }

            Log.d(TAG, "[JGReceiver] onReceive - " + action + ", extras: " + bundleToString(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(action)) {
                LogUtils.log(TAG, "[JGReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
                Log.e(TAG, "[JGReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                String extra = bundle.getString("cn.jpush.android.EXTRA");
                if (!TextUtils.isEmpty(extra)) {
                    LogUtils.json(TAG, extra);
                    // A malformed extra throws JSONException here, which skips the operation
                    // dispatch and lands in the outer catch.
                    JSONObject jsonObject = new JSONObject(extra);
                    // optString yields an empty string when the key is absent, which falls through
                    // to the default case.
                    String operation = jsonObject.optString("operation");
                    switch (operation) {
                        case "upload_trtc_log": //推送日志
                            // The keyword is passed on as it is, and is an empty string when the
                            // message carries none.
                            MonitorReport.getInstance().initLog(context, jsonObject.optString("keyword"));
                            break;
                        default:
                            break;
                    }

                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(action)) {
                Log.e(TAG, "[JGReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.e(TAG, "[JGReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
                Log.e(TAG, "[JGReceiver] 用户点击打开了通知");
                // Login state comes from AppPreferences.isLoggedIn, which may go by the saved
                // token rather than the isLogin flag.
                if (AppPreferences.getInstance().isLoggedIn()) {
                    //打开自定义的Activity
                    ActivityStack.getInstance().finishAllExcept(MainNewActivity.class);
                    Intent i = new Intent(context, MainNewActivity.class);
                    i.putExtras(bundle);
                    // NEW_TASK is required because a receiver context is not an activity;
                    // CLEAR_TOP reuses an existing instance of the target and drops anything above
                    // it.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                } else {
                    Intent i = new Intent(context, LoginActivity.class);
                    i.putExtras(bundle);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(action)) {
                LogUtils.log(TAG, "[JGReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(action)) {
                // This is read from the intent with false as the default, so a missing flag is
                // logged as disconnected.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w(TAG, "[JGReceiver]" + action + " connected state change to " + connected);

            } else {
                Log.d(TAG, "[JGReceiver] Unhandled intent - " + action);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 打印所有的 intent extra 数据
    private static String bundleToString(Bundle bundle) {
        // Each key becomes a line that starts with a newline, and the known typed keys are read
        // with their own getter. The extra JSON is expanded into one line per field, so
        // {"operation":"a","keyword":"b"} adds two lines ending "[operation - a]" and "[keyword -
        // b]".
        StringBuilder sb = new StringBuilder();

        for (String key : bundle.keySet()) {
            switch (key) {
                case "cn.jpush.android.NOTIFICATION_ID":
                    sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
                    break;
                case "cn.jpush.android.CONNECTION_CHANGE":
                    sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
                    break;
                case "cn.jpush.android.EXTRA":
                    if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                        LogUtils.log(TAG, "This message has no Extra data");
                        // An empty extra adds nothing to the output, and continue moves on to the
                        // next key.
                        continue;
                    }

                    try {
                        JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                        Iterator<String> it = json.keys();

                        while (it.hasNext()) {
                            String myKey = it.next();
                            sb.append("\nkey:" + key + ", value: [" +
                                    myKey + " - " + json.optString(myKey) + "]");
                        }
                    } catch (JSONException e) {
                        // Malformed extra JSON is logged, the lines already appended for its
                        // fields are kept, and the loop goes on with the remaining keys.
                        LogUtils.log(TAG, "Get message extra JSON error!");
                    }
                    break;
                default:
                    sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }
}
