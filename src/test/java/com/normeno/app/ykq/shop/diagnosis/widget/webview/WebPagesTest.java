package com.normeno.app.ykq.shop.diagnosis.widget.webview;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.api.WebUrls;
import com.normeno.app.ykq.shop.diagnosis.bean.AdBean;
import com.normeno.app.ykq.shop.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.shop.diagnosis.debug.wxapi.WXEntryActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.MainNewActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.login.LoginActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner.CommonWebViewFragment;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;

import standin.StandInServer;

import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.destroyTracked;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.grantAllPermissions;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.logIn;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.shownDialogWith;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.track;
import static com.normeno.app.ykq.shop.diagnosis.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's own web pages: the generic page, the start-up ad's page, the "mine" tab's pages and the WeChat answers. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private StandInServer server;
    /**
     * A non-activity context, used to start pages and to read the intent they start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        grantAllPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StandInServer.SETTING);
        // Session and advert are cleared so the next test's screens do not start logged in or show
        // this test's ad.
        AppPreferences.getInstance().clearSession();
        AppPreferences.getInstance().setAdvert(null);
        destroyTracked();
    }

    @Test
    public void storeCreationPageCarriesTheSessionAndFinishesTheLogin() throws Exception {
        logIn("owner", "owner123");
        // track registers the activity so destroyTracked in tearDown destroys it.
        LoginActivity login = track(Robolectric.buildActivity(LoginActivity.class)).setup().get();
        UserInfoBean noStore = new UserInfoBean();
        noStore.setToken("tok-1");
        noStore.setAccountId("acc-1");
        noStore.setPhone("13800000009");
        noStore.setDrugstoreList(new ArrayList<>());
        // A user with an empty drugstore list makes the login screen open the store creation page
        // instead of the main screen.
        login.showUserInfo(noStore);

        Intent started = shadowOf(login).getNextStartedActivity();
        WebViewActivity page = track(Robolectric.buildActivity(WebViewActivity.class, started)).setup().get();
        WebView web = page.findViewById(R.id.wb_h5);
        String url = shadowOf(web).getLastLoadedUrl();
        // startsWith allows more parameters after from=1 and the phone.
        assertTrue(url, url.startsWith(WebUrls.createDrugstoreUrl + "?from=1&phone=13800000009"));
        String cookies = CookieManager.getInstance().getCookie(url);
        // The token and account id reach the page as cookies for its URL, each prefixed with
        // native_.
        assertTrue(cookies, cookies.contains("native_token=tok-1") && cookies.contains("native_accountId=acc-1"));

        // The createstoresuccess action is consumed: it finishes the page and saves organ sign
        // ZS9, and the login screen then starts the main screen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "protocol://action/createstoresuccess?organSign=ZS9&drugstoreName=NewStore"));
        assertTrue(page.isFinishing());
        assertEquals("ZS9", AppPreferences.getInstance().getDrugStoreInfo().getOrganSign());
        assertEquals(MainNewActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreementPageShowsItsTitleAndAPageWithoutUrlCloses() {
        // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK, which the next
        // assertion checks.
        WebViewActivity.startWithToken(app, WebUrls.serviceAgreementUrl + "?num=1&source=1", "用户服务协议", true);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        WebViewActivity page = track(Robolectric.buildActivity(WebViewActivity.class, started)).setup().get();
        // The title must appear as text somewhere in the window.
        assertTrue(find(page.getWindow().getDecorView(), "用户服务协议") != null);
        WebView web = page.findViewById(R.id.wb_h5);
        // handleQrCode starts the scanner for a result; a result of type 1 with its string must be
        // passed to the page's getQrCodeMsg, quoted.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "protocol://action/handleQrCode");
        Intent scan = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_type", 1).putExtra("result_string", "QR-1"));
        assertEquals("javascript:getQrCodeMsg(\"QR-1\")", shadowOf(web).getLastEvaluatedJavascript());

        // An intent that carries no URL makes the page finish at once.
        WebViewActivity empty = track(Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class))).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void startUpAdPageShowsTheAdvertAndClosesFromItsBackButton() {
        AdBean ad = new AdBean();
        ad.linkAddress = server.url() + "patient/advertisement";
        ad.name = "春季健康节";
        ad.linkType = 1;
        // FlashAdvertWebViewActivity reads the ad from preferences when it is created, so the ad
        // must be saved first.
        AppPreferences.getInstance().setAdvert(ad);
        FlashAdvertWebViewActivity activity = track(Robolectric.buildActivity(FlashAdvertWebViewActivity.class)).setup().get();
        View page = activity.webViewFragment.getView();
        assertEquals(ad.linkAddress, shadowOf((WebView) page.findViewById(R.id.common_wb_h5)).getLastLoadedUrl());
        assertEquals("春季健康节", ((TextView) page.findViewById(R.id.tv_toolbar_title)).getText().toString());
        WebView web = page.findViewById(R.id.common_wb_h5);
        // The ad's WebView uses compatibility mode for mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());

        // an ad on the page opens its own page in this screen; the page's finish action closes it again
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "protocol://action/ad?url=" + Uri.encode(server.url() + "patient/service") + "&title=Ad2");
        // Idling lets the fragment transaction commit before top() reads the stack.
        shadowOf(Looper.getMainLooper()).idle();
        CommonWebViewFragment adPage = (CommonWebViewFragment) top(activity);
        assertEquals(server.url() + "patient/service", adPage.getArguments().getString("url"));
        WebView adWeb = adPage.getView().findViewById(R.id.common_wb_h5);
        shadowOf(adWeb).getWebViewClient().shouldOverrideUrlLoading(adWeb, "protocol://action/finish");
        shadowOf(Looper.getMainLooper()).idle();
        // The finish action pops only the ad's fragment, leaving the original webViewFragment on
        // top.
        assertEquals(activity.webViewFragment, top(activity));
        page.findViewById(R.id.iv_leftBt).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void invitationPageFromTheMineTabSharesToWeChat() throws Exception {
        installWeChat();
        logIn("owner", "owner123");
        AppPreferences.getInstance().setLoggedIn(true);
        AppPreferences.getInstance().setAgreementShown();
        MainNewActivity main = track(Robolectric.buildActivity(MainNewActivity.class)).setup().get();
        ((View) find(main.getWindow().getDecorView(), "我的").getParent().getParent()).performClick();
        waitFor(() -> main.findViewById(R.id.rl_owner_share_gift) != null);
        main.findViewById(R.id.rl_owner_share_gift).performClick();
        waitFor(() -> main.findFragment(CommonWebViewFragment.class) != null
                && main.findFragment(CommonWebViewFragment.class).getView() != null);
        View invite = main.findFragment(CommonWebViewFragment.class).getView();
        WebView web = invite.findViewById(R.id.common_wb_h5);
        waitFor(() -> (server.url() + "patient/service").equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("邀请有礼", ((TextView) invite.findViewById(R.id.tv_toolbar_title)).getText().toString());
        // JsBridge is registered with the page under the name "hybrid".
        assertTrue(shadowOf(web).getJavascriptInterface("hybrid") instanceof JsBridge);

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "protocol://action/handleQrCode");
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_type", 1).putExtra("result_string", "QR-7"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:getQrCodeMsg(\"QR-7\")", shadowOf(web).getLastEvaluatedJavascript());

        // A long press on an image hit opens a dialog; its positive button saves the image, and
        // the toast text confirms it.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, server.url() + "files/ad.png"));
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        ((AlertDialog) shownDialogWith(android.R.id.button1)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        invite.findViewById(R.id.tv_bottom_toshare).performClick();
        // Waits until a new fragment with a view sits above the invitation page.
        waitFor(() -> top(main).getView() != null && top(main).getView() != invite);
        // wkno carries the phone of the logged-in owner.
        assertTrue(top(main).getArguments().getString("url").startsWith(WebUrls.bdQrcodeUrl + "?wkno=13800000001"));
        top(main).getView().findViewById(R.id.ll_right_view).performClick();
        shownDialogWith(R.id.ll_share_weichat_friend).findViewById(R.id.ll_share_weichat_friend).performClick();
        Intent toWeChat = shadowOf(main).getNextStartedActivity();
        // The share goes to the com.tencent.mm package, which exists only because installWeChat
        // registered it.
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // WXEntryActivity handles the reply in onCreate and finishes; ERR_OK gives the success
        // toast.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp)).create().get().isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the last fragment in the support manager's list and assumes at least one is present.
     */
    private static android.support.v4.app.Fragment top(android.support.v4.app.FragmentActivity main) {
        java.util.List<android.support.v4.app.Fragment> all = main.getSupportFragmentManager().getFragments();
        return all.get(all.size() - 1);
    }

    /** WeChat is on the device (its signature is not checked: the app asks for no check). */
    public static void installWeChat() {
        // Registers a PackageInfo with package name, one signature and application info, so
        // package manager queries find the app.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature("00")};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /** The intent WeChat sends back to the app's WXEntryActivity with its answer. */
    public static Intent fromWeChat(BaseResp resp) {
        // toBundle writes the answer's fields as extras, and the _mmessage extras describe the
        // sender as WeChat's package and SDK version.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=";
        int version = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, "com.tencent.mm"));
    }

    /**
     * Searches depth-first for a TextView whose text equals the string; contentEquals compares by
     * characters, so styled text matches too, and null is returned when none matches.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
