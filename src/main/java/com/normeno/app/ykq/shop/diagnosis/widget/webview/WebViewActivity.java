/*
 * Hosts a YbmWebView page whose URL, title, token and layout options arrive as Intent extras
 * written by the static start methods. The extras are read in initLoadingDialog, so those fields
 * must be filled before initWidget builds the title bar and initData loads the page. loadPage
 * installs a listener that turns page requests into native actions, such as closing, QR scanning,
 * opening another page or the IM waiting screen, and reporting a created store. It writes cookies
 * when a token is present and then loads the URL. Results from the file chooser and the QR scanner
 * come back through onActivityResult, keyed by request code, and pending callbacks wait in fields
 * until they are answered.
 */
package com.normeno.app.ykq.shop.diagnosis.widget.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.normeno.app.ykq.shop.diagnosis.MyApplication;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.im.WaittingActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.im.WaitingReceptionFragment;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.app.ykq.shop.diagnosis.util.EventReporter;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.activity.BaseMVPCompatActivity;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.utils.NetworkUtils;
import com.normeno.lib.utils.DensityUtils;
import com.normeno.lib.utils.ToastUtils;
import com.normeno.lib.widgets.titlebar.TitleBar;

import org.json.JSONObject;

public class WebViewActivity extends BaseMVPCompatActivity {
    /**
     * Filled by WebViewActivity_ViewBinding from the layout ids; the fields stay null until
     * binding has run.
     */
    @BindView(R.id.wb_h5)
    YbmWebView wbH5;
    @BindView(R.id.tv_error)
    TextView mTvError;
    @BindView(R.id.ll_root)
    LinearLayout mLlRoot;


    /**
     * A non-empty mToken is what makes loadPage write the native_ cookies before the first
     * request; mAccountId comes from the "accoundId" extra key.
     */
    String mUrl;
    String mTitle;
    String mToken;
    String mAccountId;
    private boolean mIsShowTitle;
    private boolean mScaleActivity;
    private TitleBar mTitleBar;
    /**
     * Pending single-Uri upload callback, answered and then cleared in onActivityResult under
     * request code 2 on releases before Lollipop.
     */
    private ValueCallback<Uri> mUploadMessage;


    /**
     * 文件上传传文件的回掉
     */
    public ValueCallback<Uri[]> mFilePathCallback;

