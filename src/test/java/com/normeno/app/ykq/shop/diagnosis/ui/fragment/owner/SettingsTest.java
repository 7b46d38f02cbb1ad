/*
 * Robolectric tests drive the settings page reached from the "mine" tab against a local server
 * started anew for each test. Each test stores a logged-in user, opens the tab through
 * OwnerTabTest, taps views and then waits on UI or server state with await. setUp starts the
 * server, grants permissions and marks the agreement shown before any activity is built. tearDown
 * stops the server and clears the StandInServer.SETTING system property so it does not carry into
 * the next test. The user and its login type must be saved before the tab opens, because the
 * settings rows depend on them.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.shop.diagnosis.owner.EmployeeRepository;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.MainNewActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.login.LoginActivity;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.observers.TestObserver;
import standin.Backend;
import standin.StandInServer;

import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.call;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.grantAllPermissions;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.logIn;
import static com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner.OwnerTabTest.await;
import static com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner.OwnerTabTest.click;
import static com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner.OwnerTabTest.findText;
import static com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner.OwnerTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Settings from the "mine" tab: bound phone, sound switch, about, log out; the login name and the phone binding. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Replaced in every setUp; its Backend module lets the binding test read the SMS code the
     * server issued.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        grantAllPermissions();
        AppPreferences.getInstance().setAgreementShown();
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared after the server stops so a value set for this test does not reach the next one
        // in the same JVM.
        System.clearProperty(StandInServer.SETTING);
    }

    /** Logs in as the login screen does for this login type (0 smart face, 1 Lingzhi). */
    private static void logInAs(String account, String password, int loginType) throws Exception {
        // logIn returns the user the server sent; only loginType is changed before the bean is
        // stored again, so the settings page reads the chosen type.
        UserInfoBean user = logIn(account, password);
        user.loginType = loginType;
        AppPreferences.getInstance().setUserInfo(user);
    }

    private static SettingFragment openSettings(OwnerFragment owner) throws Exception {
        click(owner, R.id.rl_owner_service_setting);
        // Looked up through MainNewActivity right after the click; the await below reads this
        // reference, so the lookup must already have found the page.
        SettingFragment settings = ((MainNewActivity) owner.getActivity()).findFragment(SettingFragment.class);
        // Callers read the page only after the bound phone row is visible, so their assertions do
        // not run against a half-built page.
        await(() -> settings.getView().findViewById(R.id.rl_setting_binding_phone).getVisibility() == View.VISIBLE);
        return settings;
    }

    /**
     * Sets the text directly on the view with that id, without sending key events.
     */
    private static void type(android.support.v4.app.Fragment f, int id, String value) {
        ((TextView) f.getView().findViewById(id)).setText(value);
    }

    @Test
    public void settingsShowPhoneSwitchSoundOpenAboutAndLogOut() throws Exception {
        // Login type 0, so the login name row below is expected to be GONE.
        logInAs("owner", "owner123", 0);
        SettingFragment settings = openSettings(OwnerTabTest.openMineTab("318"));
        assertEquals("13800000001", text(settings, R.id.tv_setting_binding_phone));
        assertEquals(View.GONE, settings.getView().findViewById(R.id.rl_setting_login_name).getVisibility());

        // The current value is read first so the toggle check holds whatever the preference's
        // starting value is.
        boolean sound = AppPreferences.getInstance().isNotificationSoundEnabled();
        click(settings, R.id.rl_setting_sound);
        assertEquals(!sound, AppPreferences.getInstance().isNotificationSoundEnabled());

        click(settings, R.id.rl_owner_about_us);
        assertNotNull(settings.getFragmentManager().findFragmentByTag(CommonWebViewFragment.class.getName()));
        // Pops the about page off the back stack so the exit view on the settings page can be
        // clicked next.
        settings.getFragmentManager().popBackStackImmediate();

        click(settings, R.id.tv_setting_exit);
        View decor = settings.getActivity().getWindow().getDecorView();
        // The confirm button is found by the R.string.confirm text under the window's decor view.
        findText(decor, settings.getString(R.string.confirm)).performClick();
        MainNewActivity main = (MainNewActivity) settings.getActivity();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // the server ended the session, and the login screen forgets it: a new login is needed
        TestObserver<?> account = EmployeeRepository.create().fetchAccount().test();
        // fetchAccount still uses the old session after logout; the server answers with
        // Backend.SESSION_INVALID, which shows the session really ended.
        await(() -> account.valueCount() > 0);
        assertEquals(Backend.SESSION_INVALID, ((com.normeno.lib.data.protocol.BaseResponseBean<?>) account.values().get(0)).getCode());
        // Setting up LoginActivity with the started intent is what clears the logged-in flag
        // checked next.
        Robolectric.buildActivity(LoginActivity.class, next).setup();
        assertFalse(AppPreferences.getInstance().isLoggedIn());
    }

    @Test
    public void loginNameIsSetRefreshesSettingsAndLogsIn() throws Exception {
        // A phone account with login type 1; until a name is set, the login name row shows the
        // prompt text checked next.
        logInAs("13800000003", "lz0003", 1);
        SettingFragment settings = openSettings(OwnerTabTest.openMineTab("60"));
        assertEquals("设置登录名", text(settings, R.id.tv_setting_login_name));
        click(settings, R.id.tv_setting_login_name);
        SetLoginNameFragment setName = ((MainNewActivity) settings.getActivity()).findFragment(SetLoginNameFragment.class);
        type(setName, R.id.et_account_name, "wudian03");
        type(setName, R.id.et_account_pwd, "abc123");
        // The confirmation differs from the password by one character, so submitting must be
        // refused with the mismatch toast.
        type(setName, R.id.et_account_confirm_pwd, "abc124");
        click(setName, R.id.tv_account_submit);
        assertEquals("前后密码不一致", ShadowToast.getTextOfLatestToast());
        type(setName, R.id.et_account_confirm_pwd, "abc123");
        click(setName, R.id.tv_account_submit);
        // Waits for the new name on the settings page, then checks that the form closed and that
        // the new name and password log in to the same phone.
        await(() -> "wudian03".equals(text(settings, R.id.tv_setting_login_name)));
        assertFalse(setName.isAdded());
        assertEquals("13800000003", logIn("wudian03", "abc123").getPhone());
    }

    @Test
    public void phoneIsBoundWithSmsCodeAndShowsInSettingsAfterANewLogin() throws Exception {
        logInAs("saas01", "saas123", 0);
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        findText(main.getWindow().getDecorView(), "立即绑定").performClick();
        BindingPhoneFragment bind = main.findFragment(BindingPhoneFragment.class);
        type(bind, R.id.et_login_name, "saas01");
        type(bind, R.id.et_phone, "13900000004");
        click(bind, R.id.tv_getcode);
        Backend backend = server.module(Backend.class);
        // Polls Backend.smsCode until a code for this phone exists, then types that exact code
        // into the form.
        await(() -> backend.smsCode("13900000004", "3") != null);
        type(bind, R.id.et_code, backend.smsCode("13900000004", "3"));
        type(bind, R.id.et_pwd, "saas456");
        type(bind, R.id.et_confirm_pwd, "saas456");
        click(bind, R.id.tv_submit);
        await(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isAdded());

        // Logging in with the newly bound phone and its password proves the binding; the settings
        // page must then show that phone.
        logInAs("13900000004", "saas456", 0);
        SettingFragment settings = openSettings(OwnerTabTest.openMineTab("60"));
        assertEquals("13900000004", text(settings, R.id.tv_setting_binding_phone));
    }
}
