/*
 * Manual run of the app's entry flow. After the server starts, the launcher activity resolved from
 * the manifest is set up and its visible texts are printed. Then, for five one-second steps, any
 * activity it starts is built and printed in turn. Only the newest screen is followed, and the
 * finally block stops the server whatever happens.
 */
package com.normeno.app.ykq.shop.diagnosis;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): the stand-in server comes up, the manifest's LAUNCHER activity is launched under
 * Robolectric with its permissions granted, and each screen that shows is printed with its visible texts.
 * Not part of the test run: `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.startForApp();
        System.out.println("stand-in server: " + server.url());
        try {
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            String[] permissions = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            // requestedPermissions is null when the manifest asks for none, hence the check before
            // granting.
            if (permissions != null) app.grantPermissions(permissions);

            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Resolves ACTION_MAIN with CATEGORY_LAUNCHER inside this package; if several
            // activities match, the first one returned is used.
            List<ResolveInfo> found = pm.queryIntentActivities(launcher, 0);
            if (found.isEmpty()) {
                System.out.println("the manifest names no LAUNCHER activity");
                return;
            }
            String name = found.get(0).activityInfo.name;
            Class<? extends Activity> type;
            // The manifest can name a class that is not on the test classpath; that case is
            // reported and the run ends instead of throwing.
            try {
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("LAUNCHER " + name + " is not in the build");
                return;
            }
            Activity activity = Robolectric.buildActivity(type, launcher.setClassName(
                    RuntimeEnvironment.getApplication(), name)).setup().get();
            show(activity);
            // Each step sleeps a real second for background threads and advances the looper one
            // second for delayed posts, so launches scheduled within about five seconds are seen.
            for (int second = 0; second < 5; second++) {
                Thread.sleep(1000);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                Intent next = shadowOf(activity).getNextStartedActivity();
                // An intent with no component is skipped. Otherwise the new screen replaces
                // activity, so later steps watch only the latest one.
                if (next != null && next.getComponent() != null) {
                    activity = Robolectric.buildActivity(
                            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                            .setup().get();
                    show(activity);
                }
            }
        } finally {
            server.stop();
        }
    }

    private static void show(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
    }

    /**
     * Recursive walk from the decor view. An invisible view hides its whole subtree, and empty
     * TextViews print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
