package com.normeno.app.ykq.shop.diagnosis.util;

import com.google.gson.JsonObject;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Collectors;
import standin.StandInServer;

import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.logIn;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashReportHelperTest {

    private static boolean reported(Collectors collectors) {
        synchronized (collectors.crashReports) {
            for (JsonObject report : collectors.crashReports) {
                if ("830".equals(report.get("cmd").getAsString())) return true;
            }
        }
        return false;
    }

    /** As after login: Bugly is set up for the user and, with the setting, reports to the stand-in collector. */
    @Test
    public void aCaughtExceptionIsReportedToTheCollector() throws Exception {
        StandInServer server = StandInServer.startForApp();
        try {
            logIn("single", "single123");
            AppPreferences.getInstance().setLoggedIn(true);
            CrashReportHelper.init(RuntimeEnvironment.getApplication());
            CrashReport.postCatchedException(new IllegalStateException("caught"));
            Collectors collectors = server.module(Collectors.class);
            for (int i = 0; i < 300 && !reported(collectors); i++) Thread.sleep(100);
            assertTrue(reported(collectors));
        } finally {
            server.stop();
        }
    }
}
