package com.normeno.app.ykq.shop.diagnosis.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.api.WebUrls;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.MainNewActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.im.WaittingActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.login.LoginActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.trtcvideo.VideoChatActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner.CommonWebViewFragment;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;
import standin.VideoRooms;

import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.destroyTracked;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.grantAllPermissions;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.logIn;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.track;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The online-diagnosis tab of the main screen: its home page and what the page asks of the app. */
@RunWith(RobolectricTestRunner.class)
public class OnlineDiagnosisPageTest {
    private StandInServer server;
    private MainNewActivity main;
    /**
     * The tab's WebView, looked up once R.id.wb_h5 exists; every send and every javascript
     * assertion goes through it.
     */
    private WebView page;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        grantAllPermissions();
        logIn("owner", "owner123");
        // Both flags are set before the activity is built: without setAgreementShown the first
        // start shows the agreement dialog, as OwnerTabTest checks.
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setAgreementShown();
        // track registers the controller so that destroyTracked in tearDown ends it.
        main = track(Robolectric.buildActivity(MainNewActivity.class)).setup().get();
        // The web view only appears after setup, so the lookup waits for it.
        waitFor(() -> main.findViewById(R.id.wb_h5) != null);
        page = main.findViewById(R.id.wb_h5);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StandInServer.SETTING);
        AppPreferences.getInstance().clearSession();
        destroyTracked();
    }

    /**
     * Hands a URL to the page's WebViewClient as if the page had navigated there; true means the
     * client handled it rather than letting the WebView load it.
     */
    private boolean send(String url) {
        return shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
    }

    @Test
    public void homePageLoadsFromTheServerRootAndAnErrorOffersRetry() {
        String loaded = shadowOf(page).getLastLoadedUrl();
        // The loaded URL is the home URL with a ?t= query added.
        assertTrue(loaded, loaded.startsWith(WebUrls.homeUrl + "?t="));
        // homeUrl points at the loopback address, so the page comes from the server started in
        // setUp.
        assertTrue(WebUrls.homeUrl, WebUrls.homeUrl.startsWith("http://127.0.0.1:"));
        String cookies = android.webkit.CookieManager.getInstance().getCookie(loaded);
        // The cookies for that URL carry the logged-in store's organ sign and login name.
        assertTrue(cookies, cookies.contains("native_organSign=ZS0001") && cookies.contains("native_loginName=13800000001"));

        // A host-lookup failure swaps the page for the error view; tapping that view reloads
        // exactly once and swaps them back.
        shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "offline", loaded);
        View error = main.findViewById(R.id.tv_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, page.getVisibility());
        error.performClick();
        assertEquals(1, shadowOf(page).getReloadInvocations());
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void pageRequestsOpenTheWaitingRoomAdRechargeAndScanner() throws Exception {
        // A reception request opens WaittingActivity with the room number from the query; the
        // other parameters are not checked here.
        assertTrue(send("protocol://action/go_im_reception?inquiryId=11&roomNumber=22&patientGuid=p3"));
        Intent waiting = shadowOf(main).getNextStartedActivity();
        assertEquals(WaittingActivity.class.getName(), waiting.getComponent().getClassName());
        assertEquals("22", waiting.getStringExtra("roomNumber"));

        send("protocol://action/ad?url=http%3A%2F%2F127.0.0.1%2Fad&title=Ad&linkType=1");
        waitFor(() -> main.findFragment(CommonWebViewFragment.class) != null);
        assertEquals("http://127.0.0.1/ad", main.findFragment(CommonWebViewFragment.class).getArguments().getString("url"));

        // toRecharge shows a dialog that holds the recharge list.
        send("protocol://action/toRecharge");
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rv_dialog_recharge_to_buy));

        // handleQrCode starts CaptureActivity for a result; answering with result_type 1 and
        // result_string code-42 makes the app call getQrCodeMsg with that string in the page.
        send("protocol://action/handleQrCode");
        StartedForResult scan = new StartedForResult(main);
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        Bundle result = new Bundle();
        result.putInt("result_type", 1);
        result.putString("result_string", "code-42");
        scan.answer(new Intent().putExtras(result));
        assertEquals("javascript:getQrCodeMsg(\"code-42\")", shadowOf(page).getLastEvaluatedJavascript());

        // prepare_app_trtc shows a dialog; tapping its button labelled 确定 tells the page
        // handleWIFIstate().
        send("protocol://action/prepare_app_trtc");
        find(main.getWindow().getDecorView(), "确定").performClick();
        assertEquals("javascript:handleWIFIstate()", shadowOf(page).getLastEvaluatedJavascript());

        // With camera permission denied, the same request tells the page cancelWiFi() instead.
        shadowOf(main.getApplication()).denyPermissions(android.Manifest.permission.CAMERA);
        send("protocol://action/prepare_app_trtc");
        assertEquals("javascript:cancelWiFi()", shadowOf(page).getLastEvaluatedJavascript());

        send("protocol://action/statusBarColor?hex=#123456");
        send("protocol://action/logout");
        // logout opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoCallStartsFromThePageAndItsEndIsReported() throws Exception {
        // app_trtc with pageType 1 starts VideoChatActivity, which is built from that started
        // intent so it joins room 7100 as store-7.
        assertTrue(send("protocol://action/app_trtc?userid=store-7&roomid=7100&usersig=sig&pageType=1"));
        ActivityController<VideoChatActivity> call = Robolectric.buildActivity(VideoChatActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        VideoRooms rooms = server.module(VideoRooms.class);
        // Once the store is in the room, a doctor entering changes the cancel button to read 挂断;
        // ending the activity then reports handleVideo(1) to the page.
        waitFor(() -> rooms.users("7100").contains("store-7"));
        rooms.enter("7100", "doctor");
        waitFor(() -> "挂断".contentEquals(((TextView) call.get().findViewById(R.id.mCancelTv)).getText()));
        call.pause().stop().destroy();
        assertEquals("javascript:handleVideo(1)", shadowOf(page).getLastEvaluatedJavascript());

        // With pageType 2 and nobody else entering room 7101, ending the call reports
        // handleUserVideo(0) instead.
        send("protocol://action/app_trtc?userid=store-7&roomid=7101&usersig=sig&pageType=2");
        Robolectric.buildActivity(VideoChatActivity.class, shadowOf(main).getNextStartedActivity()).setup()
                .pause().stop().destroy();
        assertEquals("javascript:handleUserVideo(0)", shadowOf(page).getLastEvaluatedJavascript());
    }

    /**
     * Depth-first search, in child order, for the first TextView whose text equals the given text;
     * null when none matches. Unlike OwnerTabTest.findText it does not skip hidden views.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The activity started for a result, and the answer handed back to the activity that asked. */
    private static class StartedForResult {
        final Activity activity;
        final Intent intent;
        final int requestCode;

        /**
         * Takes the next activity started for a result from the shadow, so each instance consumes
         * one such start; one must already have happened.
         */
        StartedForResult(Activity activity) {
            this.activity = activity;
            org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            intent = started.intent;
            requestCode = started.requestCode;
        }

        void answer(Intent data) {
            // Delivers RESULT_OK with data as the answer to intent; idling the main looper then
            // runs the work the answer posts, such as the javascript the next assertion reads.
            shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, data);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }
}
