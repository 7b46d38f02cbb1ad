package com.normeno.app.ykq.shop.diagnosis.widget.webview;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jpush.android.api.JPushInterface;

import com.normeno.app.ykq.shop.diagnosis.MyApplication;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.login.LoginActivity;
import com.normeno.app.ykq.shop.diagnosis.util.EventReporter;
import com.normeno.lib.common.ActivityStack;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.utils.AppUtils;
import com.normeno.lib.utils.ResUtils;
import com.normeno.lib.utils.LogUtils;
import com.normeno.lib.utils.NetworkUtils;
import com.normeno.lib.utils.ToastUtils;
import com.normeno.lib.widgets.dialog.DialogBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5基础库
 */
public class YbmWebView extends WebView {

    /**
     * Written only by setCacheMode, which sets it true for mode "1" and false for every other
     * mode.
     */
    private boolean cacheEnabled = false;
    /**
     * Stays null when the constructor receives style 100, so every progress callback must check it
     * before use.
     */
    private WebViewProgressBar progressBar;
    /**
     * When false, the next progress update below 100 leaves a hidden bar hidden and resets this
     * flag to true, so only that one load cycle skips showing it.
     */
    private boolean progressBarShown = true;
    /**
     * Chooses who handles the back key: true makes onKeyDown call goBack, false hands the key to
     * the page's clickNativeBack script.
     */
    private boolean needNativeHandleBack = false;
    /**
     * Used by the client callbacks for permission checks, starting activities, the dial intent and
     * the mobile-data dialog.
     */
    private Context context;
    /**
     * One-shot gate for clearHistory: it clears only while this is true and resets it, so each
     * arming clears the history once.
     */
    private boolean needClearHistory;

    /**
     * Points at this view after construction; the anonymous clients and the dialog callbacks reach
     * the view through it.
     */
    private WebView webView;
    /**
     * Created in initWebView and exposed to page scripts under the name hybrid.
     */
    protected JsBridge bridge;
    /**
     * Receives page and protocol callbacks; it is set through setWebViewListener and is null until
     * then.
     */
    private WebViewListener listener;

