package com.normeno.app.ykq.shop.diagnosis.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.login.LoginActivity;
import com.normeno.app.ykq.shop.diagnosis.util.CookieHelper;
import com.normeno.app.ykq.shop.diagnosis.widget.webview.YbmWebView;
import com.normeno.lib.utils.LogUtils;
import com.normeno.lib.utils.NetworkUtils;
import com.normeno.lib.utils.ToastUtils;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.fragment.BaseMVPCompatFragment;
import com.normeno.lib.common.ActivityStack;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.rxbus.Subscribe;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class YkqWebViewFragment extends BaseMVPCompatFragment {

    @BindView(R.id.mYkqWebView)
    YbmWebView mWebView;
    @BindView(R.id.rl_ykq_browser_net_error_layout)
    RelativeLayout mNetErrorView;
    @BindView(R.id.bt_afreshLoad)
    TextView mAfreshLoad;
    @BindView(R.id.mYkqProgressBar)
    ProgressBar mProgressBar;

    /**
     * State read by applyStatusBar: the colour string, whether the font is light (false gives a
     * dark font) and the alpha passed along with the dark-font flag. Of these three, only
     * statusBarColor is ever changed, by the statusBarColor page action.
     */
    private float statusBarAlpha = 0.2f;
    private boolean statusBarLight = false;
    private String statusBarColor = "#ffffff";
    //是否显示进度条
    private boolean showProgress = true;

    /**
     * Pending WebView file-chooser callbacks. filePathCallback is set in onShowFileChooser and is
     * answered and cleared in onActivityResult for request code 100. uploadMessage is only read
     * and cleared in the pre-Lollipop branch of onActivityResult.
     */
    private ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Created in initView and used only by the weixin_auth_code action.
     */
    private IWXAPI wxApi;

    /**
     * Page address read from the arguments in initLoadingDialog; used for the first load, for the
     * cookies and by the retry button.
     */
    String url;

    /**
     * Stores the URL under the "url" key that initLoadingDialog reads back.
     */
    public static YkqWebViewFragment newInstance(String url) {
        Bundle args = new Bundle();
        YkqWebViewFragment fragment = new YkqWebViewFragment();
        fragment.setArguments(args);
        args.putString("url", url);
        return fragment;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_yqk_webview;
    }

    @Override
    public void initLoadingDialog() {
        super.initLoadingDialog();
        // Relies on the fragment having arguments, as newInstance provides; without them
        // getArguments() returns null and this call throws a NullPointerException.
        url = getArguments().getString("url");
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Registration lets authSuccess receive RxBus events with code 10018; onDestroy
        // unregisters.
        RxBus.getInstance().register(this);
        // WebView setup is deferred: message 0 reaches the Handler after about 100 ms and runs
        // setupWebView, so the page is not loaded within initView itself.
        handler.sendEmptyMessageDelayed(0, 100);
        initProgressBar();
        setAfreshLoadListener();
        // When offline, the error overlay is shown up front, but setupWebView still attempts the
        // load later; the retry button then reloads and hides the overlay.
        if (!NetworkUtils.isConnected(context)) {
            if (mNetErrorView != null)
                mNetErrorView.setVisibility(View.VISIBLE);
        }
        mWebView.setNeedNativeHandleBack(true);
        // The API object is kept for the weixin_auth_code action, which checks for installation
        // and sends the auth request through it.
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
    }

    private void setAfreshLoadListener() {
        mAfreshLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty URL leaves the overlay visible. Otherwise the page is reloaded and the
                // overlay hidden at once, and onReceivedError shows it again if this load fails
                // too.
                if (!TextUtils.isEmpty(url)) {
                    loadUrl(url);
                    mNetErrorView.setVisibility(View.GONE);
                }
            }
        });
    }


    private void initProgressBar() {
        //2.设置最大值
        mProgressBar.setMax(100);
        //3.设置progress drawable
        Drawable progressDrawable = getResources().getDrawable(R.drawable.color_progressbar);
        mProgressBar.setProgressDrawable(progressDrawable);
    }

    private void setupWebView() {
        // MIXED_CONTENT_COMPATIBILITY_MODE, available from API 21, lets an HTTPS page load some
        // HTTP subresources under WebView's compatibility rules; older versions keep their
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 设置WebViewClient
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes WebView stop loading any resource whose certificate check
                // fails, instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String
                    failingUrl) {
                LogUtils.log("----------onReceiveError", "errorCode:" + errorCode + "description:" +
                        description + "url:" + failingUrl);
                // The overlay stays up until the retry button hides it. The null checks cover
                // callbacks that arrive after unbind has set the views to null.
                if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
                if (mNetErrorView != null) mNetErrorView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtils.log("----------shouldOverrideUrlLoading", "url:" + url);
                // Returning false lets WebView load the URL itself; true means the URL was handled
                // natively. Only the two custom schemes are inspected, and a custom URL that
                // matches no action still falls through to return false.
                if (TextUtils.isEmpty(url)) return false;
                if (url.startsWith("protocol://action/") || url.startsWith("zhlaction://")) {
                    try {
                        // Actions are matched with contains() and checked in this order, so the
                        // first keyword found anywhere in the URL wins; for example a logout URL
                        // whose query holds a "tel" parameter is handled as a phone call.
                        if (url.contains("backNativeHome")) {
                            // Unless LoginActivity is already the top activity,
                            // ActivityStack.finishAllActivities is called and LoginActivity
                            // started; either way the URL is consumed.
                            if (!isActivityOnTop(LoginActivity.class, context)) {
                                ActivityStack.getInstance().finishAllActivities();
                                context.startActivity(new Intent(context, LoginActivity.class));
                            }
                            return true;
                        }
                        /*
                         * Desc：修改状态栏颜色
                         */
                        else if (url.contains("statusBarColor")) {
                            String[] parts = url.split("hex=");
                            if (parts.length >= 2) {
                                statusBarColor = parts[1];
                                showProgress = false;
                                applyStatusBar();
                            }
                            return true;
                        }
                        /*
                         * Desc：拨打电话
                         */
                        else if (Uri.parse(url).getQueryParameter("tel") != null) {
                            Uri uri = Uri.parse(url);
                            String tel = uri.getQueryParameter("tel");
                            if (!TextUtils.isEmpty(tel) && context != null) {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                            return true;
                        }
                        /*
                         * Desc：禁止返回上一个页面
                         */
                        else if (url.contains("prohibitBack")) {
                            // clearWebViewHistory empties the current back list, so back
                            // navigation cannot return to earlier pages.
                            mWebView.setNeedClearHistory(true);
                            clearWebViewHistory();
                            return true;
                        }
                        /*
                         * Desc：退出账号
                         */
                        else if (url.contains("logout")) {
                            if (!isActivityOnTop(LoginActivity.class, context)) {
                                ActivityStack.getInstance().finishAllActivities();
                                context.startActivity(new Intent(context, LoginActivity.class));
                            }
                            return true;
                        }
                        /*
                         * Desc：保存图片到本地
                         */
                        else if (url.contains("savePicture")) {
                            Uri uri = Uri.parse(url);
                            // The image address is the value of the url query parameter. A missing
                            // or empty value only consumes the URL; otherwise saving goes through
                            // the permission check.
                            String pictureUrl = uri.getQueryParameter("url");
                            if (!TextUtils.isEmpty(pictureUrl)) {
                                saveImageIfPermitted(pictureUrl);
                            }
                            return true;
                        }
                        /**
                         * 调起微信授权
                         */
                        else if (url.contains("weixin_auth_code")) {
                            // The request goes out only when WeChat is installed, and its reply is
                            // not read in this method; authSuccess is the method that hands a code
                            // to the page.
                            if (!wxApi.isWXAppInstalled()) {
                                ToastUtils.show("请先安装微信客户端");
                            } else {
                                SendAuth.Req req = new SendAuth.Req();
                                req.scope = "snsapi_userinfo";
                                req.state = "ykq_lz_auth_code";
                                wxApi.sendReq(req);
                            }
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                return false;
            }
        });

        // 设置WebChromeClient
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }

            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // Progress 0 or 100 hides the bar. For values in between, the bar is shown unless
                // a statusBarColor action cleared showProgress; that skips one update and resets
                // the flag, e.g. 10 is skipped and the bar appears at 30.
                if (mProgressBar == null) return;
                mProgressBar.setProgress(progress);
                if (progress == 0 || progress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    if (showProgress) mProgressBar.setVisibility(View.VISIBLE);
                    else showProgress = true;
                }
                super.onProgressChanged(webView, progress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            //For Android 5.0+
            @TargetApi(21)
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // A chooser that is still pending is answered with null first, so WebView is not
                // left waiting on it; only one callback is held at a time.
                if (YkqWebViewFragment.this.filePathCallback != null) {
                    YkqWebViewFragment.this.filePathCallback.onReceiveValue(null);
                    YkqWebViewFragment.this.filePathCallback = null;
                }
                YkqWebViewFragment.this.filePathCallback = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    // Request code 100 is what onActivityResult matches to deliver the chosen
                    // files. Returning true commits the fragment to answering the callback later;
                    // returning false after clearing it tells WebView that no chooser opened.
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException e) {
                    YkqWebViewFragment.this.filePathCallback = null;
                    ToastUtils.show("Cannot Open File Chooser");
                    return false;
                }
                return true;
            }
        });

        // 滚动条看起来像覆盖在网页上方
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Cookies for the URL are set before the first loadUrl call.
        CookieHelper.setAppCookies(url);
        // 载入网页
        loadUrl(url);
    }

    private void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    /**
     * 修改状态栏字体颜色
     */
    private void applyStatusBar() {
        // Applies the stored colour with a dark status-bar font (statusBarLight is false) and
        // statusBarAlpha, fits system windows, and pans the layout for the soft keyboard. Called
        // on each resume and after a statusBarColor action.
        ImmersionBar.with(this)
                .statusBarColor(statusBarColor)
                .statusBarDarkFont(!statusBarLight, statusBarAlpha)
                .fitsSystemWindows(true)
                .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                .init();
    }

    /**
     * 清除webview中的历史记录
     */
    public void clearWebViewHistory() {
        mWebView.clearHistory();
    }

    /**
     * Message codes: 0 runs WebView setup, 1 shows the save-success toast, 2 shows the missing
     * album permission toast, 3 shows the save-failure toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Toasts from the image-saving threads are routed here so they run on this Handler's
            // looper, which for a no-argument Handler belongs to the thread that created the
            // fragment.
            switch (msg.what) {
                case 0:
                    setupWebView();
                    break;
                case 1:
                    ToastUtils.show("保存成功");
                    break;
                case 2:
                    ToastUtils.show("没有相册访问权限");
                    break;
                case 3:
                    ToastUtils.show("保存失败");
                    break;
                default:
                    break;
            }
        }
    };

    private void saveImageIfPermitted(String pictureUrl) {
        // Both storage permissions must already be granted. None is requested here, and a missing
        // one only posts the message-2 toast.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveImage(pictureUrl);
        } else {
            handler.sendEmptyMessageDelayed(2, 100);
        }
    }

    @SuppressLint("CheckResult")
    private void saveImage(final String imageUrl) {
        // The loading dialog is hidden by copyFile whether or not the copy succeeds, or by the
        // error consumer when the download fails.
        showLoadingDialog("保存中...");
        // Glide's downloadOnly(...).get() blocks, so it runs on Schedulers.io(). The copy then
        // runs on a new thread, and both outcomes come back as Handler messages.
        addDisposable(Observable
                .create(new ObservableOnSubscribe<File>() {
                    @Override
                    public void subscribe(ObservableEmitter<File> emitter) throws InterruptedException, ExecutionException {
                        //获取原图的File
                        File file = Glide.with(context)
                                .load(imageUrl)
                                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                .get();
                        emitter.onNext(file);
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        saveToPicturesDir(file);
                    }
                    /**
                     * 保存图片到指定文件夹
                     */
                    public void saveToPicturesDir(File file) {
                        File external = Environment.getExternalStorageDirectory();
                        File appDir = new File(external, "ykq_picture");
                        if (!appDir.exists()) {
                            appDir.mkdirs();
                        }
                        // Each image gets a name made of the current millisecond time plus ".jpg",
                        // inside the ykq_picture folder at the root of external storage.
                        String fileName = System.currentTimeMillis() + ".jpg";
                        File desFile = new File(appDir, fileName);
                        // On a failed copy only the failure toast is posted, since copyFile has
                        // already hidden the dialog.
                        if (!copyFile(file, desFile)) {
                            handler.sendEmptyMessageDelayed(3, 100);
                            return;
                        }
                        // The media scanner broadcast lets the gallery index the new file before
                        // the success toast is posted.
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(desFile.getPath()))));
                        handler.sendEmptyMessageDelayed(1, 100);
                    }
                }, throwable -> {
                    // Errors from the Glide download land here before any copy has run, so the
                    // dialog must be hidden here.
                    hideLoadingDialog();
                    handler.sendEmptyMessageDelayed(3, 100);
                }));
    }

    /**
     * 复制文件
     *
     * @return false when the copy failed
     */
    public boolean copyFile(File source, File dest) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(source);
            fos = new FileOutputStream(dest);
            // Copies in 1024-byte chunks until read returns -1; a 2500-byte file is written as
            // 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Runs before the finally block, which calls hideLoadingDialog again; repeated calls must
            // be harmless.
            hideLoadingDialog();
            return false;
        } finally {
            try {
                // Streams are closed on both the success and the failure path.
                if (fis != null) fis.close();
                if (fos != null) fos.close();
                hideLoadingDialog();
            } catch (IOException e) {
                e.printStackTrace();
                hideLoadingDialog();
            }
        }
    }

    /**
     * 检测当前activity是否在栈顶
     */
    private boolean isActivityOnTop(Class<?> activityClass, Context context) {
        boolean onTop = false;
        try {
            // Reads the top activity of the most recent task. Any failure, such as an empty task
            // list, counts as not on top, which makes callers restart the login screen.
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
            ComponentName topActivity = activityManager.getRunningTasks(1).get(0).topActivity;
            String topClassName = topActivity.getClassName();
            onTop = topClassName.equals(activityClass.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return onTop;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On API 21 and up, parseResult turns the request-100 result into a Uri array, or null on
        // cancel. The callback is then cleared so the next chooser starts fresh.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == 100) {
                if (filePathCallback == null) {
                    return;
                }
                filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                filePathCallback = null;
            }
        } else {
            if (requestCode == 2) {
                if (uploadMessage == null) {
                    return;
                }
                // Below API 21 a single Uri is returned, or null when there is no data or the
                // result is not RESULT_OK.
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            } else {
                ToastUtils.show("Failed to Upload Image");
            }
        }
    }

    /**
     * 调起微信授权成功回调
     */
    @Subscribe(code = 10018)
    public void authSuccess(String code) {
        // Receives RxBus events with code 10018 while registered. A code such as "abc" becomes the
        // call getWeiChatAuthCode('abc') in the page, and the value JavaScript returns is ignored.
        // An empty code shows a retry toast.
        if (mWebView != null) {
            if (!TextUtils.isEmpty(code)) {
                LogUtils.log("code------->", code);
                mWebView.evaluateJavascript("javascript:getWeiChatAuthCode('" + code + "')", new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        //此处为 js 返回的结果
                    }
                });
            } else {
                ToastUtils.show("获取code失败,请重试");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the stored status bar settings each time the fragment returns to the front,
        // so a colour set by the page persists.
        applyStatusBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the RxBus registration from initView and releases ImmersionBar and the WebView.
        RxBus.getInstance().unregister(this);
        ImmersionBar.with(this).destroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }
}
