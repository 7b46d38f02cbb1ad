/*
 * Hosts the home web page in a YbmWebView and turns the page's callbacks, received through the
 * listener set in setupWebView, into native actions: QR scanning, status bar colour, video calls,
 * ad pages, the recharge dialog and the IM waiting screen. Starting a video call from the page
 * sets videoPending and pageType, and the ChatManager cancel listener later reads both to tell the
 * page through handleVideo or handleUserVideo, passing 0 on cancel and 1 on exit, before it clears
 * the flag. Scan results arrive over RxBus code 10015 and are passed into the page's getQrCodeMsg.
 * onDestroyView unregisters from RxBus and destroys the web view.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.api.WebUrls;
import com.normeno.app.ykq.shop.diagnosis.bean.TRTCExtras;
import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.PackageOrderInfoBean;
import com.normeno.app.ykq.shop.diagnosis.common.EmptyContract;
import com.normeno.app.ykq.shop.diagnosis.presenter.message.ConversationPresenter;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.MainNewActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.im.WaittingActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.trtcvideo.VideoChatActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.im.WaitingReceptionFragment;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner.CommonWebViewFragment;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.recharge.RechargePackageFragment;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.app.ykq.shop.diagnosis.util.EventReporter;
import com.normeno.app.ykq.shop.diagnosis.util.UrlUtils;
import com.normeno.app.ykq.shop.diagnosis.widget.dialog.RechargeDialog;
import com.normeno.app.ykq.shop.diagnosis.widget.trtc.ChatManager;
import com.normeno.app.ykq.shop.diagnosis.widget.webview.YbmWebView;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.fragment.BaseMVPCompatFragment;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.utils.DateUtils;
import com.normeno.lib.utils.NetworkUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName OnlineDiagnosisFragment
 * @Description 在线问诊
 */
