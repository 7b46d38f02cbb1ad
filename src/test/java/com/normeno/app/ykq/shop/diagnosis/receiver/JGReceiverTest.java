package com.normeno.app.ykq.shop.diagnosis.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.MainNewActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.login.LoginActivity;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.app.ykq.shop.diagnosis.widget.webview.YbmWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import cn.jpush.android.api.JPushInterface;
import standin.Collectors;
import standin.StandInServer;

import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.grantAllPermissions;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.logIn;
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
        push("ZHL0001", json);
    }

    private void push(String alias, String json) {
        server.module(Collectors.class).push(alias, JsonParser.parseString(json).getAsJsonObject());
    }

    private java.util.List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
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
        AppPreferences.getInstance().setLoggedIn(false);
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

    @Test
    public void openingANotificationLoggedInShowsThePushedPageWhichClearsTheNotifications() throws Exception {
        grantAllPermissions();
        logIn("single", "single123");
        AppPreferences.getInstance().setLoggedIn(true);
        ActivityController<MainNewActivity> main = Robolectric.buildActivity(MainNewActivity.class).setup();
        push("{\"alert\":\"new inquiry\",\"extras\":{\"action\":\"h5\",\"data\":\"http://127.0.0.1/inquiry/7\"}}");
        waitFor(() -> !notifications().isEmpty());

        notifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainNewActivity.class.getName(), next.getComponent().getClassName());
        main.newIntent(next);
        WebView page = ((YbmWebView) main.get().findViewById(R.id.wb_h5)).getWbH5();
        assertEquals("http://127.0.0.1/inquiry/7", shadowOf(page).getLastLoadedUrl());

        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "protocol://action/clear_notification");
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void theAliasIsTheStoreAfterLoginAndIsRemovedOnLogout() throws Exception {
        grantAllPermissions();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_zhl_login).performClick();
        ((TextView) login.findViewById(R.id.et_login_enterprise)).setText("SF1002");
        ((TextView) login.findViewById(R.id.et_login_name)).setText("single");
        ((TextView) login.findViewById(R.id.et_login_pwd)).setText("single123");
        ((CheckBox) login.findViewById(R.id.cb_service_checkBox)).setChecked(true);
        login.findViewById(R.id.tv_login_button).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainNewActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        push("ZS0003", "{\"alert\":\"new inquiry\"}");
        waitFor(() -> !notifications().isEmpty());
        assertEquals(1, notifications().size());

        Robolectric.buildActivity(LoginActivity.class).setup();
        push("ZS0003", "{\"alert\":\"after logout\"}");
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications().size());
    }
}
