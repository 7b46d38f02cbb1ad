/*
 * Runs StatManager against a StandInServer whose Collectors module records the stat events and
 * device reports it receives. Before each test, the singleton's initialized flag is cleared and
 * init runs again with a config whose event and device URLs point at the server. After each test,
 * the session timeout goes back to 30 seconds and the server stops. One test checks that a user
 * id, a custom event and a page view each arrive with the expected fields. The other shortens the
 * timeout so a long enough stay in the background ends the session and reports it.
 */
package com.valtaza.analysis.core;

import android.app.Activity;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Collectors;
import standin.StandInServer;

import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StatManagerTest {
    private StandInServer server;
    private Collectors collectors;

    @Before
    public void start() throws Exception {
        server = StandInServer.startForApp();
        collectors = server.module(Collectors.class);
        StatManager.getInstance().initialized = false;
        StatManager.getInstance().init(RuntimeEnvironment.getApplication(), new StatConfig.ConfigBuilder()
                .setAppKey("key").setAppChannel("channel").setEventUrl("stat/event").setDeviceUrl("stat/device").build());
    }

    @After
    public void stop() {
        StatManager.getInstance().config.sessionTimeout = 30 * 1000;
        server.stop();
    }

    /**
     * Polls until collectors.statEvent gives an event for this key, then returns it. The key is an
     * event name or, as with "ZHL0001", the user id that setUserId reported.
     */
    private JsonObject await(String at) throws Exception {
        waitFor(() -> collectors.statEvent(at) != null);
        return collectors.statEvent(at);
    }

    @Test
    public void userIdEventsAndPageViewsReachTheCollector() throws Exception {
        assertTrue(StatManager.getInstance().initialized);
        StatManager.getInstance().setUserId("ZHL0001", new JSONObject().put("name", "store"));
        StatManager.getInstance().trackEvent("home_click");
        Robolectric.buildActivity(Activity.class).setup();

        assertEquals("ZHL0001", await("home_click").get("uid").getAsString());
        assertEquals(2, await("ZHL0001").get("type").getAsInt());
        assertEquals("android.app.Activity", await("sdk_page").get("attr1").getAsString());
        // the app's own start sends its device info too; the one sent for this init carries its key
        waitFor(() -> collectors.devices.stream().anyMatch(d -> "key".equals(d.get("appKey").getAsString())));
    }

    @Test
    public void sessionEndsAfterTheTimeoutInTheBackgroundAndIsReported() throws Exception {
        StatManager.getInstance().config.sessionTimeout = 200;
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        await("sdk_page");
        page.pause().stop();
        // 400 ms stopped is twice the 200 ms timeout set above, so on coming back the session
        // counts as ended and an sdk_duration event is expected.
        Thread.sleep(400);
        page.start().resume();

        JsonObject end = await("sdk_duration");
        assertNotNull(end);
        assertTrue(Long.parseLong(end.get("attr1").getAsString()) >= 0);
    }
}
