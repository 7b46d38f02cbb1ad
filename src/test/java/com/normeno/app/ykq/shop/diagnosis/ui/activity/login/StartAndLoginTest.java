/*
 * Walks the app from launch through login under Robolectric. It covers the splash prefetching an
 * advert and counting down, the advert page with its skip and tap paths, the permission-denied
 * path, SMS-code, password, SaaS and ykq logins, choosing between two stores, password reset and
 * the environment switch. Screens are chained with next(): it takes the intent an activity
 * started, asserts the target class and builds that activity from the same intent, so extras carry
 * across. SMS codes are read from the StandInServer's Backend module rather than typed in blind.
 * findText is public and is also used by MainScreenTest.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.activity.login;

import com.normeno.app.ykq.shop.diagnosis.AppTestSupport;

import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.grantAllPermissions;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.FlashActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.FlashAdvertActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.MainNewActivity;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.StandInServer;

/** From the launcher: splash, start-up ad, login in each mode, store choice with rights, password reset, environment. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
    private StandInServer server;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Runs before the server starts, so no login, agreement flag or advert from a previous
        // test is left in preferences.
        AppTestSupport.resetAppState();
        server = StandInServer.startForApp();
        backend = server.module(Backend.class);
        grantAllPermissions();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Clears the SETTING system property so that the next test's startForApp begins without
        // it.
        System.clearProperty(StandInServer.SETTING);
        AppTestSupport.resetAppState();
    }

    @Test
    public void splashPrefetchesTheAdCountsDownThenAdPageLeadsToLogin() throws Exception {
        // After setup() the splash fetches the advert in the background, so the test polls the
        // preferences until it is stored.
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        waitFor(() -> AppPreferences.getInstance().getAdvert() != null);
        // AD1 is the advert id served for this app start.
        assertEquals("AD1", AppPreferences.getInstance().getAdvert().adId);
        TextView countDown = flash.findViewById(R.id.tv_count_down);
        // The countdown is followed until it shows 1, then until the splash finishes, which is
        // when it has started FlashAdvertActivity.
        waitFor(() -> "1".contentEquals(countDown.getText()));
        waitFor(flash::isFinishing);
        Activity ad = next(flash, FlashAdvertActivity.class);
        TextView timer = ad.findViewById(R.id.ad_timer);
        // The ad page's timer runs from 3. It then finishes on its own and opens LoginActivity,
        // because no one is logged in; the logged-in test goes to MainNewActivity instead.
        waitFor(() -> timer.getText().toString().equals("跳过 (3)"));
        waitFor(ad::isFinishing);
        next(ad, LoginActivity.class);

        // skip on the ad page, and a tap on the ad, both go on at once
        Activity skipped = Robolectric.buildActivity(FlashAdvertActivity.class).setup().get();
        skipped.findViewById(R.id.ad_timer).performClick();
        next(skipped, LoginActivity.class);
        Activity tapped = Robolectric.buildActivity(FlashAdvertActivity.class).setup().get();
        tapped.findViewById(R.id.rl_ad_view).performClick();
        next(tapped, LoginActivity.class);
    }

    @Test
    public void deniedPermissionsSendToSettingsAndGrantingStartsTheCountdown() throws Exception {
        String[] four = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO};
        // With all four permissions denied, the splash asks for them through the headless fragment
        // tagged RxPermissions.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(four);
        org.robolectric.android.controller.ActivityController<FlashActivity> controller = Robolectric.buildActivity(FlashActivity.class).setup();
        FlashActivity flash = controller.get();
        // Delivers the permission result straight to that fragment, as the system would: camera
        // denied, the other three granted.
        flash.getFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42, four, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // The denial prompt's button opens this app's details page in system settings.
        waitForText(flash, "去授权").performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(flash).getNextStartedActivity().getAction());
        grantAllPermissions();
        // Granting everything and then pausing and resuming stands for coming back from settings,
        // which starts the countdown.
        controller.pause().resume();
        // leaving and coming back during the countdown runs one countdown, and opens the next page once
        controller.pause().resume();
        waitFor(flash::isFinishing);
        next(flash, FlashAdvertActivity.class);
        // After the first ad page opens, 1.5 s of real time plus an idle main looper give any
        // duplicate countdown the chance to fire. The loop then drains the remaining started
        // intents and checks that none targets FlashAdvertActivity again.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent left = shadowOf(flash).getNextStartedActivity(); left != null; left = shadowOf(flash).getNextStartedActivity()) {
            // Intents without a component are implicit and are skipped by this check.
            assertTrue(left.getComponent() == null || !FlashAdvertActivity.class.getName().equals(left.getComponent().getClassName()));
        }
    }

    @Test
    public void loggedInSkipThenTapOnTheAdOpensItsPageOverMain() throws Exception {
        com.normeno.app.ykq.shop.diagnosis.AppTestSupport.logIn("single", "single123");
        AppPreferences.getInstance().setLoggedIn(true);
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class).setup().get();
        waitFor(() -> AppPreferences.getInstance().getAdvert() != null);
        // ll_skip on the splash goes to the ad page at once, without waiting for the countdown.
        flash.findViewById(R.id.ll_skip).performClick();
        Activity ad = next(flash, FlashAdvertActivity.class);
        ad.findViewById(R.id.rl_ad_view).performClick();
        // With a logged-in user, a tap on the ad leads to MainNewActivity, which in turn opens
        // FlashAdvertWebViewActivity for the ad's page.
        Activity main = next(ad, MainNewActivity.class);
        next(main, com.normeno.app.ykq.shop.diagnosis.widget.webview.FlashAdvertWebViewActivity.class);
    }

    @Test
    public void agreementThenSmsCodeLoginWithCountdown() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The agreement flag was reset in setUp, so the agreement dialog is the latest one when
        // LoginActivity starts; confirming it sets the flag.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.tv_service_agreement_confrim).performClick();
        assertTrue(AppPreferences.getInstance().isAgreementShown());

        type(login, R.id.et_ganoderma_login_name, "13800000002");
        TextView getCode = login.findViewById(R.id.tv_login_getcode);
        getCode.performClick();
        // After a code request, the button counts down from 60 and stays disabled while it does.
        waitFor(() -> getCode.getText().toString().startsWith("60"));
        assertFalse(getCode.isEnabled());
        // Takes the code the server issued for this number with the purpose "login", so it matches
        // what the server will accept.
        String code = backend.smsCode("13800000002", "login");
        type(login, R.id.et_ganoderma_login_code, code);
        ((android.widget.CheckBox) login.findViewById(R.id.cb_service_checkBox)).setChecked(true);
        login.findViewById(R.id.tv_login_button).performClick();
        waitFor(login::isFinishing);
        next(login, MainNewActivity.class);
        // The SMS-code login stores store ZS0003 and login type 1 for this account.
        assertEquals("ZS0003", AppPreferences.getInstance().getDrugStoreInfo().getOrganSign());
        assertEquals(1, AppPreferences.getInstance().getUserInfo().loginType);
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        AppPreferences.getInstance().setAgreementShown();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // tv_lz_login_change switches the form to account and password, which shows
        // et_login_lz_pwd; the tests that follow rely on this mode.
        login.findViewById(R.id.tv_lz_login_change).performClick();
        type(login, R.id.et_ganoderma_login_name, "single");
        type(login, R.id.et_login_lz_pwd, "wrong123");
        ((android.widget.CheckBox) login.findViewById(R.id.cb_service_checkBox)).setChecked(true);
        login.findViewById(R.id.tv_login_button).performClick();
        // The toast carries the server's error text. The activity does not finish, and the
        // logged-in flag stays false.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(AppPreferences.getInstance().isLoggedIn());
    }

    @Test
    public void passwordLoginWithTwoStoresChoosesOneAndBindsTheTrial() throws Exception {
        AppPreferences.getInstance().setAgreementShown();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_lz_login_change).performClick();
        type(login, R.id.et_ganoderma_login_name, "owner");
        type(login, R.id.et_login_lz_pwd, "owner123");
        ((android.widget.CheckBox) login.findViewById(R.id.cb_service_checkBox)).setChecked(true);
        login.findViewById(R.id.tv_login_button).performClick();
        // The owner account has two stores, so login opens SelectDrugStoreActivity; the test waits
        // until an intent is queued.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        SelectDrugStoreActivity select = (SelectDrugStoreActivity) next(login, SelectDrugStoreActivity.class);
        android.support.v7.widget.RecyclerView list = select.findViewById(R.id.rv_drug_store_list);
        // The list is measured and laid out by hand so that its rows exist as child views; the
        // 1000x1000 area fits both rows, so getChildAt(1), the second store, is present.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(1).performClick();
        select.findViewById(R.id.tv_select_drug_store).performClick();
        // After the store is chosen, a dialog offers to bind an unbound trial package; its right
        // footer button accepts.
        waitForText(select, "检测到您有未绑定的0元试用包，是否绑定到该门店");
        select.getWindow().getDecorView().findViewById(R.id.footer_right_button).performClick();
        waitFor(select::isFinishing);
        // The select screen finishes with result code 2002 and opens MainNewActivity; the second
        // store's sign is ZS0002.
        assertEquals(2002, shadowOf(select).getResultCode());
        next(select, MainNewActivity.class);
        assertEquals("ZS0002", AppPreferences.getInstance().getDrugStoreInfo().getOrganSign());
        assertTrue(AppPreferences.getInstance().isLoggedIn());
    }

    @Test
    public void saasAndYkqLogins() throws Exception {
        AppPreferences.getInstance().setAgreementShown();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // tv_zhl_login shows the SaaS form with its enterprise field; the enterprise code SF1002
        // is kept in preferences.
        login.findViewById(R.id.tv_zhl_login).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_saas_login_view).getVisibility());
        type(login, R.id.et_login_enterprise, "SF1002");
        type(login, R.id.et_login_name, "single");
        type(login, R.id.et_login_pwd, "single123");
        ((android.widget.CheckBox) login.findViewById(R.id.cb_service_checkBox)).setChecked(true);
        login.findViewById(R.id.tv_login_button).performClick();
        waitFor(login::isFinishing);
        next(login, MainNewActivity.class);
        assertEquals("SF1002", AppPreferences.getInstance().getSaasEnterprise());

        // A second LoginActivity in the same test covers ykq mode, which has its own account
        // fields and no checkbox step.
        LoginActivity ykq = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ykq.findViewById(R.id.tv_ykq_login).performClick();
        type(ykq, R.id.et_ykq_login_account, "single");
        type(ykq, R.id.et_ykq_login_pwd, "single123");
        ykq.findViewById(R.id.tv_login_button).performClick();
        waitFor(ykq::isFinishing);
        next(ykq, MainNewActivity.class);
        assertTrue(com.normeno.app.ykq.shop.diagnosis.MyApplication.isLoggedIn());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletLoginChoosesTheStoreInADialog() throws Exception {
        AppPreferences.getInstance().setAgreementShown();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // On xlarge-land the layout has no ll_ganoderma_login_view, and the enterprise form is
        // shown at once without switching modes.
        assertNull(login.findViewById(R.id.ll_ganoderma_login_view));
        type(login, R.id.et_login_enterprise, "SF1001");
        type(login, R.id.et_login_name, "owner");
        type(login, R.id.et_login_pwd, "owner123");
        ((android.widget.CheckBox) login.findViewById(R.id.cb_service_checkBox)).setChecked(true);
        login.findViewById(R.id.tv_login_button).performClick();
        // On the tablet the store is chosen in a dialog, not on SelectDrugStoreActivity. Its
        // select button keeps the first store, ZS0001.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_select_drug_store) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_select_drug_store).performClick();
        next(login, MainNewActivity.class);
        assertEquals("ZS0001", AppPreferences.getInstance().getDrugStoreInfo().getOrganSign());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeAndTheNewOneLogsIn() throws Exception {
        AppPreferences.getInstance().setAgreementShown();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_lz_login_change).performClick();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        // Forgot password starts ModifyPwdActivity with modify_type 0; that same intent is used to
        // build the screen.
        Intent forgot = shadowOf(login).getNextStartedActivity();
        assertEquals(0, forgot.getIntExtra("modify_type", -1));
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class, forgot).setup().get();
        type(modify, R.id.et_phone, "13800000002");
        TextView getCode = modify.findViewById(R.id.tv_getcode);
        getCode.performClick();
        waitFor(() -> getCode.getText().toString().startsWith("60"));
        // The reset flow's code is issued under purpose "1", unlike the "login" purpose of
        // SMS-code login.
        type(modify, R.id.et_code, backend.smsCode("13800000002", "1"));
        type(modify, R.id.et_pwd, "newpass1");
        type(modify, R.id.et_confirm_pwd, "newpass1");
        modify.findViewById(R.id.tv_submit).performClick();
        waitFor(modify::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // Back on the first LoginActivity, still in password mode, the new password must log in,
        // which shows the server stored it.
        type(login, R.id.et_ganoderma_login_name, "single");
        type(login, R.id.et_login_lz_pwd, "newpass1");
        ((android.widget.CheckBox) login.findViewById(R.id.cb_service_checkBox)).setChecked(true);
        login.findViewById(R.id.tv_login_button).performClick();
        waitFor(login::isFinishing);
        next(login, MainNewActivity.class);
    }

    @Test
    public void environmentSwitchSavesTheChoice() throws Exception {
        ChangeEnvirActivity envir = Robolectric.buildActivity(ChangeEnvirActivity.class).setup().get();
        // Production is checked on a fresh state. Tapping the dev row brings up a confirm dialog,
        // and its right footer button saves DEV.
        assertTrue(((android.widget.CheckBox) envir.findViewById(R.id.cb_change_envir_prod)).isChecked());
        envir.findViewById(R.id.rl_change_envir_dev).performClick();
        waitForText(envir, "确定");
        envir.getWindow().getDecorView().findViewById(R.id.footer_right_button).performClick();
        assertEquals("DEV", AppPreferences.getInstance().getEnvir());
    }

    // ---- helpers ----

    static Activity next(Activity from, Class<? extends Activity> expected) {
        // Consumes the next intent started by from and fails with from's class name if there is
        // none. It asserts that the intent targets expected, then builds expected from that intent
        // and runs it to resumed.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Sets the whole value at once with setText, without sending key events.
     */
    static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /**
     * Waits until the text appears, then searches again to return the view, because the polled
     * lambda cannot hand its result back.
     */
    static View waitForText(Activity activity, String text) throws Exception {
        waitFor(() -> findText(activity.getWindow().getDecorView(), text) != null);
        return findText(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search for a TextView, buttons included, whose text equals text exactly. A view
     * that is not VISIBLE is skipped with its whole subtree, because that check comes first.
     * Returns null when nothing matches.
     */
    public static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
