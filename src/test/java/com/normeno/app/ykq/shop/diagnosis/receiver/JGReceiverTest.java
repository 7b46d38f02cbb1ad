package com.normeno.app.ykq.shop.diagnosis.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import cn.jpush.android.api.JPushInterface;
import standin.Collectors;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JGReceiverTest {
    private StandInServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        server = StandInServer.startForApp();
        app = RuntimeEnvironment.getApplication();
        JPushInterface.setAlias(app, 888, "ZHL0001");
    }

    @After
    public void stop() {
        JPushInterface.deleteAlias(app, 888);
        server.stop();
    }

    private void push(String json) {
        server.module(Collectors.class).push("ZHL0001", JsonParser.parseString(json).getAsJsonObject());
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void logUploadPushToTheAliasWritesTheLog() throws Exception {
        push("{\"message\":\"log\",\"extras\":{\"operation\":\"upload_trtc_log\",\"keyword\":\"room 42 log\"}}");
        File dir = new File(app.getExternalFilesDir(""), "log/tencent/liteav");
        waitFor(() -> dir.listFiles() != null && dir.listFiles().length > 0);

        String log = new String(Files.readAllBytes(dir.listFiles()[0].toPath()), "UTF-8");
        assertTrue(log, log.contains("room 42 log"));
    }

    @Test
    public void openingANotificationLoggedOutShowsTheLoginScreen() throws Exception {
        push("{\"alert\":\"new inquiry\",\"extras\":{\"action\":\"h5\",\"data\":\"inquiry\"}}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());

        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.normeno.app.ykq.shop.diagnosis.ui.activity.login.LoginActivity", next.getComponent().getClassName());
        assertEquals("{\"action\":\"h5\",\"data\":\"inquiry\"}", next.getStringExtra(JPushInterface.EXTRA_EXTRA));
    }
}
