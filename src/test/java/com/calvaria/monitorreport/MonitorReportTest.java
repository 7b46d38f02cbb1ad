/*
 * Robolectric tests of the monitor reporting path. Events raised by the main screen must be stored
 * as MonitorBusinessTable rows, then posted to the in-process server's Collectors module once the
 * 30-second upload timer has run, and then deleted. A disabled MonitorReport must refuse records
 * outright. Each test starts the server in start(), and stop() re-enables reporting, clears the
 * session and stops the server, so no test leaves state for the next. storedRows reads the local
 * database and collected reads the server-side list.
 */
package com.calvaria.monitorreport;

import android.os.Looper;

import com.calvaria.monitorreport.dao.generated.MonitorBusinessTableDao;
import com.calvaria.monitorreport.sender.ReportSender;
import com.google.gson.JsonObject;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.MainNewActivity;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.app.ykq.shop.diagnosis.widget.BottomNavigation.view.BottomNavigation;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.db.access.StoreRegistry;
import standin.Collectors;
import standin.StandInServer;

import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.grantAllPermissions;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.logIn;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The monitor SDK as MyApplication starts it: screens' events stored, uploaded every 30 s, then deleted. */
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
        AppPreferences.getInstance().clearSession();
        server.stop();
    }

    /**
     * A no-op round trip through ReportSender.executor lets store work queued ahead of it run
     * before the rows with this alias are counted.
     */
    private long storedRows(String alias) throws Exception {
        ReportSender.executor.submit(() -> { }).get();
        return StoreRegistry.instance.entityStore.dao.queryBuilder()
                .where(MonitorBusinessTableDao.Properties.Alias.eq(alias)).count();
    }

    /**
     * Uploads append to monitorRecords from another thread, so the scan holds that list's lock. It
     * returns the first record with a matching alias, or null when none has arrived.
     */
    private JsonObject collected(String alias) {
        synchronized (collectors.monitorRecords) {
            for (JsonObject record : collectors.monitorRecords) {
                if (alias.equals(record.get("alias").getAsString())) return record;
            }
        }
        return null;
    }

    @Test
    public void eventsFromTheMainScreenAreStoredThenUploadedWithTheUserAndDeleted() throws Exception {
        grantAllPermissions();
        logIn("single", "single123");
        AppPreferences.getInstance().setLoggedIn(true);
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((BottomNavigation) main.findViewById(R.id.bottomNavigationBar)).selectPage(2);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_owner_to_buy).performClick();
        assertEquals(1, storedRows("homepage_PV"));
        assertEquals(1, storedRows("click_purchase_button"));

        // Each pass advances the main looper 31 s, just past the 30 s upload period, then sleeps
        // 200 ms so the upload thread can finish. The loop ends once the click record has been
        // collected and the page-view row is gone, or after 20 passes, in which case the asserts
        // below fail.
        for (int i = 0; i < 20 && (collected("click_purchase_button") == null || storedRows("homepage_PV") > 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            Thread.sleep(200);
        }
        JsonObject record = collected("homepage_PV");
        assertEquals("13800000002", record.get("phone").getAsString());
        JSONObject property = new JSONObject(record.get("property").getAsString());
        assertEquals("ZS0003", property.getString("organSign"));
        assertFalse(property.getBoolean("isOldUser"));
        assertEquals("ZS0003", new JSONObject(collected("click_purchase_button").get("ext").getAsString()).getString("organSign"));
        assertEquals(0, storedRows("homepage_PV") + storedRows("click_purchase_button"));
        // the statistics SDK sends on its own thread
        waitFor(() -> collectors.statEvent("homepage_PV") != null
                && "ZS0003".equals(collectors.statEvent("homepage_PV").get("uid").getAsString()));
    }

    @Test
    public void recordsAreDroppedWhileDisabled() throws Exception {
        MonitorReport.getInstance().setEnabled(false);
        assertFalse(ReportSender.sendSimple("error", "timeout"));
        assertEquals(0, storedRows("error"));
    }
}
