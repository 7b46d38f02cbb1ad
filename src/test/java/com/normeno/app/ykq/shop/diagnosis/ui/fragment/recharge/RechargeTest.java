/*
 * Robolectric tests cover buying a service package while logged in. A purchase starts from the
 * "mine" tab's buy button or from the start prompt, passes through the package list and either the
 * PayActivity cashier or a QR dialog, and ends on the success page; the tests then check the
 * package state on the tab and the purchase history. Before each test, start resets process-wide
 * state, starts the server, logs in and builds a fresh MainNewActivity; stop tears the activity
 * down before clearing the session and stopping the server. markPaid completes payments by posting
 * to the server. click idles the main looper after each tap so posted work has run before any
 * assertion.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannetia.xyypayplugins.PayActivity;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.MainNewActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner.OwnerFragment;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.app.ykq.shop.diagnosis.widget.BottomNavigation.view.BottomNavigation;
import com.normeno.app.ykq.shop.diagnosis.widget.dialog.QrCodePayDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.Backend;
import standin.StandInServer;

import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.grantAllPermissions;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.logIn;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying the service package from the start, logged in: list, cashier, success page, package state and history. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    private StandInServer server;
    /**
     * Kept so the test can pause and resume the main activity around the cashier, and so stop can
     * destroy it.
     */
    private ActivityController<MainNewActivity> controller;
    private MainNewActivity main;

    @Before
    public void start() throws Exception {
        // earlier tests in this JVM leave process-wide state: the preferences singleton bound to their
        // application, and ButterKnife's click debouncer off when their looper was dropped mid-click
        java.lang.reflect.Field f = AppPreferences.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // ButterKnife's static enabled flag is forced back to true so that this test's first click
        // is not dropped.
        f = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        f.setAccessible(true);
        f.setBoolean(null, true);
        server = StandInServer.startForApp();
        grantAllPermissions();
        logIn("single", "single123");
        // The logged-in flag and the agreement are set before the activity is built below, since
        // setup runs its start-up immediately.
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setAgreementShown();
        controller = Robolectric.buildActivity(MainNewActivity.class).setup();
        main = controller.get();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        AppPreferences.getInstance().clearSession();
        System.clearProperty(StandInServer.SETTING);
        server.stop();
    }

    @Test
    public void buyFromMineTabThroughTheCashierThenSuccessPackageStateAndHistory() throws Exception {
        OwnerFragment owner = mineTabBuyButtonTapped();

        Fragment recharge = top(RechargePackageFragment.class);
        RecyclerView list = recharge.getView().findViewById(R.id.rv_recharge_package_list);
        // The button shows 980.00 before any row is tapped, which is the price of the preselected
        // first package; tapping row 1 switches it to 198.00.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("¥ 980.00 立即购买", text(recharge, R.id.btn_to_recharge));
        View second = row(list, 1);
        assertEquals("次数套餐/100次", text(second, R.id.tv_package_name));
        second.performClick();
        assertEquals("¥ 198.00 立即购买", text(recharge, R.id.btn_to_recharge));

        // without the agreement nothing is bought
        click(recharge, R.id.iv_recharge_select_agreement);
        click(recharge, R.id.btn_to_recharge);
        assertEquals("请先勾选云杉诊疗服务协议", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).peekNextStartedActivityForResult());
        click(recharge, R.id.iv_recharge_select_agreement);
        ((TextView) recharge.getView().findViewById(R.id.et_recharge_invitation_num)).setText("INV7");
        click(recharge, R.id.btn_to_recharge);
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RechargePackageFragment.payRequestCode, started.requestCode);
        String payNo = started.intent.getStringExtra("payNo");
        // payNo carries a three-character prefix before the order number; substring(3) strips it
        // so the order can be looked up in Backend.
        assertEquals("INV7", server.module(Backend.class).order(payNo.substring(3)).get("invitationCode").getAsString());

        // the cashier shows the order; the WeChat wrapper never pays and the order stays unpaid
        controller.pause();
        ActivityController<PayActivity> cashier = Robolectric.buildActivity(PayActivity.class, started.intent).setup();
        PayActivity pay = cashier.get();
        // The pay button becomes enabled only after the cashier has loaded the order, so the price
        // is read after that.
        waitFor(() -> pay.findViewById(com.lannetia.xyypayplugins.R.id.pay_bt).isEnabled());
        assertEquals("198.00", text(pay.getWindow().getDecorView(), com.lannetia.xyypayplugins.R.id.order_price));
        pay.findViewById(com.lannetia.xyypayplugins.R.id.wechat_pay_cl).performClick();
        pay.findViewById(com.lannetia.xyypayplugins.R.id.pay_bt).performClick();
        // A pause and resume with nothing paid makes the cashier show the cancel toast and stay
        // open.
        cashier.pause().resume();
        waitFor(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());

        // Once the server marks the order paid, the next resume makes the cashier finish.
        markPaid(payNo);
        cashier.pause().resume();
        waitFor(pay::isFinishing);
        // Robolectric does not return results between activities on its own, so the cashier's
        // result intent is delivered to main here.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        controller.resume();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(RechargeSuccessFragment.class.getName()) != null);
        Fragment success = top(RechargeSuccessFragment.class);
        assertEquals("198.00", text(success, R.id.tv_recharge_success_money));
        // After the purchase, the tab's buy button shows the renew text and the package name
        // appears.
        waitFor(() -> "立即续费".equals(text(owner, R.id.btn_owner_to_buy)));
        assertEquals("次数套餐", text(owner, R.id.tv_owner_package_name));

        click(success, R.id.tv_recharge_success_back);
        // The fragment is either still being removed or already gone, depending on whether the
        // transaction has run yet.
        assertTrue(success.isRemoving() || !success.isAdded());
        click(recharge, R.id.tv_rightText);
        Fragment history = top(RechargeHistoryFragment.class);
        RecyclerView rows = history.getView().findViewById(R.id.rv_recharge_history_list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        View row = row(rows, 0);
        assertEquals("次数套餐", text(row, R.id.tv_recharge_pack_name));
        assertEquals("生效中", text(row, R.id.tv_effective_status));
        assertEquals("购买", text(row, R.id.tv_recharge_pack_type));

        // back on the mine tab, renewing shows the package in force above the list
        click(history, R.id.iv_leftBt);
        click(recharge, R.id.iv_leftBt);
        click(owner, R.id.btn_owner_to_buy);
        Fragment renew = top(RechargePackageFragment.class);
        RecyclerView renewList = renew.getView().findViewById(R.id.rv_recharge_package_list);
        // Three items now: a header for the package in force at position 0, followed by the two
        // packages.
        waitFor(() -> renewList.getAdapter() != null && renewList.getAdapter().getItemCount() == 3);
        View header = row(renewList, 0);
        assertEquals("次数套餐", text(header, R.id.tv_recharge_package_old_name));
        // The number and the unit are separate views; they are joined here before comparing.
        assertEquals("100次", text(header, R.id.tv_recharge_package_old_package_num)
                + text(header, R.id.tv_recharge_package_old_package_unit));
    }

    @Test
    public void debugBuildFromTheStartPromptPaysByQrAndStopsPollingWhenPaid() throws Exception {
        // Marking the app debuggable makes the buy button open the QR dialog in this test instead
        // of the cashier.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // no package yet: the start shows the buy prompt
        waitFor(() -> dialogWith(R.id.rv_dialog_recharge_to_buy) != null);
        Dialog prompt = dialogWith(R.id.rv_dialog_recharge_to_buy);
        TextView buy = prompt.findViewById(R.id.rv_dialog_recharge_to_buy);
        assertEquals("立即购买", buy.getText().toString());
        buy.performClick();
        assertFalse(prompt.isShowing());

        Fragment recharge = top(RechargePackageFragment.class);
        RecyclerView list = recharge.getView().findViewById(R.id.rv_recharge_package_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Buys the preselected first package; its 980.00 price is checked on the success page.
        click(recharge, R.id.btn_to_recharge);
        waitFor(() -> dialogWith(R.id.iv_show_qrcode) != null);
        Dialog qr = dialogWith(R.id.iv_show_qrcode);
        assertNotNull(((ImageView) qr.findViewById(R.id.iv_show_qrcode)).getDrawable());

        // Sleeps in real time so background polls run, then idles the main looper to deliver their
        // results; the dialog must still be showing while the order is unpaid.
        Thread.sleep(2500); // a poll or two: still unpaid
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(qr.isShowing());
        // The server's last order number gets the "PAY" prefix that payNo values carry.
        assertTrue(markPaid("PAY" + server.module(Backend.class).lastOrderNo()));
        waitFor(() -> !qr.isShowing());
        Fragment success = top(RechargeSuccessFragment.class);
        assertEquals("980.00", text(success, R.id.tv_recharge_success_money));
        Thread.sleep(2500); // polling has stopped: no second success page
        shadowOf(Looper.getMainLooper()).idle();
        long pages = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RechargeSuccessFragment).count();
        // Exactly one success page after the second wait shows that no poll after the paid one
        // opened another page.
        assertEquals(1, pages);
    }

    @Test
    public void withNoPackagesPayBuysNothingAndAnOlderQrDialogClosingLeavesTheNewerOne() throws Exception {
        // An empty package list makes the page show its empty state, so buying starts nothing.
        server.route("patient/online/package", r -> "{\"code\":200,\"msg\":\"\",\"result\":[]}");
        mineTabBuyButtonTapped();
        Fragment recharge = top(RechargePackageFragment.class);
        waitFor(() -> recharge.getView().findViewById(R.id.tv_status_empty) != null
                && recharge.getView().findViewById(R.id.tv_status_empty).isShown());
        click(recharge, R.id.btn_to_recharge);
        assertEquals(null, shadowOf(main).peekNextStartedActivityForResult());

        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        // A real 8 by 8 PNG, encoded as a base64 data URI, gives QrCodePayDialog an image it can
        // decode.
        String code = "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(png.toByteArray());
        QrCodePayDialog.show(main, code, () -> { });
        Dialog older = dialogWith(R.id.iv_show_qrcode);
        QrCodePayDialog.show(main, code, () -> { });
        Dialog newer = ShadowDialog.getLatestDialog();
        // The second show must create a different dialog and keep it showing.
        assertTrue(newer != older && newer.isShowing());
        older.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView image = newer.findViewById(R.id.iv_show_qrcode);
        // Dismissing the older dialog must leave the bitmap shown by the newer one unrecycled.
        assertFalse(((BitmapDrawable) image.getDrawable()).getBitmap().isRecycled());
        // The static dismiss closes the dialog still open, which is the newer one.
        QrCodePayDialog.dismiss();
        assertFalse(newer.isShowing());
    }

    /** Opens the "mine" tab, waits for its buy button and taps it. */
    private OwnerFragment mineTabBuyButtonTapped() throws Exception {
        ((BottomNavigation) main.findViewById(R.id.bottomNavigationBar)).selectPage(2);
        // The tab's OwnerFragment is a child of HomeFragment, so it is looked up through
        // HomeFragment.
        OwnerFragment owner = main.findFragment(com.normeno.app.ykq.shop.diagnosis.ui.fragment.HomeFragment.class)
                .findChildFragment(OwnerFragment.class);
        // The buy text means no package is in force yet; the button is tapped only after it
        // appears.
        waitFor(() -> "立即购买".equals(text(owner, R.id.btn_owner_to_buy)));
        click(owner, R.id.btn_owner_to_buy);
        return owner;
    }

    private Fragment top(Class<? extends Fragment> type) throws Exception {
        // Fragments are found by a tag equal to their class name; this waits until such a fragment
        // exists and then returns it.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(type.getName()) != null);
        return main.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    private static void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        // Idling after the click runs whatever the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog dialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing are counted, and the first one that contains the view id
            // is returned.
            if (d.isShowing() && d.getWindow().getDecorView().findViewById(id) != null) return d;
        }
        return null;
    }

    private static String text(Fragment f, int id) {
        // Returns null when the fragment has no view, so waitFor conditions that read it before
        // the view exists get a plain mismatch.
        return f.getView() == null ? null : text(f.getView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // RecyclerView makes view holders only during layout, so the list is measured and laid out
        // in a 480 by 1600 area before the holder for that position is requested.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private boolean markPaid(String payNo) throws Exception {
        // doOutput turns the request into a POST of a JSON object holding payNo; the method
        // returns true only for a 200 answer whose body contains "true".
        HttpURLConnection conn = (HttpURLConnection) new URL(server.url() + "test/cashier/paid").openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("{\"payNo\":\"" + payNo + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        boolean ok = conn.getResponseCode() == 200 && new String(conn.getInputStream().readAllBytes(),
                StandardCharsets.UTF_8).contains("true");
        conn.disconnect();
        return ok;
    }
}
