/*
 * Drives MainNewActivity under Robolectric after a login against the StandInServer and checks what
 * the home screen shows and does: the tab bar for each login type, the buy and renew reminders,
 * the version-update download, the push and bind-phone prompts, IM password recovery, the
 * pay-result broadcast and the tablet advert pane. Tests use the server's Backend module to
 * publish versions and to pay for orders or move their end dates. The instance registers on RxBus
 * so that onPaid can record code 10017 into heard. tearDown undoes setUp in the reverse order, and
 * it also logs out of IM, so each test starts from a clean state.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.activity;

import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.call;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.grantAllPermissions;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.logIn;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.shownDialogWith;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.shop.diagnosis.recharge.contract.RechargePayModel;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.login.StartAndLoginTest;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.AdvertFragment;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.HomeFragment;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.YkqWebViewFragment;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner.BindingPhoneFragment;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.recharge.RechargePackageFragment;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.app.ykq.shop.diagnosis.util.ChatLoginHelper;
import com.normeno.app.ykq.shop.diagnosis.widget.BottomNavigation.view.BottomNavigation;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.rxbus.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Backend;
import standin.StandInServer;

/** The main shell and its home tabs after login: reminders, prompts, version update, IM, pay result, tablet pane. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private StandInServer server;
    private Backend backend;
    /**
     * Bus codes received by onPaid, in arrival order; tests poll this list with waitFor. JUnit
     * makes a new instance for each test, so the list starts empty every time.
     */
    private final List<Integer> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Runs before the server starts and before any login, so that preferences left by an
        // earlier test cannot affect this one.
        com.normeno.app.ykq.shop.diagnosis.AppTestSupport.resetAppState();
        server = StandInServer.startForApp();
        backend = server.module(Backend.class);
        grantAllPermissions();
        // Marks the agreement as seen so that the agreement dialog that LoginActivity shows on a
        // fresh state is not part of these flows.
        AppPreferences.getInstance().setAgreementShown();
        // Lets the @Subscribe method below receive bus events; tearDown unregisters this instance
        // first, before anything else is torn down.
        RxBus.getInstance().register(this);
    }

    @After
    public void tearDown() throws Exception {
        RxBus.getInstance().unregister(this);
        // Logs out of IM so that the next test's wait on EMClient.isLoggedInBefore starts from a
        // logged-out client.
        ChatLoginHelper.logoutChat();
        server.stop();
        // Clears the StandInServer.SETTING system property so that the next test's startForApp
        // begins without it.
        System.clearProperty(StandInServer.SETTING);
        com.normeno.app.ykq.shop.diagnosis.AppTestSupport.resetAppState();
    }

    /**
     * Receives RxBus events posted with code 10017 and records the code in heard for the tests to
     * wait on.
     */
    @Subscribe(code = 10017)
    public void onPaid() {
        heard.add(10017);
    }

    /**
     * Logs in as the given account, forces loginType onto the returned user and saves it with the
     * logged-in flag. It then builds MainNewActivity and runs it to resumed with setup(). The
     * preferences are written first so they are already in place when the activity's lifecycle
     * runs. The tests use type 0, 1 and 2.
     */
    private MainNewActivity startMain(String account, String password, int loginType) throws Exception {
        UserInfoBean user = logIn(account, password);
        user.loginType = loginType;
        AppPreferences.getInstance().setUserInfo(user);
        AppPreferences.getInstance().setLoggedIn(true);
        return Robolectric.buildActivity(MainNewActivity.class).setup().get();
    }

    @Test
    public void homeTabsRechargeReminderImRecoveryAndLoginPayResultAndBackHint() throws Exception {
        // Does what startMain does, but by hand, because the store info has to be changed between
        // the login and the activity start.
        UserInfoBean user = logIn("single", "single123");
        user.loginType = 1;
        AppPreferences.getInstance().setUserInfo(user);
        AppPreferences.getInstance().setLoggedIn(true);
        com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean store = AppPreferences.getInstance().getDrugStoreInfo();
        store.setEaseMoUserPassword("");
        AppPreferences.getInstance().setDrugStoreInfo(store); // IM password lost: the home screen fetches it again
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_main_container);
        BottomNavigation tabs = home.getView().findViewById(R.id.bottomNavigationBar);
        // Login type 1 gives three pages in the bottom bar's pager and shows the add container. In
        // ykqSessionShowsTheSingleWebTab, type 2 gives one page and hides that container.
        assertEquals(3, tabs.getmViewPager().getAdapter().getCount());
        assertEquals(View.VISIBLE, tabs.getAddContainerLayout().getVisibility());
        // The advert pane stays hidden in the default configuration; tabletShowsTheAdvertPane
        // covers the xlarge-land case.
        assertEquals(View.GONE, main.findViewById(R.id.fl_advert_container).getVisibility());

        // the store has no package: the reminder offers one, and buying opens the package page
        waitFor(() -> shownDialogWith(R.id.rv_dialog_recharge_to_buy) != null);
        Dialog recharge = shownDialogWith(R.id.rv_dialog_recharge_to_buy);
        assertEquals("立即购买", ((TextView) recharge.findViewById(R.id.rv_dialog_recharge_to_buy)).getText().toString());
        recharge.findViewById(R.id.rv_dialog_recharge_to_buy).performClick();
        // findFragment searches child fragment managers recursively, so the package page is found
        // whether the activity adds it or the home fragment does.
        waitFor(() -> home.getChildFragmentManager().getFragments().size() + main.getSupportFragmentManager().getFragments().size() > 1
                && findFragment(main, RechargePackageFragment.class) != null);

        // the IM account is recovered from the backend, and the IM login follows
        waitFor(() -> EMClient.getInstance().isLoggedInBefore());
        // The recovered IM password has been written back into the stored store info, which shows
        // the refetch saved it.
        assertEquals("im0003", AppPreferences.getInstance().getDrugStoreInfo().getEaseMoUserPassword());

        // a paid result from the pay page (request 8001) is told to the app
        main.onActivityResult(RechargePackageFragment.payRequestCode, Activity.RESULT_OK, new Intent().putExtra("isPay", true));
        waitFor(() -> heard.contains(10017));

        // first back press only arms the exit
        com.normeno.app.ykq.shop.diagnosis.timing.TimestampHolder.timestamp = 0;
        main.onBackPressedSupport();
        assertEquals(main.getString(R.string.press_again), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeScreenRemindsToRenewThirtyDaysBeforeThePackageEndsAndOnceItHasExpired() throws Exception {
        logIn("owner", "owner123");
        // Creates an order through the app's own RechargePayModel and takes the order number of
        // the first value call returns. That order number is then marked paid and moved on the
        // Backend.
        String orderNo = call(RechargePayModel.newInstance().createPayOrder("SPU01", "SKU01", "")).values().get(0).orderNo;
        backend.markOrderPaid(orderNo);
        // Places the order's end 30 days ahead. The reminder then offers renewal and shows 30 in
        // its package-number field.
        backend.moveOrderEnd(orderNo, 30);
        // Each case builds a new MainNewActivity and waits for the reminder dialog that appears
        // after the start.
        Robolectric.buildActivity(MainNewActivity.class).setup();
        waitFor(() -> shownDialogWith(R.id.rv_dialog_recharge_to_buy) != null);
        Dialog renew = shownDialogWith(R.id.rv_dialog_recharge_to_buy);
        assertEquals("立即续费", ((TextView) renew.findViewById(R.id.rv_dialog_recharge_to_buy)).getText().toString());
        assertEquals("30", ((TextView) renew.findViewById(R.id.tv_dialog_package_num)).getText().toString());
        renew.findViewById(R.id.iv_dialog_recharge_close).performClick();

        // Moving the end by -1 puts the package in the past. The same dialog comes back, this time
        // with its overdue section visible.
        backend.moveOrderEnd(orderNo, -1);
        Robolectric.buildActivity(MainNewActivity.class).setup();
        waitFor(() -> shownDialogWith(R.id.rv_dialog_recharge_to_buy) != null);
        assertEquals(View.VISIBLE, shownDialogWith(R.id.rv_dialog_recharge_to_buy).findViewById(R.id.ll_dialog_overdue_layout).getVisibility());
    }

    @Test
    public void newerVersionShowsUpdateDialogAndDownloadCompletes() throws Exception {
        // Publishes version 2, named 2.0.0, before the activity starts, so the update dialog
        // appears on launch with the label V2.0.0.
        backend.publishVersion(2, "2.0.0");
        MainNewActivity main = startMain("single", "single123", 1);
        waitFor(() -> shownDialogWith(R.id.tv_update_now) != null);
        Dialog update = shownDialogWith(R.id.tv_update_now);
        assertEquals("V2.0.0", ((TextView) update.findViewById(R.id.tv_version_name)).getText().toString());
        update.findViewById(R.id.tv_update_now).performClick();
        // The warning is searched for in the activity's window, and its left footer button is
        // clicked only when it is shown, so the test passes with or without the warning.
        View mobileWarning = main.getWindow().getDecorView().findViewById(R.id.footer_left_button);
        if (mobileWarning != null && mobileWarning.isShown()) mobileWarning.performClick(); // not on wifi: continue anyway
        View install = shownDialogWith(R.id.tv_install_now).findViewById(R.id.tv_install_now);
        // The install button becomes visible once the download has finished, so waiting on its
        // visibility waits for the download.
        waitFor(() -> install.getVisibility() == View.VISIBLE);
        install.performClick();
        // The installer intent is read from the application's shadow, not the activity's, so it is
        // started through the application context. The intent is ACTION_VIEW with the APK MIME
        // type.
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void pushPromptAndBindPhonePrompt() throws Exception {
        // Turning notifications off is the condition for the push prompt, which is checked at the
        // end as a NormalDialog.
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        UserInfoBean user = logIn("single", "single123");
        // Login type 0 combined with hasPhone "0" brings up the bind-phone prompt on start.
        user.loginType = 0;
        user.hasPhone = "0";
        AppPreferences.getInstance().setUserInfo(user);
        AppPreferences.getInstance().setLoggedIn(true);
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        // findText matches only visible views, so this also shows that the prompt's button is
        // displayed.
        assertNotNull(StartAndLoginTest.findText(main.getWindow().getDecorView(), "立即绑定"));
        StartAndLoginTest.findText(main.getWindow().getDecorView(), "立即绑定").performClick();
        waitFor(() -> findFragment(main, BindingPhoneFragment.class) != null);
        assertEquals("1", AppPreferences.getInstance().getUserInfo().hasPhone);
        boolean pushPrompt = false;
        // Scans every dialog shown so far, because the push prompt need not be the latest one.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            pushPrompt |= d instanceof com.flyco.dialog.widget.NormalDialog;
        }
        assertTrue(pushPrompt);
    }

    @Test
    public void ykqSessionShowsTheSingleWebTab() throws Exception {
        // Login type 2 gives a single pager page, hides the add container and nests a
        // YkqWebViewFragment somewhere under the activity.
        MainNewActivity main = startMain("single", "single123", 2);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_main_container);
        BottomNavigation tabs = home.getView().findViewById(R.id.bottomNavigationBar);
        assertEquals(1, tabs.getmViewPager().getAdapter().getCount());
        assertEquals(View.GONE, tabs.getAddContainerLayout().getVisibility());
        waitFor(() -> findFragment(main, YkqWebViewFragment.class) != null);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletShowsTheAdvertPane() throws Exception {
        MainNewActivity main = startMain("single", "single123", 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_advert_container).getVisibility());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_advert_container) instanceof AdvertFragment);
    }

    /**
     * Searches the activity's fragments and everything nested under them for the first instance of
     * type; returns null if none is found.
     */
    private static Fragment findFragment(MainNewActivity main, Class<? extends Fragment> type) {
        return find(main.getSupportFragmentManager().getFragments(), type);
    }

    /**
     * Depth-first and in list order. A fragment that matches is returned before its children are
     * searched. Only fragments that are added are descended into.
     */
    private static Fragment find(List<Fragment> fragments, Class<? extends Fragment> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return f;
            Fragment inner = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
