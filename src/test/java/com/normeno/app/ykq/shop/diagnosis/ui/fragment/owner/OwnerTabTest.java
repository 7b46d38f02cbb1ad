/*
 * Opens MainNewActivity for a logged-in owner and checks the mine tab: store details and counts
 * from the server, the package state with and without a paid order, the QR code row, the hotline
 * dialog, and the agreement dialog that shows only once. openMineTab, await, click, text and
 * findText are public statics that other tests reuse; openMineTab builds the activity, taps the
 * tab and waits for the server's numbers before returning. await retries waitFor once, click idles
 * the main looper after each tap, and findText looks for the topmost visible view with a given
 * text, since some dialogs here are views over the activity. setUp starts StandInServer, grants
 * permissions and logs in; tearDown stops the server and clears its system property.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.recharge.contract.RechargePayModel;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.MainNewActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.HomeFragment;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.app.ykq.shop.diagnosis.widget.BottomNavigation.view.BottomNavigation;
import com.normeno.app.ykq.shop.diagnosis.widget.webview.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.StandInServer;

import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.call;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.grantAllPermissions;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.logIn;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.shownDialogWith;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "mine" tab from the app's start, logged in: store, counts, package state, the QR code and the hotline. */
@RunWith(RobolectricTestRunner.class)
public class OwnerTabTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        grantAllPermissions();
        logIn("owner", "owner123");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StandInServer.SETTING);
    }

    /** Starts MainNewActivity as the login does and taps the "我的" tab; returns the tab once the store's total count shows. */
    public static OwnerFragment openMineTab(String total) throws Exception {
        // Marking the agreement as shown keeps its dialog from covering the tab.
        AppPreferences.getInstance().setAgreementShown();
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        HomeFragment home = main.findFragment(HomeFragment.class);
        BottomNavigation bar = home.getView().findViewById(R.id.bottomNavigationBar);
        ((ViewGroup) ((ViewGroup) bar.getAddContainerLayout()).getChildAt(1)).getChildAt(2).performClick();
        OwnerFragment owner = home.findChildFragment(OwnerFragment.class);
        // The total count arrives from the server after the tab is created, so waiting on its text
        // also means the tab has loaded.
        await(() -> total.equals(text(owner, R.id.tv_owner_total_rx_num)));
        return owner;
    }

    /** waitFor with more patience (up to a minute): on a loaded machine the first screens of a run load slowly. */
    public static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Two rounds at most: the AssertionError from the first timeout is swallowed and waitFor
        // runs again, the second is rethrown, and any other exception ends the loop at once.
        for (int i = 0; ; i++) {
            try {
                waitFor(condition);
                return;
            } catch (AssertionError e) {
                if (i == 1) throw e;
            }
        }
    }

    /** Taps a view as the user does; ButterKnife's debouncing takes the next tap only after the main looper ran. */
    public static void click(android.support.v4.app.Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        // Idling runs the posted work, including the debounce reset, so a following click is not
        // dropped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(android.support.v4.app.Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void mineTabShowsStoreCountsAndUnboughtPackage() throws Exception {
        // 318 is the total count the server reports for this store; the name, account, shop and
        // day and month counts below come from the same account data.
        OwnerFragment owner = openMineTab("318");
        assertEquals("张店长", text(owner, R.id.tv_user_name));
        assertEquals("账号:13800000001", text(owner, R.id.tv_user_account));
        assertEquals("药店:仁心大药房（中山店）", text(owner, R.id.tv_shop_name));
        assertEquals("3", text(owner, R.id.tv_owner_day_rx_num));
        assertEquals("42", text(owner, R.id.tv_owner_month_rx_num));
        // With no paid order the unbought layout shows and the button offers to buy.
        await(() -> owner.getView().findViewById(R.id.ll_owner_unbuy_layout).getVisibility() == View.VISIBLE);
        assertEquals("立即购买", text(owner, R.id.btn_owner_to_buy));
        // the account check answers on its own request
        await(() -> owner.getView().findViewById(R.id.rl_owner_qr).getVisibility() == View.VISIBLE);

        // the QR row without a package: the dialog leads to buying one
        click(owner, R.id.rl_owner_qr);
        View decor = owner.getActivity().getWindow().getDecorView();
        // The no-package message is looked up with findText because this dialog is a view over the
        // activity.
        await(() -> findText(decor, "暂无生效问诊套餐，请购买套餐后生成二维码") != null);
        // The dialog leaves the tab showing underneath.
        assertTrue(owner.isVisible());
    }

    /** The topmost shown view with this text (DialogBuilder's dialogs are views over the activity), or null. */
    public static View findText(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, so the search stops there.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            // Children are walked from last to first, so a view added later, and drawn above the
            // rest, is found first.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Native graphics mode gives the QR bitmap real pixels, which ZXing decodes at the end.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void paidPackageShowsAndItsQrCodeIsSavedToTheGallery() throws Exception {
        // Creates a pay order through the app's model; call waits for the response, whose first
        // value holds the order number.
        String orderNo = call(RechargePayModel.newInstance().createPayOrder("SPU01", "SKU01", "")).values().get(0).orderNo;
        // Marking the order paid before opening the tab makes it show the package, the count of
        // 365 and a renew button.
        server.module(Backend.class).markOrderPaid(orderNo);
        OwnerFragment owner = openMineTab("318");
        await(() -> "基础套餐".equals(text(owner, R.id.tv_owner_package_name)));
        assertEquals("365", text(owner, R.id.tv_owner_package_num));
        assertEquals("立即续费", text(owner, R.id.btn_owner_to_buy));

        click(owner, R.id.rl_owner_qr);
        // The QR code fragment is opened in HomeFragment, the tab's parent.
        HomeFragment home = (HomeFragment) owner.getParentFragment();
        await(() -> home.findFragment(InquiryQRCodeFragment.class) != null);
        InquiryQRCodeFragment qr = home.findFragment(InquiryQRCodeFragment.class);
        assertEquals("下载问诊二维码", text(qr, R.id.tv_toolbar_title));
        // The save button writes the picture and shows the success toast.
        click(qr, R.id.rtv_button);
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The app asks the media scanner to index the saved file; finding the first such broadcast
        // is enough.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().orElse(null);
        assertTrue(scan != null);
        // the saved picture is the store's own inquiry link
        java.awt.image.BufferedImage saved = javax.imageio.ImageIO.read(new java.io.File(Environment.getExternalStorageDirectory(), "lzwzqr.png"));
        assertEquals(server.url() + "patient/inquiry?organSign=ZS0001", new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(saved)))).getText());
    }

    @Test
    public void agreementShowsOnTheFirstStartOnlyAndLinksTheServiceAgreement() throws Exception {
        // Without setAgreementShown, the first start shows the agreement dialog.
        Robolectric.buildActivity(MainNewActivity.class).setup();
        Dialog dialog = agreementDialogs().get(0);
        TextView content = dialog.findViewById(R.id.tv_service_agreement);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // The second clickable span in the agreement text opens WebViewActivity on a URL ending in
        // ?num=1&source=1.
        links[1].onClick(content);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("?num=1&source=1"));
        // Confirming stores the agreement as shown, so the second start adds no dialog and the
        // count of shown agreement dialogs stays at one.
        dialog.findViewById(R.id.tv_service_agreement_confrim).performClick();
        assertTrue(AppPreferences.getInstance().isAgreementShown());
        Robolectric.buildActivity(MainNewActivity.class).setup();
        assertEquals(1, agreementDialogs().size());
    }

    private static java.util.List<Dialog> agreementDialogs() {
        // Collects, from every dialog shown so far in the test, those that contain the agreement
        // text view.
        java.util.List<Dialog> found = new java.util.ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.tv_service_agreement) != null) found.add(d);
        return found;
    }

    @Test
    public void hotlineRowDialsCustomerService() throws Exception {
        OwnerFragment owner = openMineTab("318");
        // The hotline row shows a dialog holding the number from the customer_service_hotline
        // string.
        click(owner, R.id.rl_owner_contact_service);
        View dialog = shownDialogWith(R.id.tv_dialog_show_phone).getWindow().getDecorView();
        assertEquals(owner.getString(R.string.customer_service_hotline),
                ((TextView) dialog.findViewById(R.id.tv_dialog_show_phone)).getText().toString());
        // Tapping call opens the dialler with that number rather than placing the call.
        dialog.findViewById(R.id.tv_dialog_call_phone).performClick();
        Intent dial = shadowOf(owner.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + owner.getString(R.string.customer_service_hotline), dial.getDataString());
    }
}
