/*
 * Robolectric tests of the pay plugin's screens against an in-process cashier. startServer opens
 * order P100 for 19900, which every screen shows as 199.00, and markPaid turns it paid through a
 * test endpoint. PayActivity is exercised through app payment, and PayCodeActivity and
 * CommonPayCodeActivity through QR polling. The tests check three things: a paid order finishes
 * the screen with isPay true, polling fires the Pay callback exactly once and then stops, and a
 * destroyed screen starts no polling. stopServer clears the static callback and the
 * StandInServer.SETTING property so neither leaks into the next test.
 */
package com.lannetia.xyypayplugins;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannetia.xyypaysdk.Pay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Cashier;
import standin.StandInServer;

import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startForApp();
        server.module(Cashier.class).open("P100", "问诊服务套餐", 19900);
    }

    @After
    public void stopServer() {
        Pay.Companion.setPaySucCallBack(null);
        System.clearProperty(StandInServer.SETTING);
        server.stop();
    }

    @Test
    public void appPaymentStaysUnpaidUntilTheTestMarksItPaid() throws Exception {
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class, payIntent("P100")).setup();
        PayActivity activity = controller.get();
        TextView payButton = activity.findViewById(R.id.pay_bt);
        // The button enabling is how the test knows the order detail has arrived. For an unknown
        // order it stays disabled, as the last test checks.
        waitFor(payButton::isEnabled);
        assertEquals("199.00", ((TextView) activity.findViewById(R.id.order_price)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wechat_pay_cl).getVisibility());

        activity.findViewById(R.id.wechat_pay_cl).performClick();
        payButton.performClick();
        waitFor(() -> !activity.getWaitDialog().isShowing());
        // The WeChat wrapper never pays; back on the screen the cashier still says unpaid.
        controller.pause().resume();
        // The status check happens on resume; with P100 still unpaid the screen toasts and stays
        // open.
        waitFor(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        markPaid("P100");
        controller.pause().resume();
        waitFor(activity::isFinishing);
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isPay", false));
    }

    @Test
    public void qrPollingFiresTheCallbackOnceWhenPaidAndStops() throws Exception {
        AtomicInteger paid = new AtomicInteger();
        // A counter rather than a flag, so the test can prove the callback ran exactly once and
        // not merely at least once.
        Pay.Companion.setPaySucCallBack(paid::incrementAndGet);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayCodeActivity.class)
                .putExtra("payPrice", "199.00").putExtra("time", 60L).putExtra("qrCode", "standin://qr")
                .putExtra("payType", 0).putExtra("channel", "aggregate_wx").putExtra("payNo", "P100");
        PayCodeActivity activity = Robolectric.buildActivity(PayCodeActivity.class, intent).setup().get();
        assertNotNull(((ImageView) activity.findViewById(R.id.qr_code_iv)).getDrawable());
        settle();
        assertEquals(0, paid.get());

        markPaid("P100");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> paid.get() == 1);
        // Another 20 s of looper time would allow several more polls. The count staying at 1 shows
        // polling stopped after the first success.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        settle();
        assertEquals(1, paid.get());
    }

    @Test
    public void qrByPayNoShowsTheCashiersOrderAndOpensTheResultPageWhenPaid() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonPayCodeActivity.class).putExtra("payNo", "P100");
        CommonPayCodeActivity activity = Robolectric.buildActivity(CommonPayCodeActivity.class, intent).setup().get();
        // The QR image is drawn only after the detail fetched by payNo returns, so this wait
        // covers that network call.
        waitFor(() -> ((ImageView) activity.findViewById(R.id.qr_code_iv)).getDrawable() != null);
        assertEquals("199.00", ((TextView) activity.findViewById(R.id.order_price)).getText().toString());

        markPaid("P100");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Success is seen as a started intent. That intent is then replayed into a real
        // PayResultActivity so its text can be checked.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent result = shadowOf(activity).getNextStartedActivity();
        PayResultActivity page = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
        assertEquals("支付成功", ((TextView) page.findViewById(R.id.pay_result_tv)).getText().toString());
        // the caller hears of the payment
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isPay", false));
    }

    @Test
    public void qrByPayNoReadsTheDetailAsSentAndAClosedScreenStartsNoPolling() throws Exception {
        // the detail comes pretty-printed, a little late
        server.route("/api/cashier/paydetail", r -> {
            // 300 ms puts the reply well after setup() returns, so the price must be filled in by
            // the asynchronous path.
            Thread.sleep(300);
            return "{\n  \"code\": \"1000\",\n  \"result\": {\n    \"amount\": 19900,\n    \"expireTime\": 60,\n"
                    + "    \"payNo\": \"P100\",\n    \"qrCode\": \"standin://qr\"\n  }\n}\n";
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonPayCodeActivity.class).putExtra("payNo", "P100");
        ActivityController<CommonPayCodeActivity> shown = Robolectric.buildActivity(CommonPayCodeActivity.class, intent).setup();
        waitFor(() -> "199.00".equals(((TextView) shown.get().findViewById(R.id.order_price)).getText().toString()));
        shown.pause().stop().destroy();

        // This screen is destroyed straight after setup, before the 300 ms reply can arrive, so
        // its polling must never begin.
        ActivityController<CommonPayCodeActivity> closed = Robolectric.buildActivity(CommonPayCodeActivity.class, intent).setup();
        closed.pause().stop().destroy();
        Thread.sleep(600);
        settle();
        markPaid("P100");
        // 10 s of looper time is twice the 5 s that sufficed for a poll to see payment in the
        // earlier tests. No started activity afterwards shows no poll ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle();
        assertEquals(null, shadowOf(closed.get()).peekNextStartedActivity());

        // a code image needs a size
        assertEquals(null, QrCodeHelper.encode("P100", 0, 0, "UTF-8", "H", "1", 0xFF000000, 0xFFFFFFFF, null, 0.2f));
    }

    @Test
    public void unknownOrderShowsTheCashiersMessageAndCannotBePaid() throws Exception {
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, payIntent("NO-SUCH")).setup().get();
        waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.findViewById(R.id.pay_bt).isEnabled());
    }

    private static Intent payIntent(String payNo) {
        return new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("payType", "app").putExtra("payNo", payNo).putExtra("isFinish", true);
    }

    /**
     * Posts {"payNo": ...} to test/cashier/paid, and screens see the change on their next status
     * query. The 200 check makes a failed mark fail here rather than as a later timeout.
     */
    private void markPaid(String payNo) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.url() + "test/cashier/paid").openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("{\"payNo\":\"" + payNo + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, conn.getResponseCode());
        conn.disconnect();
    }

    /** Lets the AsyncTasks' HTTP calls finish and their results reach the main looper. */
    private static void settle() throws Exception {
        // 25 rounds of a 20 ms sleep plus a main-looper idle, about half a second in all.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
