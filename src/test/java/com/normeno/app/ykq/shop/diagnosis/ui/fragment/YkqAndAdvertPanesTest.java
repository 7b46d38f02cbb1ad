package com.normeno.app.ykq.shop.diagnosis.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.api.WebUrls;
import com.normeno.app.ykq.shop.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.shop.diagnosis.debug.wxapi.WXEntryActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.MainNewActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.login.LoginActivity;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.app.ykq.shop.diagnosis.widget.webview.WebViewProgressBar;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import standin.StandInServer;

import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.destroyTracked;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.grantAllPermissions;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.logIn;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.track;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.waitFor;
import static com.normeno.app.ykq.shop.diagnosis.widget.webview.WebPagesTest.fromWeChat;
import static com.normeno.app.ykq.shop.diagnosis.widget.webview.WebPagesTest.installWeChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The single web tab of a YKQ login, and the advert pane beside the main screen on a tablet. */
@RunWith(RobolectricTestRunner.class)
public class YkqAndAdvertPanesTest {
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
        System.clearProperty(StandInServer.SETTING);
        AppPreferences.getInstance().clearSession();
        destroyTracked();
    }

    @Test
    public void ykqTabCarriesCookiesAndHandlesThePageActions() throws Exception {
        installWeChat();
        UserInfoBean user = logIn("owner", "owner123");
        // loginType 2 is saved with the user before the activity is built, and that is what makes
        // it show the single web tab.
        user.loginType = 2;
        AppPreferences.getInstance().setUserInfo(user);
        AppPreferences.getInstance().setLoggedIn(true);
        MainNewActivity main = track(Robolectric.buildActivity(MainNewActivity.class)).setup().get();
        // Idling 200 ms of main-looper time lets the tab load its page before the URL is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        WebView page = main.findViewById(R.id.mYkqWebView);
        String url = shadowOf(page).getLastLoadedUrl();
        // The tab loads the server root with a ?t= query.
        assertTrue(url, url.startsWith(server.url() + "?t="));
        String cookies = CookieManager.getInstance().getCookie(url);
        // Its cookies name the app and carry the token of the logged-in user.
        assertTrue(cookies, cookies.contains("native_app_name=ykq-store") && cookies.contains("native_token=" + user.getToken()));

        // callPhone opens the dialler with the number, not a direct call; the intent is read from
        // the application's record of started activities.
        assertTrue(send(page, "protocol://action/callPhone?tel=4001234567"));
        Intent dial = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());

        // weixin_auth_code launches an activity in the com.tencent.mm package, which installWeChat
        // made resolvable.
        assertTrue(send(page, "protocol://action/weixin_auth_code"));
        assertEquals("com.tencent.mm", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        // A successful SendAuth response with code AUTH42, delivered through WXEntryActivity,
        // reaches the page as getWeiChatAuthCode('AUTH42') once the main looper has run.
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "AUTH42";
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(auth)).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:getWeiChatAuthCode('AUTH42')", shadowOf(page).getLastEvaluatedJavascript());

        // Saved pictures go to ykq_picture on external storage; the wait below expects exactly one
        // non-empty file there after the first save.
        File pictures = new File(android.os.Environment.getExternalStorageDirectory(), "ykq_picture");
        // The picture URL is encoded so its own slashes and colon stay inside the url parameter.
        assertTrue(send(page, "protocol://action/savePicture?url=" + Uri.encode(server.url() + "files/ad.png")));
        waitFor(() -> pictures.exists() && pictures.listFiles().length == 1 && pictures.listFiles()[0].length() > 0);
        // the toast follows the copy on its own thread, 100 ms later
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return "保存成功".equals(ShadowToast.getTextOfLatestToast());
        });
        // a picture the server fails to give: the saving dialog closes and the failure shows
        server.route("files/gone.png", r -> {
            throw new IllegalStateException("gone");
        });
        assertTrue(send(page, "protocol://action/savePicture?url=" + Uri.encode(server.url() + "files/gone.png")));
        // Each round of the poll idles the looper, since the failure toast, like the success one,
        // is posted from another thread.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return "保存失败".equals(ShadowToast.getTextOfLatestToast());
        });
        // The saving dialog is the latest dialog shown, and it must be closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The page's file input opens the chooser (WebView's parseResult of the answer needs a real WebView).
        assertTrue(shadowOf(page).getWebChromeClient().onShowFileChooser(page, value -> { }, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        }));
        // The chooser is started for a result with an ACTION_GET_CONTENT intent.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(main).getNextStartedActivityForResult().intent.getAction());

        // logout here also leads to LoginActivity.
        assertTrue(send(page, "protocol://action/logout"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The xlarge qualifier selects the tablet layout, where fl_advert_container is visible and
     * holds its own wb_h5 web view loading the advertisement URL with a ?t= query.
     */
    @Test
    @Config(qualifiers = "xlarge")
    public void tabletShowsTheAdvertPaneWithItsProgressBar() throws Exception {
        logIn("owner", "owner123");
        AppPreferences.getInstance().setLoggedIn(true);
        MainNewActivity main = track(Robolectric.buildActivity(MainNewActivity.class)).setup().get();
        View pane = main.findViewById(R.id.fl_advert_container);
        assertEquals(View.VISIBLE, pane.getVisibility());
        WebView advert = pane.findViewById(R.id.wb_h5);
        assertTrue(shadowOf(advert).getLastLoadedUrl().startsWith(WebUrls.advertisementUrl + "?t="));

        // The progress bar is the advert web view's first child.
        WebViewProgressBar bar = (WebViewProgressBar) advert.getChildAt(0);
        // Progress 40 shows the bar; at 100 it becomes INVISIBLE, not GONE.
        shadowOf(advert).getWebChromeClient().onProgressChanged(advert, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(advert).getWebChromeClient().onProgressChanged(advert, 100);
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    /**
     * Works like OnlineDiagnosisPageTest's send, but for whichever web view is passed; true means
     * the client handled the URL.
     */
    private static boolean send(WebView page, String url) {
        return shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
    }
}
