package com.normeno.app.ykq.shop.diagnosis;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.normeno.app.ykq.shop.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.shop.diagnosis.network.RequestParams;
import com.normeno.app.ykq.shop.diagnosis.remote.ShopInfoRepository;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.lib.data.protocol.BaseResponseBean;
import com.normeno.lib.rx.ResultTransformer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import static org.robolectric.Shadows.shadowOf;

/** What the app's tests share: waiting for io() work, the manifest's permissions, a logged-in store. */
public final class AppTestSupport {
    static {
        // Bugly (CrashReportHelper, run at every login) ends the JVM on an uncaught exception in any thread unless a
        // handler was there before it: this one prints it, and Bugly hands it on instead of exiting.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                System.err.println("uncaught in " + thread.getName());
                e.printStackTrace();
            });
        }
    }

    private AppTestSupport() {
    }

    /** Idles the main looper until the condition holds (io() work is real), for at most thirty seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 1500 rounds of 20 ms sleep make thirty seconds, not counting idle time. The condition is
        // checked after each idle, so main-thread callbacks of finished io() work count.
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /** The shown dialog holding this view; the home screen's own reminder can be the latest one. */
    public static Dialog shownDialogWith(int id) {
        // Dialogs shown earlier and since dismissed are skipped. Null when no showing dialog holds
        // the view.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) return d;
        return null;
    }

    /**
     * This list is static, so it keeps controllers across tests in the same class loader until
     * destroyTracked clears it.
     */
    private static final List<ActivityController<?>> tracked = new ArrayList<>();

    /** Keeps a started screen so that destroyTracked ends it when the test ends. */
    public static <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        tracked.add(controller);
        return controller;
    }

    public static void destroyTracked() {
        // Each screen goes through pause, stop and destroy in that order. The list is then
        // emptied, so a second call does nothing.
        for (ActivityController<?> c : tracked) c.pause().stop().destroy();
        tracked.clear();
    }

    /** Grants every permission the manifest asks for, as the user would. */
    public static void grantAllPermissions() throws Exception {
        String[] requested = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(requested);
    }

    public static <T> TestObserver<T> call(Observable<BaseResponseBean<T>> source) throws Exception {
        // ResultTransformer turns BaseResponseBean into its data. Values hold T, and refusals
        // arrive as errors, which the tests read as BaseException.
        TestObserver<T> observer = source.compose(new ResultTransformer<>()).test();
        // This returns on the first value or error. A stream that completes with neither runs
        // waitFor to its timeout.
        waitFor(() -> observer.valueCount() + observer.errorCount() > 0);
        return observer;
    }

    /** Logs in through the backend and keeps user, token and first store where the app keeps them after login. */
    public static UserInfoBean logIn(String account, String password) throws Exception {
        // If the login is refused, only an error arrived, so values().get(0) throws
        // IndexOutOfBoundsException.
        UserInfoBean user = call(ShopInfoRepository.create().fetchUserInfo(RequestParams.builder()
                .put("account", account).put("password", password).put("loginTypeEnum", 0).getRequestBody())).values().get(0);
        AppPreferences.getInstance().setUserInfo(user);
        // The first store becomes the current one. A user with an empty store list fails here.
        AppPreferences.getInstance().setDrugStoreInfo(user.getDrugstoreList().get(0));
        return user;
    }

    /** Clears what the app keeps in statics that outlive one test's application: preferences, activity stack, back-press time, bus. */
    public static void resetAppState() throws Exception {
        // These names must match static fields of AppPreferences, or getDeclaredField throws
        // NoSuchFieldException.
        for (String name : new String[]{"instance", "cachedUserInfo", "cachedDrugStore"}) {
            java.lang.reflect.Field f = AppPreferences.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        com.normeno.lib.common.ActivityStack.getInstance().finishAllActivities();
        com.normeno.app.ykq.shop.diagnosis.timing.TimestampHolder.timestamp = 0; // a back press within 2 s of it exits
        // screens left undestroyed stay on the bus, and Bugly (started by a login) ends the VM on an uncaught error
        java.lang.reflect.Field targets = com.normeno.lib.rxbus.RxBus.class.getDeclaredField("targetEventTypes");
        targets.setAccessible(true);
        // The loop walks a copy of the keys, so unregister may change the map while the loop runs.
        for (Object target : new ArrayList<>(((java.util.Map<?, ?>) targets.get(com.normeno.lib.rxbus.RxBus.getInstance())).keySet())) {
            com.normeno.lib.rxbus.RxBus.getInstance().unregister(target);
        }
        // This removes the default handler, including the one the static block set.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }
}
