package com.calvaria.monitorreport;

import android.app.Application;
import android.os.Looper;

import com.calvaria.monitorreport.sender.ReportSender;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.db.access.DatabaseManager;
import app.db.access.StoreRegistry;
import standin.Collectors;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MonitorReportTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.startForApp();
        Application app = RuntimeEnvironment.getApplication();
        // a fresh SDK and database for this test's application
        MonitorReport.instance = null;
        DatabaseManager.daoMaster = null;
        DatabaseManager.daoSession = null;
        MonitorReport.getInstance().setEnabled(true).init(app);
        StoreRegistry.instance = new StoreRegistry();
    }

    @After
    public void stop() {
        server.stop();
    }

    private long storedRows() throws Exception {
        ReportSender.executor.submit(() -> { }).get();
        return StoreRegistry.instance.entityStore.dao.count();
    }

    @Test
    public void recordIsStoredThenUploadedToTheCollectorAndDeleted() throws Exception {
        MonitorReport.getInstance().setPhone("13800000000")
                .setProperty(new JSONObject().put("organSign", "ZHL0001"));
        ReportSender.sendMessage("login", "login", new JSONObject().put("alias", "account").toString());
        assertEquals(1, storedRows());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Collectors collectors = server.module(Collectors.class);
        for (int i = 0; i < 100 && (collectors.monitorRecords.isEmpty() || storedRows() > 0); i++) Thread.sleep(50);

        assertEquals(1, collectors.monitorRecords.size());
        JsonObject record = collectors.monitorRecords.get(0);
        assertEquals("login", record.get("alias").getAsString());
        assertEquals("13800000000", record.get("phone").getAsString());
        assertEquals("{\"organSign\":\"ZHL0001\"}", record.get("property").getAsString());
        assertEquals("Android", record.getAsJsonObject("appInfo").get("osType").getAsString());
        assertEquals(0, storedRows());
    }

    @Test
    public void recordsAreDroppedWhileDisabled() throws Exception {
        MonitorReport.getInstance().setEnabled(false);
        assertFalse(ReportSender.sendSimple("error", "timeout"));
        assertEquals(0, storedRows());
    }
}