    @Override
    protected void initLoadingDialog() {
        super.initLoadingDialog();
        // Boolean extras default to false when absent, so callers that omit them get no title bar
        // and no scaling.
        mUrl = getIntent().getStringExtra("url");
        mTitle = getIntent().getStringExtra("title");
        mIsShowTitle = getIntent().getBooleanExtra("isShowTitle", false);
        mScaleActivity = getIntent().getBooleanExtra("scaleActivity", false);
        mToken = getIntent().getStringExtra("token");
        mAccountId = getIntent().getStringExtra("accoundId");
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        if (mIsShowTitle) {
            mTitleBar = new TitleBar.Builder(this).build();
            // On tablets the title wraps its text at 28dp, and the back button is fixed at 40dp
            // wide and 70dp tall.
            if (MyApplication.isTablet()) {
                mTitleBar.titleView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                // The size is passed as COMPLEX_UNIT_PX because dp2px has already converted it;
                // passing the dp value as sp would scale it a second time.
                mTitleBar.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(28.0F));
                ViewGroup.LayoutParams titleLayoutParams = mTitleBar.backView.getLayoutParams();
                titleLayoutParams.width = DensityUtils.dp2px(40.0F);
                titleLayoutParams.height = DensityUtils.dp2px(70.0F);
            }
            if (!TextUtils.isEmpty(mTitle)) {
                mTitleBar.titleView.setText(mTitle);
            }
        }
        // Only the width is fixed, at 420dp, and only when the caller asked for scaling, the root
        // view is bound and the device is a tablet.
        if (mScaleActivity && mLlRoot != null && MyApplication.isTablet()) {
            ViewGroup.LayoutParams layoutParams = mLlRoot.getLayoutParams();
            layoutParams.width = DensityUtils.dp2px(420.0F);
        }
    }


    @Override
    protected void initData() {

        loadPage();

    }

    /**
     * Each failure path calls finish and then shows a toast. The listener is installed and the
     * cookies are written before loadUrl, so the first request already carries them.
     */
    private void loadPage() {
        if (mUrl == null) {
            finish();
            showToast("请求参数异常");
            return;
        }
        Uri mBaseUrl = Uri.parse(mUrl);
        if (mBaseUrl == null) {
            finish();
            showToast("页面参数异常");
            return;
        }
        // Listener methods with empty bodies ignore those page requests in this activity.
        wbH5.setWebViewListener(new YbmWebView.WebViewListener() {
            @Override
            public void onReceivedTitle(WebView view, String title) {

            }

            @Override
            public void onFinish() {
                finish();
            }

            @Override
            public void openQrScanner() {
                // Request code 4097 is the one that onActivityResult treats as a QR scan result.
                navigateForResult(CaptureActivity.class, null, 4097);
            }

            @Override
            public void onAdClick(Uri uri) {
                // The page passes the target in the url query parameter, and a non-empty title
                // both sets the heading and turns the title bar on. For example, url=A&title=B
                // opens A with the title B shown, while url=A alone opens A with no title bar; the
                // new page is always opened with scaling.
                String url = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(url)) {
                    String title = uri.getQueryParameter("title");
                    startWithScale(context, url, title, !TextUtils.isEmpty(title),true);
                }
            }

            @Override
            public void startVideoCall(Uri uri) {

            }

            @Override
            public void setStatusBarColor(String statusBarColor) {

            }

            @Override
            public void onGoHome() {

            }




            @Override
            public void onGoImReception(Uri uri) {
                // Reports the event, then copies inquiryId, roomNumber and patientGuid into a
                // Bundle for WaittingActivity; a parameter missing from the URI is stored as null.
                EventReporter.reportToMonitor("goImReception_WebViewActivity",null);
                String inquiryId = uri.getQueryParameter("inquiryId");
                String roomNumber = uri.getQueryParameter("roomNumber");
                String patientGuid = uri.getQueryParameter("patientGuid");
                WaitingReceptionFragment fragment = new WaitingReceptionFragment();
                Bundle bundle = new Bundle();
                bundle.putString("inquiryId", inquiryId);
                bundle.putString("roomNumber", roomNumber);
                bundle.putString("patientGuid", patientGuid);
                fragment.setArguments(bundle);
                navigateTo(WaittingActivity.class, bundle);
            }

            @Override
            public void onRecharge() {

            }

            @Override
            public void onCreateStoreSuccess(final String organSign, String drugStoreName) {

                Bundle bundle = new Bundle();
                bundle.putString("organSign", organSign);
                bundle.putString("drugStoreName", drugStoreName);

                // Posts the store's organSign and drugStoreName on RxBus under code 10011 so that
                // subscribers elsewhere receive them, and then closes this page.
                RxBus.getInstance().postWithCode(10011, bundle);

                finish();

            }

            @Override
            public void onLogout() {

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showLoadError(errorCode, failingUrl);
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
            }

        });
        // Cookies are written only when a token was passed, so pages opened through startWithScale
        // load without the native_ cookies.
        if (!TextUtils.isEmpty(mToken)) {
            syncCookies(mUrl);
        }

        wbH5.loadUrl(mUrl);
        wbH5.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            // For Android 5.0+
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // Only one chooser can be pending; an earlier callback is answered with null so
                // that the WebView is not left waiting on it.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }
                mFilePathCallback = filePathCallback;

                // The intent is built from the page's file input settings. When no activity can
                // handle it, the callback is dropped and false is returned, which tells the
                // WebView that the callback will not be used.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException e) {
                    mFilePathCallback = null;
                    ToastUtils.show("Cannot Open File Chooser");
                    return false;
                }
                return true;
            }


        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        // For code 4097 the scanner's bundle carries result_type: 1 means a decoded string in
        // result_string, and 2 means recognition failed and a toast asks the user to scan again.
        if (requestCode == 4097) {
            if (dataIntent != null) {
                Bundle bundle = dataIntent.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    final String result = bundle.getString("result_string");
                    // JSONObject.quote wraps and escapes the scanned text, so a result of ab"c
                    // reaches the page as getQrCodeMsg("ab\"c") and stays a single string
                    // argument.
                    wbH5.evaluateJavascript("javascript:getQrCodeMsg(" + JSONObject.quote(result) + ")", new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object value) {
                            handleResult((String) value);
                        }

                        public void handleResult(String result) {
                        }
                    });

                } else if (bundle.getInt("result_type") == 2) {
                    ToastUtils.show("识别失败，请尝试重新扫描");
                }
            }
        } else {
            // On Lollipop and later, only code 100 with a pending callback is handled, and any
            // other code returns silently. Before Lollipop, code 2 answers mUploadMessage and
            // every other code shows an upload failure toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (requestCode != 100 || mFilePathCallback == null) {
                    return;
                }
                // parseResult turns a cancelled or empty result into null. The callback is cleared
                // afterwards so that the next chooser starts with none pending.
                mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, dataIntent));
                mFilePathCallback = null;
            } else if (requestCode == 2) {
                if (mUploadMessage == null)
                    return;
                // Gives null when the picker was cancelled or returned no data, so that the page
                // still gets an answer.
                Uri result = dataIntent == null || resultCode != RESULT_OK ? null : dataIntent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else
                Toast.makeText(context, "Failed to Upload Image", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Builds five cookies, for client, token, version, account id and device UUID, each scoped to
     * the URL's host and path /. For a host H and token T the token cookie reads
     * native_token=T;domain=H;path=/. Session cookies are cleared before the five are set on the
     * URL.
     */
    private void syncCookies(String url) {
        CookieManager mCookieManager = CookieManager.getInstance();
        StringBuilder clientBuilder = new StringBuilder();
        // The client cookie tells the page whether it runs on a tablet (pad) or a phone (android).
        if (MyApplication.isTablet()) {
            clientBuilder.append(String.format("native_client=%s", "pad"));
        } else {
            clientBuilder.append(String.format("native_client=%s", "android"));
        }
        clientBuilder.append(String.format(";domain=%s", Uri.parse(url).getHost()));
        clientBuilder.append(String.format(";path=%s", "/"));
        StringBuilder tokenBuilder = new StringBuilder();
        // An empty token or account id still writes the cookie, with an empty value, so the page
        // always finds each name.
        if (!TextUtils.isEmpty(mToken)) {
            tokenBuilder.append(String.format("native_token=%s", mToken));
        } else {
            tokenBuilder.append(String.format("native_token=%s", ""));
        }
        tokenBuilder.append(String.format(";domain=%s", Uri.parse(url).getHost()));
        tokenBuilder.append(String.format(";path=%s", "/"));
        StringBuilder versionCode = new StringBuilder();
        versionCode.append(String.format("native_version=%s", "2.1.4"));
        versionCode.append(String.format(";domain=%s", Uri.parse(url).getHost()));
        versionCode.append(String.format(";path=%s", "/"));

        StringBuilder accountId = new StringBuilder();
        if (!TextUtils.isEmpty(mAccountId)) {
            accountId.append(String.format("native_accountId=%s", mAccountId));
        } else {
            accountId.append(String.format("native_accountId=%s", ""));
        }
        accountId.append(String.format(";domain=%s", Uri.parse(url).getHost()));
        accountId.append(String.format(";path=%s", "/"));

        StringBuilder deviceUuid = new StringBuilder();
        deviceUuid.append(String.format("native_deviceUuid=%s", AppPreferences.getInstance().getPhoneUuid()));
        deviceUuid.append(String.format(";domain=%s", Uri.parse(url).getHost()));
        deviceUuid.append(String.format(";path=%s", "/"));


        // Session cookies are removed so that values left by an earlier page do not mix with the
        // new ones. Older releases sync through CookieSyncManager, and newer ones flush the
        // CookieManager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mCookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        } else {
            mCookieManager.removeSessionCookies(null);
            mCookieManager.flush();
        }
        // Cookie acceptance is switched on before the five setCookie calls so that they are
        // stored.
        mCookieManager.setAcceptCookie(true);
        mCookieManager.setCookie(url, clientBuilder.toString());
        mCookieManager.setCookie(url, tokenBuilder.toString());
        mCookieManager.setCookie(url, versionCode.toString());
        mCookieManager.setCookie(url, accountId.toString());
        mCookieManager.setCookie(url, deviceUuid.toString());
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the WebView with the activity stops its page processing while the activity is in
        // the background, and onResume restarts it.
        wbH5.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wbH5.onResume();
    }


    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy. The null check covers the case where
        // view binding never filled the field.
        if (wbH5 != null) {
            wbH5.destroy();
        }

        super.onDestroy();
    }

    /**
     * Hides the WebView behind the error text. A tap retries only when a network is available; it
     * reloads the page and then swaps the views back, and with no network it shows a toast and
     * keeps the error text visible.
     */
    private void showLoadError(int errorCode, String failingUrl) {
        mTvError.setVisibility(View.VISIBLE);
        mTvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    showToast("手机没有网络，请打开网络");
                    return;
                }
                wbH5.reload();
                wbH5.setVisibility(View.VISIBLE);
                mTvError.setVisibility(View.GONE);
            }
        });
        wbH5.setVisibility(View.GONE);

    }

    /**
     * The only starter that passes a token and an account id, so only pages opened through it get
     * the native_ cookies. Scaling is always off here.
     */
    public static void startWithToken(Context context, String url, String title, boolean isShowTitle, String token, String accoundId) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("isShowTitle", isShowTitle);
        intent.putExtra("scaleActivity", false);
        intent.putExtra("token", token);
        intent.putExtra("accoundId", accoundId);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, because
        // there is no existing task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Despite its name, this overload passes no token, so no cookies are written; it delegates to
     * startWithScale with scaling off.
     */
    public static void startWithToken(Context context, String url, String title, boolean isShowTitle) {
        startWithScale(context, url, title, isShowTitle,false);
    }

    /**
     * Sets no token or account id extras, so loadPage skips the cookie step for pages started
     * here.
     */
    public static void startWithScale(Context context, String url, String title, boolean isShowTitle,boolean scaleActivity) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("isShowTitle", isShowTitle);
        intent.putExtra("scaleActivity", scaleActivity);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
