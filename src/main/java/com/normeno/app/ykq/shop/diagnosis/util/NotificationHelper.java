/*
 * Posts a system notification for an incoming chat message; tapping it opens ChatActivity with the
 * sender's chat id and the inquiry id. It also checks whether the app may show notifications. On
 * Android 8.0 and later, a high-importance silent channel is created and the notification is built
 * against it. Older versions use NotificationCompat with the sound cleared. The static requestCode
 * gives each notification its own PendingIntent and notification id.
 */
package com.normeno.app.ykq.shop.diagnosis.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.hyphenate.chat.EMMessage;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.im.ChatActivity;

/**
 * 通知工具类
 */
public class NotificationHelper {

    /**
     * Starts at 0, is shared by all calls, and is incremented on every showMessageNotification
     * call.
     */
    public static int requestCode;

    /**
     * 查看是否开启后台通知
     */
    @SuppressLint("NewApi")
    public static boolean isNotificationEnabled(Context context) {

        // Reflects the user's app-level notification setting; when it is false, posted
        // notifications are not shown.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 展示消息通知
     * @param context
     * @param message
     */
    @TargetApi(26)
    public static void showMessageNotification(Context context,EMMessage message){
        NotificationChannel channel = null;
        Notification notification = null;
        /** Default notification channel for the app. */
        final String DEFAULT_CHANNEL_ID = "com.normeno.app.ykq.shop.diagnosis";
        final String DEFAULT_CHANNEL_NAME = "消息";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel's sound is cleared so that message notifications are silent. The channel
            // is registered just before notify further down.
            channel = new NotificationChannel(DEFAULT_CHANNEL_ID, DEFAULT_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(false);
            channel.setSound(null, null);
        }

        message.getStringAttribute("em_apns_ext", "");
        // inquiryId defaults to an empty string when the attribute is missing, and is passed to
        // ChatActivity under the key orderNo.
        String inquiryId = message.getStringAttribute("inquiryId", "");

        String easemobId=message.getFrom();

        Intent intent = new Intent(context, ChatActivity.class);
        // NEW_TASK allows starting the activity from a context that need not be an activity.
        // CLEAR_TOP brings an existing ChatActivity forward and closes the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle b = new Bundle();
        b.putString("easemobId", easemobId);
        b.putString("orderNo",inquiryId);
        intent.putExtras(b);

        // A distinct request code per call keeps the PendingIntents apart. With equal codes,
        // FLAG_UPDATE_CURRENT would reuse one PendingIntent and replace the extras of earlier
        // notifications. The post-increment passes the old value, for example 0, and leaves
        // requestCode at 1.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,requestCode++ , intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(context, DEFAULT_CHANNEL_ID)
                    .setContentTitle("您有一条新消息,请及时处理！")
                    .setContentText("")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setColor(Color.parseColor("#FEDA26"))
                    .setTicker("灵芝问诊")
                    .setAutoCancel(true)//点击后取消
                    .build();
        } else {
            notification = new NotificationCompat.Builder(context)
                    .setContentTitle("您有一条新消息,请及时处理！")
                    .setContentText("")
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setColor(Color.parseColor("#FEDA26"))
                    .setTicker("灵芝问诊")
                    .setAutoCancel(true)
                    .setSound(null)
                    .build();
        }

        // Tapping the notification fires pendingIntent, and setAutoCancel then removes the
        // notification.
        notification.contentIntent=pendingIntent;
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(channel);
        }
        // The notification id is the already-incremented requestCode, for example 1 after the
        // first call, so each message appears as a separate entry rather than replacing the last
        // one.
        notificationManager.notify(requestCode, notification);
    }

}
