package com.calvaria.monitorreport;

import android.os.Looper;

import com.calvaria.monitorreport.dao.generated.MonitorBusinessTableDao;
import com.calvaria.monitorreport.sender.ReportSender;
import com.google.gson.JsonObject;
import com.normeno.app.ykq.shop.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.app.ykq.shop.diagnosis.util.EventReporter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.db.access.StoreRegistry;
import standin.Collectors;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The monitor SDK as MyApplication starts it: enabled, records stored, uploaded every 30 s, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class MonitorReportTest {
    private StandInServer server;
    private Collectors collectors;

    @Before
    public void start() throws Exception {
        server = StandInServer.startForApp();
        collectors = server.module(Collectors.class);
    }

    @After
    public void stop() {
        MonitorReport.getInstance().setEnabled(true);
        server.stop();
    }

    private long storedRows(String alias) throws Exception {
        ReportSender.executor.submit(() -> { }).get();
        return StoreRegistry.instance.entityStore.dao.queryBuilder()
                .where(MonitorBusinessTableDao.Properties.Alias.eq(alias)).count();
    }

    private JsonObject collected(String alias) {
        synchronized (collectors.monitorRecords) {
            for (JsonObject record : collectors.monitorRecords) {
                if (alias.equals(record.get("alias").getAsString())) return record;
            }
        }
        return null;
    }

    @Test
    public void reportedEventIsStoredThenUploadedWithTheUserAndDeleted() throws Exception {
        UserInfoBean user = new UserInfoBean();
        user.setAccountId("A1");
        user.setPhone("13800000000");
        AppPreferences.getInstance().setUserInfo(user);
        DrugStoreBean store = new DrugStoreBean();
        store.setOrganSign("ZHL0001");
        AppPreferences.getInstance().setDrugStoreInfo(store);
        EventReporter.reportUserInfo();
        EventReporter.report("login_click", new JSONObject().put("alias", "account"));
        assertEquals(1, storedRows("login_click"));

        for (int i = 0; i < 20 && (collected("login_click") == null || storedRows("login_click") > 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            Thread.sleep(200);
        }
        JsonObject record = collected("login_click");
        assertNotNull(record);
        assertEquals("13800000000", record.get("phone").getAsString());
        JSONObject property = new JSONObject(record.get("property").getAsString());
        assertEquals("ZHL0001", property.getString("organSign"));
        assertFalse(property.getBoolean("isOldUser"));
        assertEquals("{\"alias\":\"account\"}", record.get("ext").getAsString());
        assertEquals(0, storedRows("login_click"));
    }

    @Test
    public void recordsAreDroppedWhileDisabled() throws Exception {
        MonitorReport.getInstance().setEnabled(false);
        assertFalse(ReportSender.sendSimple("error", "timeout"));
        assertEquals(0, storedRows("error"));
    }
}