public class OnlineDiagnosisFragment extends BaseMVPCompatFragment<ConversationPresenter>
        implements EmptyContract {

    private static final int TRTC_APP_ID = 0;    //TRTC SDKAppID

    @BindView(R.id.rl_root)
    RelativeLayout mRootView;
    @BindView(R.id.wb_h5)
    YbmWebView wbH5;
    @BindView(R.id.tv_error)
    TextView mTvError;
    /**
     * These three fields feed updateStatusBar; only statusBarColor changes here, when the page
     * asks for a new colour, while alpha and font lightness stay fixed.
     */
    private float statusBarAlpha = 0.2f;        //状态栏透明度
    private boolean statusBarLight = false;        //状态栏字体浅色
    private String statusBarColor = "#ffffff";    //状态栏颜色

    /**
     * True from the moment the page starts a call until the first cancel or exit callback, so each
     * call notifies the page at most once.
     */
    private boolean videoPending;
    /**
     * "1" routes call results to handleVideo and any other value to handleUserVideo; each
     * startVideoCall overwrites it with the uri's pageType, which is null when absent and then
     * selects handleUserVideo.
     */
    private String pageType = "1";

    /**
     * Creates the fragment with an empty argument bundle; nothing here reads arguments back.
     */
    public static OnlineDiagnosisFragment newInstance() {
        Bundle args = new Bundle();
        OnlineDiagnosisFragment fragment = new OnlineDiagnosisFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_diagnosis;
    }

    /**
     * Both methods return a new ConversationPresenter, since initPresenter just delegates to
     * createPresenter.
     */
    public BasePresenter initPresenter() {
        return createPresenter();
    }

    public ConversationPresenter createPresenter() {
        return ConversationPresenter.newInstance();
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        RxBus.getInstance().register(this);
        setupWebView();
        // Appends a millisecond timestamp so each load uses a distinct URL; this assumes homeUrl
        // has no query string of its own, because "?" is added unconditionally.
        loadUrl(WebUrls.homeUrl + "?t=" + System.currentTimeMillis());
        // Registered after the web view is set up, because the listener's callbacks call into
        // wbH5.
        registerTrtcListener();
    }


    @Override
    public void initLoadingDialog() {
        super.initLoadingDialog();
    }


    /**
     * Returns silently while the view is unbound; setNeedClearHistory is set before loading so the
     * new page can start a fresh history.
     */
    public void loadUrl(String url) {
        if (wbH5 == null) {
            return;
        }
        wbH5.setNeedClearHistory(true);
        UrlUtils.onLoad(url);
        wbH5.loadUrl(url);
    }


    private void setupWebView() {
        wbH5.setWebViewListener(new YbmWebView.WebViewListener() {
            @Override
            public void openQrScanner() {
                // Opens the scanner with request code 4097.
                navigateForResult(CaptureActivity.class, null, 4097);
            }

            @Override
            public void setStatusBarColor(String color) {
                statusBarColor = color;
                updateStatusBar();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showLoadError(errorCode, failingUrl);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

            }

            @Override
            public void startVideoCall(Uri uri) {
                // Set before the activity starts so that a later cancel or exit from ChatManager
                // is forwarded to the page.
                videoPending = true;

                TRTCExtras trtcExtras = new TRTCExtras();
                trtcExtras.setUserId(uri.getQueryParameter("userid"));
                trtcExtras.setAppId(TRTC_APP_ID);
                // roomid must be a decimal integer string; otherwise Integer.valueOf throws before
                // VideoChatActivity starts.
                trtcExtras.setRoomNumber(Integer.valueOf(uri.getQueryParameter("roomid")));
                trtcExtras.setUserSign(uri.getQueryParameter("usersig"));
                pageType = uri.getQueryParameter("pageType");
                VideoChatActivity.start(context, trtcExtras);
            }

            @Override
            public void onAdClick(Uri uri) {
                String url = uri.getQueryParameter("url");
                String linkType = uri.getQueryParameter("linkType");
                // The page is opened when url is non-empty or linkType is "2"; for example an
                // empty url with linkType "1" returns here, while an empty url with linkType "2"
                // still opens CommonWebViewFragment.
                if (TextUtils.isEmpty(url) && !"2".equals(linkType)) {
                    return;
                }
                String title = uri.getQueryParameter("title");
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", title);
                bundle.putBoolean("isShowTitle", true);
                bundle.putBoolean("isNativeHandleBack", true);
                bundle.putString("linkType", linkType);
                ((MainNewActivity) getActivity()).startFragment(CommonWebViewFragment.newInstance(bundle));
            }

            @Override
            public void onRecharge() {
                PackageOrderInfoBean packageOrderInfo = new PackageOrderInfoBean();
                // The dialog gets an order with hasPackage 0, and its callback opens
                // RechargePackageFragment with that same object.
                packageOrderInfo.hasPackage = 0;
                RechargeDialog.show(getActivity(), packageOrderInfo, new RechargeDialog.RechargeCallback() {
                    @Override
                    public void onRecharge() {
                        ((MainNewActivity) getActivity()).startFragment(RechargePackageFragment.newInstance(packageOrderInfo));
                    }
                });
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onGoHome() {
            }

            @Override
            public void onLogout() {
            }

            @Override
            public void onCreateStoreSuccess(String storeId, String storeName) {
            }

            @Override
            public void onGoImReception(Uri uri) {
                // Query values are forwarded unchanged to the waiting screen and the monitor
                // event; a missing parameter is passed on as null.
                String inquiryId = uri.getQueryParameter("inquiryId");
                String roomNumber = uri.getQueryParameter("roomNumber");
                String patientGuid = uri.getQueryParameter("patientGuid");
                WaitingReceptionFragment waitingReceptionFragment = new WaitingReceptionFragment();
                Bundle bundle = new Bundle();
                bundle.putString("inquiryId", inquiryId);
                bundle.putString("roomNumber", roomNumber);
                bundle.putString("patientGuid", patientGuid);
                waitingReceptionFragment.setArguments(bundle);

                navigateTo(WaittingActivity.class, bundle);

                // The report sits in finally, so it is sent even if a put throws, carrying
                // whichever fields were added before the failure.
                JSONObject params = new JSONObject();
                try {
                    params.put("alias", "启动im等待页面");
                    params.put("inquiryId", inquiryId);
                    params.put("roomNumber", roomNumber);
                    params.put("patientGuid", patientGuid);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    EventReporter.reportToMonitor("em_start_WaittingActivity", params);
                }
            }
        });
        wbH5.setCacheMode("0");
    }


    private void updateStatusBar() {
        // Dark status bar text is used whenever statusBarLight is false, at the alpha set in
        // statusBarAlpha.
        ImmersionBar.with(this)
                .statusBarColor(statusBarColor)
                .statusBarDarkFont(!statusBarLight, statusBarAlpha)
                .fitsSystemWindows(true)
                .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                .init();
    }

    /**
     * Hides the web view behind the error text; a tap retries only when the device has a
     * connection and otherwise shows a toast and leaves the error visible.
     */
    private void showLoadError(int errorCode, String failingUrl) {
        if (mTvError == null) {
            return;
        }
        mTvError.setVisibility(View.VISIBLE);
        mTvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isConnected(context)) {
                    showToast("手机没有网络，请打开网络");
                    return;
                }
                // Reloads first, then swaps visibility back so the page shows again in place of
                // the error text.
                wbH5.reload();
                wbH5.setVisibility(View.VISIBLE);
                mTvError.setVisibility(View.GONE);
            }
        });
        wbH5.setVisibility(View.GONE);
    }


    private void registerTrtcListener() {
        // ChatManager is reached through its companion getInstance().getValue(); the listener is
        // registered once per initView.
        ChatManager chatManager = ChatManager.Companion.getInstance().getValue();
        chatManager.registerCancelListener(new WeakVideoCallback(this));
    }

    /**
     * Holds the fragment weakly so the ChatManager registration does not keep a destroyed fragment
     * alive; once it is collected, both callbacks do nothing.
     */
    private static class WeakVideoCallback implements ChatManager.CancelListener {
        private WeakReference<OnlineDiagnosisFragment> fragmentRef;

        public WeakVideoCallback(OnlineDiagnosisFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void cancel() {
            OnlineDiagnosisFragment fragment = fragmentRef.get();
            // Acts only while the fragment and its web view exist and a call started from the page
            // is still pending.
            if (fragment != null && fragment.wbH5 != null && fragment.videoPending) {
                // The params object is filled and reported inside the callback, that is only after
                // the page has returned from the script call.
                JSONObject params = new JSONObject();
                if ("1".equals(fragment.pageType)) {
                    fragment.wbH5.evaluateJavascript("javascript:handleVideo(0)", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            try {
                                params.put("alias", "原生调用了h5方法");
                                params.put("fun", "handleVideo");
                                params.put("value", "0");
                                EventReporter.report("native_invoke_h5", params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    fragment.wbH5.evaluateJavascript("javascript:handleUserVideo(0)", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            try {
                                params.put("alias", "原生调用了h5方法");
                                params.put("fun", "handleUserVideo");
                                params.put("value", "0");
                                EventReporter.report("native_invoke_h5", params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                // Cleared right after dispatch, not after the script finishes, so a following exit
                // for the same call is ignored.
                fragment.videoPending = false;
            }
        }

        /**
         * Mirrors cancel, but passes 1 to the page function and reports value "1".
         */
        @Override
        public void exit() {
            OnlineDiagnosisFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.wbH5 != null && fragment.videoPending) {
                JSONObject params = new JSONObject();
                if ("1".equals(fragment.pageType)) {
                    fragment.wbH5.evaluateJavascript("javascript:handleVideo(1)", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            try {
                                params.put("alias", "原生调用了h5方法");
                                params.put("fun", "handleVideo");
                                params.put("value", "1");
                                EventReporter.report("native_invoke_h5", params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    fragment.wbH5.evaluateJavascript("javascript:handleUserVideo(1)", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            try {
                                params.put("alias", "原生调用了h5方法");
                                params.put("fun", "handleUserVideo");
                                params.put("value", "1");
                                EventReporter.report("native_invoke_h5", params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                fragment.videoPending = false;
            }
        }
    }


    @Override
    public void onDestroyView() {
        // Unregistering before destroying the web view stops sendScanResult from reaching a
        // destroyed WebView.
        RxBus.getInstance().unregister(this);
        if (wbH5 != null) {
            wbH5.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (wbH5 != null) {
            // Redraws the web view each time the fragment becomes visible again.
            wbH5.invalidate();
        }
        // Every visibility change counts as one home page view.
        reportHomepageView();
    }

    private void reportHomepageView() {
        try {
            // Only logged-in users are reported; the drugstore info is read from preferences and
            // used without a null check.
            if (AppPreferences.getInstance().isLoggedIn()) {
                DrugStoreBean drugStoreBean = AppPreferences.getInstance().getDrugStoreInfo();
                JSONObject params = new JSONObject();
                params.put("alias", "打开首页");
                params.put("drugstoreName", drugStoreBean.getDrugstoreName());
                params.put("drugstoreId", drugStoreBean.getOrganSign());
                params.put("time", DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                EventReporter.report("homepage_PV", params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives scan results posted on RxBus code 10015.
     */
    @com.normeno.lib.rxbus.Subscribe(code = 10015)
    public void sendScanResult(String barCode) {
        // JSONObject.quote turns the barcode into a JavaScript string literal, escaping quotes;
        // for example ab"c is passed as "ab\"c". The returned value is ignored.
        wbH5.evaluateJavascript("javascript:getQrCodeMsg(" + JSONObject.quote(barCode) + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }
}