    public YbmWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // -1 stands for "no style attribute given", and it still gets a progress bar because only
        // 100 suppresses it.
        int progressStyle = -1;
        if (attrs != null) {
            progressStyle = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "style", -1);
        }
        // The bar is added before configuration, and webView must be assigned before initWebView,
        // which configures the view entirely through that field.
        addProgressBar(context, progressStyle);
        webView = this;
        initWebView();
    }

    public YbmWebView(Context context) {
        // Delegates with null attributes, so the progress style stays -1 and a progress bar is
        // always added for this constructor.
        this(context, null);
        this.context = context;
    }

    private void addProgressBar(Context context, int progressStyle) {
        // Style 100 skips the bar entirely and leaves progressBar null; any other value adds a
        // full-width, wrap-height bar as a child view.
        if (progressStyle == 100) {
            return;
        }
        progressBar = new WebViewProgressBar(context);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starts hidden; the chrome client makes it visible once a load reports progress below
        // 100.
        progressBar.setVisibility(INVISIBLE);
        addView(progressBar);
    }

    /**
     * Runs once per instance. The installed clients read listener, progressBar, needClearHistory
     * and context when each callback fires, so later calls to setWebViewListener or
     * setNeedClearHistory take effect without reinstalling anything.
     */
    private void initWebView() {
        webView.setHorizontalScrollbarOverlay(false);
        webView.setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollbarFadingEnabled(false);

        // setWebContentsDebuggingEnabled exists from API 19 and is static, so it switches
        // debugging for every WebView in the process, not just this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 调试界面(仅debug包)
            WebView.setWebContentsDebuggingEnabled(AppUtils.isDebug());
        }

        WebSettings settings = webView.getSettings();

        // 允许访问文件
        settings.setAllowFileAccess(true);

        // 不支持缩放
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // 设置支持viewport
        settings.setUseWideViewPort(true);

        // 不支持多窗口
        settings.setSupportMultipleWindows(false);

        // 以概览模式加载页面
        settings.setLoadWithOverviewMode(true);

        // 开启App Cache
        settings.setAppCacheEnabled(true);

        // 开启DOM storage
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);

        // 比例显示
        settings.setTextZoom(100);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 混合http/https内容: http images only, no http scripts in https pages
            try {
                // On devices where setMixedContentMode is not available the call throws
                // NoSuchMethodError, which is caught and printed so the rest of the setup still
                // runs.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }
        }

        // 启用javaScript
        settings.setJavaScriptEnabled(true);

        settings.setGeolocationEnabled(true);

        // 设置缓存为500M
        settings.setAppCacheMaxSize(500 * 1024 * 1024);


        // add javascript interface to hybrid
        bridge = new JsBridge();
        // Page scripts see the bridge as the global object hybrid; only methods annotated with
        // @JavascriptInterface, here handlerAction, are callable from JavaScript.
        webView.addJavascriptInterface(bridge, "hybrid");
        webView.setWebChromeClient(new WebChromeClient() {

                                       // 获取页面title
                                       @Override
                                       public void onReceivedTitle(WebView view, String title) {
                                           // The title is forwarded only when a listener has been
                                           // set; with none it is dropped.
                                           super.onReceivedTitle(view, title);
                                           if (null != listener) {
                                               listener.onReceivedTitle(view, title);
                                           }
                                       }

                                       @Override
                                       public void onProgressChanged(WebView view, int newProgress) {

                                           // Without a bar, for example when style 100 was given,
                                           // progress is neither shown nor passed to super.
                                           if (progressBar == null) {
                                               return;
                                           }
                                           // At 100 the bar is filled and then hidden; below 100 a
                                           // hidden bar is made visible unless progressBarShown
                                           // asks to skip this cycle.
                                           if (newProgress == 100) {
                                               progressBar.setProgress(100);
                                               if (progressBar == null) {
                                                   return;
                                               }
                                               progressBar.setVisibility(INVISIBLE);
                                           } else if (progressBar.getVisibility() == INVISIBLE) {
                                               if (progressBarShown) {
                                                   progressBar.setVisibility(VISIBLE);
                                               } else {
                                                   progressBarShown = true;
                                               }
                                           }
                                           // Very small values are raised to 5 so a just-started
                                           // load still shows a visible sliver, e.g. 2 becomes 5,
                                           // and super receives the raised value as well.
                                           if (newProgress < 5) {
                                               newProgress = 5;
                                           }
                                           progressBar.setProgress(newProgress);
                                           super.onProgressChanged(view, newProgress);

                                       }
                                   }
        );
        webView.setWebViewClient(new

                                         WebViewClient() {
                                             @Override
                                             public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                                 if (null != listener) {
                                                     listener.onReceivedError(view, errorCode, description, failingUrl);
                                                 }
                                             }

                                             //判断是否是协议跳转任务
                                             @Override
                                             public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                                 //处理来自Hybrid的消息(js调用了原生的方法)
                                                 LogUtils.log("=====", "shouldOverrideUrlLoading:" + url);
                                                 if (url != null && url.startsWith("protocol://action/")) {
                                                     // Collects details for the report sent in the
                                                     // finally block; an exception adds an "exception"
                                                     // entry.
                                                     JSONObject params = new JSONObject();
                                                     try {
                                                         params.put("alias", "h5调用了原生");
                                                         params.put("protocol", url);
                                                         Uri uri = Uri.parse(url);
                                                         String lastPathSegment = uri.getLastPathSegment();
                                                         // Unless the login screen is already on top, all
                                                         // activities are finished and login is started; the
                                                         // listener's onLogout is called in either case.
                                                         if ("logout".equals(lastPathSegment)) {
                                                             //go to login activity
                                                             if (!isTopActivity(LoginActivity.class, context)) {//在最上层不做跳出
                                                                 ActivityStack.getInstance().finishAllActivities();
                                                                 context.startActivity(new Intent(context, LoginActivity.class));
                                                             }
                                                             //这里执行第三方退出的接口
                                                             listener.onLogout();
                                                             return true;
                                                         } else if ("finish".equals(lastPathSegment)) {
                                                             listener.onFinish();
                                                             return true;
                                                         } else if ("goHome".equals(lastPathSegment)) {//跳转到首页
                                                             listener.onGoHome();
                                                             return true;
                                                         } else if ("app_trtc".equals(lastPathSegment)) {//开始视频问诊
                                                             // The listener starts the call first; the permission
                                                             // states are then only recorded in the report
                                                             // params, and no permission is requested here.
                                                             listener.startVideoCall(uri);

                                                             boolean hasCameraPermission = PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
                                                             boolean hasRecordAudioPermission = PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
                                                             params.put("cameraPermission", hasCameraPermission);
                                                             params.put("audioPermission", hasRecordAudioPermission);
                                                             return true;
                                                         } else if ("prepare_app_trtc".equals(lastPathSegment)) {
                                                             // Needs both camera and microphone permission. With
                                                             // both, Wi-Fi (type 1) calls the page's
                                                             // handleWIFIstate at once, while any other network
                                                             // first asks through showMobileDataDialog; without
                                                             // them a toast is shown and the page's cancelWiFi
                                                             // ends its wait.
                                                             boolean hasCameraPermission = PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
                                                             boolean hasRecordAudioPermission = PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
                                                             if (hasCameraPermission && hasRecordAudioPermission) {
                                                                 int netType = NetworkUtils.getNetworkType(context);
                                                                 if (1 == netType) {//1为wifi网络
                                                                     // The empty callback discards whatever the script
                                                                     // returns.
                                                                     webView.evaluateJavascript("javascript:handleWIFIstate()",
                                                                             new ValueCallback<String>() {
                                                                                 @Override
                                                                                 public void onReceiveValue(String s) {
                                                                                 }
                                                                             });
                                                                 } else {//移动网络提示
                                                                     showMobileDataDialog();
                                                                 }
                                                             } else {
                                                                 // 没有权限
                                                                 ToastUtils.show("您没有授权“示例应用”摄像头或麦克风权限，请到设置中授权，授权后可以与医生视频问诊");
                                                                 // 取消等待
                                                                 webView.evaluateJavascript("javascript:cancelWiFi()",
                                                                         new ValueCallback<String>() {
                                                                             @Override
                                                                             public void onReceiveValue(String s) {
                                                                             }
                                                                         });
                                                             }
                                                             return true;

                                                         } else if ("hideBottomTab".equals(lastPathSegment)) {//隐藏底部tab
                                                             Bundle bundle = new Bundle();
                                                             // Hiding and showing share bus code 10001 and differ
                                                             // only in this boolean, so subscribers must read it:
                                                             // true hides the bar, false shows it.
                                                             bundle.putBoolean("hidBottomNavigationBar", true);
                                                             RxBus.getInstance().postWithCode(10001, bundle);
                                                             return true;
                                                         } else if ("showBottomTab".equals(lastPathSegment)) {//显示底部tab
                                                             Bundle bundle = new Bundle();
                                                             bundle.putBoolean("hidBottomNavigationBar", false);
                                                             RxBus.getInstance().postWithCode(10001, bundle);
                                                             return true;
                                                         } else if ("clear_notification".equals(lastPathSegment)) {
                                                             //清除所有通知
                                                             JPushInterface.clearAllNotifications(context);
                                                             return true;
                                                         } else if ("prohibit_goback".equals(lastPathSegment)) {                                 //清空历史记录
                                                             LogUtils.info("WebView", "---> Need Clear History:");
                                                             // Arms the gate and immediately calls the overridden
                                                             // clearHistory, which consumes it and clears the
                                                             // back stack once.
                                                             needClearHistory = true;
                                                             clearHistory();
                                                             return true;
                                                         } else if (url.contains("statusBarColor")) {
                                                             String[] color = url.split("hex=");
                                                             if (color.length >= 2) {
                                                                 listener.setStatusBarColor(color[1]);
                                                             }
                                                             return true;
                                                         } else if (url.contains("callPhone")) {//拨打电话
                                                             // Opens the dialer prefilled with the tel query
                                                             // value, e.g. tel=12345 becomes tel:12345, without
                                                             // placing the call. NEW_TASK allows starting from a
                                                             // non-activity context. This branch has no return of
                                                             // its own and reaches the final return true.
                                                             String phone = uri.getQueryParameter("tel");
                                                             if(!TextUtils.isEmpty(phone)&& context != null){
                                                                 Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                                                 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                 context.startActivity(intent);
                                                             }
                                                         } else if (url.contains("go_im_reception")) {//跳转客户端聊天页面
                                                             // A monitor event is sent before the listener gets
                                                             // the whole URI.
                                                             EventReporter.reportToMonitor("url_contains_go_im_reception", null);
                                                             listener.onGoImReception(uri);
                                                             return true;
                                                         } else if ("createstoresuccess".equals(lastPathSegment)) {// 门店创建申请成功
                                                             // getQueryParameter returns null for a missing
                                                             // parameter, so either value may reach the listener
                                                             // as null.
                                                             String organSign = uri.getQueryParameter("organSign");
                                                             String drugstoreName = uri.getQueryParameter("drugstoreName");
                                                             listener.onCreateStoreSuccess(organSign, drugstoreName);
                                                             return true;
                                                         } else if ("ad".equals(lastPathSegment)) {
                                                             listener.onAdClick(uri);
                                                             return true;
                                                         } else if ("handleQrCode".equals(lastPathSegment)) {//h5请求扫码操作
                                                             // Only camera permission is checked; without it a
                                                             // toast is shown and the scanner is not opened, and
                                                             // the URL is consumed either way.
                                                             boolean hasCameraPermission = PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
                                                             if (hasCameraPermission) {
                                                                 listener.openQrScanner();
                                                                 return true;
                                                             }
                                                             ToastUtils.show("您没有授权“示例应用”摄像头或麦克风权限，请到设置中授权，授权后可以使用扫码功能");
                                                             return true;
                                                         } else if ("toRecharge".equals(lastPathSegment)) {//充值
                                                             listener.onRecharge();
                                                             return true;
                                                         }

                                                     } catch (Exception e) {
                                                         // Any exception from the branches, including one
                                                         // thrown by a listener call, is recorded in params
                                                         // and still consumes the URL; if even that put
                                                         // fails, a separate monitor event is sent instead.
                                                         e.printStackTrace();
                                                         try {
                                                             params.put("exception", e.toString());
                                                             return true;
                                                         } catch (JSONException e2) {
                                                             e2.printStackTrace();
                                                             EventReporter.reportToMonitor("catch_JSONException", null);
                                                             return true;
                                                         }
                                                     } finally {
                                                         // Runs after every return above, so each protocol
                                                         // URL yields exactly one h5_invoke_native report
                                                         // with whatever params were set by then.
                                                         EventReporter.report("h5_invoke_native", params);
                                                     }
                                                     return true;
                                                 }
                                                 // Non-protocol URLs are not overridden, so the
                                                 // WebView navigates to them itself.
                                                 return false;
                                             }

                                             @Override
                                             public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest
                                                     request) {
                                                 // Both overloads, the request-based one and the
                                                 // string one, defer to the default, so every
                                                 // resource loads normally.
                                                 return super.shouldInterceptRequest(view, request);
                                             }

                                             @Override
                                             public WebResourceResponse shouldInterceptRequest(
                                                     WebView view, String url) {
                                                 return super.shouldInterceptRequest(view, url);
                                             }

                                             @Override
                                             public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                                                 super.doUpdateVisitedHistory(view, url, isReload);
                                                 // Calls clearHistory after each history update.
                                                 // Because of the gate, this only clears when
                                                 // setNeedClearHistory(true) armed it beforehand, and
                                                 // the clear then happens after the new page has been
                                                 // recorded.
                                                 clearHistory();
                                             }
                                         }
        );

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void clearHistory() {
        if (needClearHistory) {
            needClearHistory = false;
            super.clearHistory();
        }
    }

    /**
     * Empty, null, "null" and "NULL" fall back to "0". Only "1" sets cacheEnabled; "3" and any
     * unknown string also use LOAD_CACHE_ELSE_NETWORK but leave it false, e.g. "5" behaves exactly
     * like "3".
     */
    public void setCacheMode(String cacheMode) {
        final WebSettings webSettings = webView.getSettings();

        if (TextUtils.isEmpty(cacheMode) || cacheMode.equals("null") || cacheMode.equals("NULL")) {
            cacheMode = "0";
        }

        // The string switch is reached with a non-null value because the check above replaces
        // null, so it cannot throw here.
        switch (cacheMode) {
            //只有网络，从不使用缓存(缓存策略)
            case "0":
                cacheEnabled = false;
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                break;
            // 使用缓存优先，无缓存加载网络(缓存策略)
            case "1":
                cacheEnabled = true;
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                break;
            // 默认缓存策略
            case "2":
                cacheEnabled = false;
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                break;
            case "3":
                cacheEnabled = false;
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                break;
            default:
                cacheEnabled = false;
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                break;
        }
    }


    public void setWebViewListener(WebViewListener listener) {
        this.listener = listener;
    }

    public WebViewListener getWebViewListener() {
        return this.listener;
    }


    /**
     * Returns this same view, since webView is assigned to this in the constructor.
     */
    public WebView getWbH5() {
        return this.webView;
    }

    public void setNeedNativeHandleBack(boolean needNativeHandleBack) {
        this.needNativeHandleBack = needNativeHandleBack;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /* 默认拦截返回键，交由接入的H5自己控制 */
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView != null) && (webView.getVisibility() == WebView.VISIBLE) && webView.canGoBack()) {
            if (needNativeHandleBack) {
                webView.goBack();
            } else {
                webView.evaluateJavascript("javascript:clickNativeBack()",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 重写加载地址的方法
     */
    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    /**
     * 不拦截触摸事件，交给子view处理
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false for every event means this view never takes over a gesture from a child
        // such as the progress bar.
        return false;
    }

    /**
     * 滚动时通知监听器
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Answers the page that sent prepare_app_trtc either way: the left button calls cancelWiFi
     * through onCancelWifiClick, and the right button dismisses the dialog and calls
     * handleWIFIstate.
     */
    private void showMobileDataDialog() {
        DialogBuilder dialog = new DialogBuilder(context, null, false);
        dialog.setTitle("提示");
        dialog.setFixedWidth(MyApplication.isTablet());
        dialog.setCenteredContent("在移动网络环境下会影响视频通话质量，并产生手机流量，确定继续？");
        dialog.setRightButtonTextColor(ResUtils.getColor(context, R.color.color_007AFF));
        dialog.setLeftButton("取消", view -> onCancelWifiClick(dialog, view))
                .show();
        dialog.setRightButton("确定", new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                webView.evaluateJavascript("javascript:handleWIFIstate()",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
            }
        }).show();
    }

    /**
     * Tells the page to stop waiting before dismissing the dialog it was opened from.
     */
    private void onCancelWifiClick(DialogBuilder dialog, View view) {
        // 取消等待
        webView.evaluateJavascript("javascript:cancelWiFi()",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                    }
                });

        // 关闭对话框
        dialog.dismiss();
    }

    /**
     * Arms the clear gate so the next clearHistory call, such as the one after the next history
     * update, really clears.
     */
    public void setNeedClearHistory(boolean needClearHistory) {
        this.needClearHistory = needClearHistory;
    }

    /**
     * Returns true if top activity
     */
    private boolean isTopActivity(Class activityClass, Context context) {
        boolean isTopActivity = false;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ComponentName componentInfo = activityManager.getRunningTasks(1).get(0).topActivity;
            isTopActivity = componentInfo.getClassName().equals(activityClass.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTopActivity;
    }

    /**
     * Host callbacks invoked from the WebView clients; the title, error and scroll paths skip the
     * call when no listener is set.
     */
    public interface WebViewListener {
        void onReceivedTitle(WebView webView, String title);

        void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

        void onLogout();

        void onFinish();

        void onGoHome();

        void startVideoCall(Uri uri);

        /**
         * Receives the raw text after hex= in the URL; no # prefix is added and no format is
         * checked.
         */
        void setStatusBarColor(String hex);

        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onGoImReception(Uri uri);

        void onCreateStoreSuccess(String organSign, String drugstoreName);  //门店创建申请成功

        void onAdClick(Uri uri);

        void openQrScanner();

        void onRecharge();
    }
}
