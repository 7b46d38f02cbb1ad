/*
 * Shows a web page inside a fragment and connects page events to native screens. The page is
 * either the URL passed in the arguments or, when linkType is "2", the ad link that the presenter
 * fetches. initLoadingDialog reads the arguments into fields, wires the YbmWebView listener and
 * starts the first load; initView uses the same fields to build the title bar, file chooser, image
 * long-press saving and share buttons. Results come back by several paths: onActivityResult hands
 * chosen files to the page, RxBus subscribers deliver scan text and share confirmation, and
 * VideoStateListener calls page JavaScript when a video call ends. videoPending and pageType are
 * the state that startVideoCall and that listener share.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.normeno.app.ykq.shop.diagnosis.MyApplication;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.api.WebUrls;
import com.normeno.app.ykq.shop.diagnosis.bean.AdBean;
import com.normeno.app.ykq.shop.diagnosis.bean.TRTCExtras;
import com.normeno.app.ykq.shop.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.PackageOrderInfoBean;
import com.normeno.app.ykq.shop.diagnosis.contract.owner.AdContract;
import com.normeno.app.ykq.shop.diagnosis.presenter.owner.AdPresenter;
import com.normeno.app.ykq.shop.diagnosis.repository.ApiRequestHelper;
import com.normeno.app.ykq.shop.diagnosis.update.DownloadSubscriber;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.app.ykq.shop.diagnosis.util.EventReporter;
import com.normeno.app.ykq.shop.diagnosis.util.ImageUtil;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.MainNewActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.im.WaittingActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.trtcvideo.VideoChatActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.im.WaitingReceptionFragment;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.recharge.RechargePackageFragment;
import com.normeno.app.ykq.shop.diagnosis.widget.dialog.ImageActionDialog;
import com.normeno.app.ykq.shop.diagnosis.widget.dialog.RechargeDialog;
import com.normeno.app.ykq.shop.diagnosis.widget.dialog.ShareDialog;
import com.normeno.app.ykq.shop.diagnosis.widget.trtc.ChatManager;
import com.normeno.app.ykq.shop.diagnosis.widget.webview.FlashAdvertWebViewActivity;
import com.normeno.app.ykq.shop.diagnosis.widget.webview.YbmWebView;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.fragment.BaseMVPCompatFragment;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.rxbus.Subscribe;
import com.normeno.lib.utils.DateUtils;
import com.normeno.lib.utils.LogUtils;
import com.normeno.lib.utils.NetworkUtils;
import com.normeno.lib.utils.ToastUtils;
import com.normeno.lib.widgets.statusview.StatusViewLayout;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用webview 直接加载网址url
 */
public class CommonWebViewFragment extends BaseMVPCompatFragment<AdPresenter> implements AdContract.View {

    //微信开放平台 AppID
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    //TRTC SDKAppID
    private static final int TRTC_SDK_APP_ID = 0;

    @BindView(R.id.tv_toolbar_title)
    TextView mTitleBarTitle;
    @BindView(R.id.iv_rightBt)
    ImageView mTitleBarRight;
    /**
     * Page host; the back button, video listener, error view and onDestroyView check it for null
     * before use.
     */
    @BindView(R.id.common_wb_h5)
    YbmWebView wbH5;
    @BindView(R.id.status_view)
    StatusViewLayout mStatusViewLayout;
    @BindView(R.id.tv_error)
    TextView mTvError;
    @BindView(R.id.ll_root)
    LinearLayout mLlRoot;
    @BindView(R.id.iv_leftBt)
    ImageView mTitleBarLeft;
    @BindView(R.id.rl_botton_btn)
    RelativeLayout mBottomBtnView;
    @BindView(R.id.tv_bottom_toshare)
    TextView mBottomShare;
    @BindView(R.id.webview_title_bar)
    View mTitleBar;
    @BindView(R.id.ll_right_view)
    LinearLayout mTitleBarRightView;
    /**
     * Address from the "url" argument; the retry listener reuses it unless the ad path for
     * linkType "2" is active.
     */
    String url;
    /**
     * Text for the title bar; replaced by the fixed invitation caption when linkType is "2".
     */
    String title;
    /**
     * Assigned in initView and read only by shareToWeChat, so sharing depends on initView having
     * run.
     */
    private IWXAPI wxApi;

    /**
     * 是否需要自己处理返回按钮按下事件
     */
    private boolean nativeHandleBack;
    /**
     * Decides whether setupTitleBar shows the bar and installs the back handler; false when the
     * argument is absent.
     */
    private boolean showTitle;
    /**
     * Read by the pre-Lollipop branch of onActivityResult for request code 2, and set to null
     * after it is answered.
     */
    private ValueCallback<Uri> legacyFileCallback;
    /**
     * Pending callback from onShowFileChooser. At most one is held at a time, and it is set to
     * null once a result or failure is reported, so each callback is answered once.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
    /**
     * Set by startVideoCall and cleared by VideoStateListener after it notifies the page, so a
     * cancel or exit reaches the page once per call started here.
     */
    private boolean videoPending;
    //视频通话的页面类型，默认 "1"，发起视频通话时从链接参数中取值
    private String pageType = "1";
    //用于区分是否是邀请有礼页面
    String linkType;
    //是否显示分享按钮
    private boolean showShare;

    /**
     * Delegates to providePresenter so the base class receives an AdPresenter.
     */
    @Override
    public BasePresenter createPresenter() {
        return providePresenter();
    }

    /**
     * Packs only url, title and isShowTitle. isNativeHandleBack, linkType and isShowShare stay
     * unset, so initLoadingDialog reads them as false or null.
     */
    public static CommonWebViewFragment newInstance(String url, String title, boolean showTitle) {
        Bundle bundle = new Bundle();
        CommonWebViewFragment commonWebViewFragment = new CommonWebViewFragment();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("isShowTitle", showTitle);
        commonWebViewFragment.setArguments(bundle);
        return commonWebViewFragment;
    }

    /**
     * Takes a bundle the caller built; the nested pages below use it to also set
     * isNativeHandleBack, linkType or isShowShare.
     */
    public static CommonWebViewFragment newInstance(Bundle bundle) {
        CommonWebViewFragment commonWebViewFragment = new CommonWebViewFragment();
        commonWebViewFragment.setArguments(bundle);
        return commonWebViewFragment;
    }


    /**
     * Factory that createPresenter delegates to.
     */
    public AdPresenter providePresenter() {
        return AdPresenter.newInstance();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_webview;
    }

    /**
     * Registers for RxBus events, which onDestroyView unregisters, then sets up the UI. It reads
     * linkType and showShare, which only initLoadingDialog assigns, so it relies on that method
     * having run first.
     */
    @Override
    public void initView(View root, Bundle savedInstanceState) {
        RxBus.getInstance().register(this);
        setupTitleBar();
        setupWebChromeClient();
        setupLongClickListener();
        // The bottom invite button is shown only on the invitation page, linkType "2".
        if (!TextUtils.isEmpty(linkType) && "2".equals(linkType)) {
            setupShareButton();
        }

        //初始化微信api
        wxApi = WXAPIFactory.createWXAPI(getActivity(), WX_APP_ID, false);

        // The title bar share icon needs the isShowShare argument and is skipped on tablets.
        if (showShare && !MyApplication.isTablet()) {
            setupTitleBarShare();
        }
        // Retry from the status view repeats the same network-checked load choice as
        // initLoadingDialog.
        mStatusViewLayout.setOnRetryListener(new RetryClickListener());
    }

    /**
     * Does nothing unless showTitle is true, which leaves the bar's visibility as the layout sets
     * it.
     */
    private void setupTitleBar() {
        if (showTitle) {
            mTitleBar.setVisibility(View.VISIBLE);
            mTitleBarTitle.setText(title);

            mTitleBarLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back first walks the page history, and leaves this page only when there is
                    // no history left.
                    if (wbH5 != null && wbH5.canGoBack()) {
                        wbH5.goBack();
                    } else {
                        // In the flash advert host, the last page finishes the whole activity
                        // instead of calling back().
                        if (getActivity() instanceof FlashAdvertWebViewActivity) {
                            if (((FlashAdvertWebViewActivity) getActivity()).isOnLastPage()) {
                                getActivity().finish();
                            } else {
                                back();
                            }
                        } else {
                            back();
                        }
                    }
                }
            });

        }
    }

    /**
     * Reads the arguments, wires the web view listener and starts the first load. Missing booleans
     * default to false, so a fragment made by the three-argument newInstance passes false to
     * setNeedNativeHandleBack and never shows the share icon.
     */
    @Override
    public void initLoadingDialog() {
        super.initLoadingDialog();
        url = getArguments().getString("url");
        LogUtils.log("url----->", url);
        title = getArguments().getString("title");
        showTitle = getArguments().getBoolean("isShowTitle", false);
        nativeHandleBack = getArguments().getBoolean("isNativeHandleBack", false);
        linkType = getArguments().getString("linkType");
        // Example: linkType "2" sets the title to the invitation caption, whatever the "title"
        // argument holds.
        if (!TextUtils.isEmpty(linkType) && "2".equals(linkType)) {
            title = "邀请有礼";
        }
        showShare = getArguments().getBoolean("isShowShare", false);

        wbH5.setNeedNativeHandleBack(nativeHandleBack);
        // YbmWebView calls these for page events; the empty methods are events this page takes no
        // action on.
        wbH5.setWebViewListener(new YbmWebView.WebViewListener() {
            @Override
            public void onFinish() {
                back();
            }

            @Override
            public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {

            }

            @Override
            public void onCreateStoreSuccess(String organSign, String drugstoreName) {

            }

            // Opens the ad target as a nested fragment only when the link has a non-empty url
            // query parameter. Example: url=X&linkType=2 gives a child page with title bar and
            // native back on, but because linkType is "2" that child loads the presenter's ad link
            // rather than X.
            @Override
                public void onAdClick(Uri uri) {
                    String urlParam = uri.getQueryParameter("url");
                    if (!TextUtils.isEmpty(urlParam)) {
                        String titleParam = uri.getQueryParameter("title");
                        String linkType = uri.getQueryParameter("linkType");

                        Bundle bundle = new Bundle();
                        bundle.putString("url", urlParam);
                        bundle.putString("title", titleParam);
                        bundle.putBoolean("isShowTitle", true);
                        bundle.putBoolean("isNativeHandleBack", true);
                        bundle.putString("linkType", linkType);

                        // Any host other than MainNewActivity is cast to
                        // FlashAdvertWebViewActivity, so this fragment expects one of those two
                        // hosts.
                        if (getActivity() instanceof MainNewActivity) {
                            ((MainNewActivity) getActivity()).startFragment(CommonWebViewFragment.newInstance(bundle));
                        } else {
                            ((FlashAdvertWebViewActivity) getActivity()).addFragment(CommonWebViewFragment.newInstance(bundle));
                        }
                    }
                }

                @Override
                public void openQrScanner() {
                    // The page receives scan text through sendScanResult, an RxBus subscriber, not
                    // through onActivityResult.
                    navigateForResult(CaptureActivity.class, null, 4097);
                }

                @Override
                public void onLogout() {

                }

                @Override
                public void onRecharge() {
                    // hasPackage is set to 0 before the dialog sees it, and the same object goes
                    // to RechargePackageFragment if the user confirms.
                    PackageOrderInfoBean packageOrderInfo = new PackageOrderInfoBean();
                    packageOrderInfo.hasPackage = 0;
                    RechargeDialog.show(getActivity(), packageOrderInfo, new RechargeDialog.RechargeCallback() {
                        @Override
                        public void onRecharge() {
                            if (getActivity() instanceof MainNewActivity) {
                                ((MainNewActivity) getActivity()).startFragment(RechargePackageFragment.newInstance(packageOrderInfo));
                            } else {
                                ((FlashAdvertWebViewActivity) getActivity()).addFragment(RechargePackageFragment.newInstance(packageOrderInfo));
                            }
                        }
                    });
                }

                @Override
                public void startVideoCall(Uri uri) {
                    // Marks a call as pending so that VideoStateListener later reports how it
                    // ended. The roomid parameter must hold an integer string, because
                    // Integer.valueOf throws on anything else.
                    videoPending = true;
                    TRTCExtras trtcExtras = new TRTCExtras();
                    String userId = uri.getQueryParameter("userid");
                    trtcExtras.setUserId(userId);
                    trtcExtras.setAppId(TRTC_SDK_APP_ID);
                    trtcExtras.setRoomNumber(Integer.valueOf(uri.getQueryParameter("roomid")));
                    String sign = uri.getQueryParameter("usersig");
                    trtcExtras.setUserSign(sign);
                    // Chooses the page function the listener calls later. If the link has no
                    // pageType, this becomes null and the handleUserVideo branch runs, because
                    // only "1" selects handleVideo.
                    pageType = uri.getQueryParameter("pageType");
                    VideoChatActivity.start(context, trtcExtras);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {

                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // A host lookup failure shows the status view's network error screen; any
                    // other error hides the web view behind the tappable error text.
                    if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                        if (mStatusViewLayout != null) {
                            mStatusViewLayout.showNetworkError();
                        }
                    } else {
                        showError(errorCode, failingUrl);
                    }
                }

                @Override
                public void onGoHome() {
                }

                @Override
                public void onGoImReception(Uri uri) {

                    // Reports the navigation to monitoring before reading the query parameters.
                    EventReporter.reportToMonitor("goImReception_CommonWebViewFragment", null);
                    String inquiryId = uri.getQueryParameter("inquiryId");
                    String roomNumber = uri.getQueryParameter("roomNumber");
                    String patientGuid = uri.getQueryParameter("patientGuid");

                    WaitingReceptionFragment f = new WaitingReceptionFragment();
                    Bundle b = new Bundle();
                    b.putString("inquiryId", inquiryId);
                    b.putString("roomNumber", roomNumber);
                    b.putString("patientGuid", patientGuid);
                    f.setArguments(b);
                    // The waiting activity receives the three query values in bundle b; a missing
                    // parameter is passed as null.
                    navigateTo(WaittingActivity.class, b);
                }

                @Override
                public void setStatusBarColor(String color) {

                }

            });
        // If there is no network at start, the network error view is shown; the retry listener
        // repeats this same check.
        if(NetworkUtils.isConnected(context)){
            // Invitation pages get their URL from presenter.loadAds, which answers through showAd;
            // other pages load the url argument directly.
            if (!TextUtils.isEmpty(linkType) && "2".equals(linkType)) {
                presenter.loadAds();
            } else {
                loadPage(url);
            }
        }else{
            mStatusViewLayout.showNetworkError();
        }
    }

    /**
     * Shows the empty state for a null or empty URL. Otherwise it switches the status view to
     * content before loading, which clears any earlier error screen.
     */
    private void loadPage(String url) {
        if(TextUtils.isEmpty(url)){
            mStatusViewLayout.showEmpty("暂无数据");
        }else{
            mStatusViewLayout.showContent();
            wbH5.loadUrl(url);
        }
    }

    /**
     * On tap, opens a nested invitation page whose URL carries the user's phone, encoded nickname
     * and store organ sign, then reports the click.
     */
    private void setupShareButton() {
        mBottomBtnView.setVisibility(View.VISIBLE);
        mBottomShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoBean userInfo = AppPreferences.getInstance().getUserInfo();
                DrugStoreBean drugStoreInfo = AppPreferences.getInstance().getDrugStoreInfo();
                Bundle bundle = new Bundle();
                // The t parameter is the current time in milliseconds, so each generated URL is
                // distinct. The nickname is URI-encoded, while the phone and organ sign are
                // appended as they are.
                String url = WebUrls.bdQrcodeUrl + "?wkno=" + userInfo.getPhone() + "&channel=10&source=0&wknm=" + Uri.encode(userInfo.getNickName()) + "&promoteOrganSign=" + drugStoreInfo.getOrganSign() + "&t=" + System.currentTimeMillis();
                bundle.putString("url", url);
                bundle.putString("title", "邀请有礼");
                bundle.putBoolean("isShowTitle", true);
                bundle.putBoolean("isNativeHandleBack", true);
                // isShowShare makes the nested page add the title bar share icon; no linkType is
                // set, so the nested page loads this URL directly.
                bundle.putBoolean("isShowShare", true);

                if (getActivity() instanceof MainNewActivity) {
                    ((MainNewActivity) getActivity()).startFragment(CommonWebViewFragment.newInstance(bundle));
                } else {
                    ((FlashAdvertWebViewActivity) getActivity()).addFragment(CommonWebViewFragment.newInstance(bundle));
                }

                //上报埋点
                try {
                    JSONObject json = new JSONObject();
                    json.put("alias", "立即分享");
                    json.put("drugstoreName", drugStoreInfo.getDrugstoreName());
                    json.put("drugstoreId", drugStoreInfo.getOrganSign());
                    json.put("time", DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                    EventReporter.report("click_invitation_button", json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces the right icon with a share icon. On tap, it offers moment or friend sharing of a
     * sign-contract link built the same way as the invitation URL.
     */
    private void setupTitleBarShare() {
        mTitleBarRight.setImageResource(R.drawable.icon_share);
        mTitleBarRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfoBean userInfo = AppPreferences.getInstance().getUserInfo();
                DrugStoreBean drugStoreInfo = AppPreferences.getInstance().getDrugStoreInfo();
                String phone = userInfo.getPhone();
                // Keeps the phone only if it is empty or exactly 11 characters long; for example,
                // a 7-character value becomes "" while an 11-character value stays.
                if(!phone.isEmpty() && phone.length()!=11){
                    phone="";
                }
                // url is built once per tap and captured by both share callbacks, so either scene
                // sends the same timestamped link.
                String url = WebUrls.signContractHomeUrl + "?wkno=" + phone + "&channel=10&source=0&wknm=" + Uri.encode(userInfo.getNickName()) + "&promoteOrganSign=" + drugStoreInfo.getOrganSign() + "&t=" + System.currentTimeMillis();
                ShareDialog.show(getActivity(), new ShareDialog.ShareCallback() {
                    @Override
                    public void onShareToCircle() {
                        shareToWeChat(SendMessageToWX.Req.WXSceneTimeline, url);
                    }

                    @Override
                    public void onShareToFriend() {
                        shareToWeChat(SendMessageToWX.Req.WXSceneSession, url);
                    }
                });

                //上报埋点
                try {
                    JSONObject json = new JSONObject();
                    json.put("alias", "分享按钮");
                    json.put("drugstoreName", drugStoreInfo.getDrugstoreName());
                    json.put("drugstoreId", drugStoreInfo.getOrganSign());
                    json.put("time", DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                    EventReporter.report("click_share_button", json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a web page message for the given scene and sends it only if WeChat is installed;
     * otherwise it shows a toast.
     */
    private void shareToWeChat(int scene, String url) {

        if (wxApi.isWXAppInstalled()) {
            DrugStoreBean drugStoreInfo = AppPreferences.getInstance().getDrugStoreInfo();
            String text = drugStoreInfo.getDrugstoreName() + "诚邀您加入安康在线，海量医生3秒响应";
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            // The timeline scene uses the store text as title; a chat share uses a fixed bracketed
            // title, with the store text as description.
            msg.title = scene == SendMessageToWX.Req.WXSceneTimeline ? text : "【安康在线】";
            msg.description = text;

            // The launcher icon is scaled to 60x60 for the thumbnail, and the source bitmap is
            // recycled once the scaled copy exists.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            int THUMB_SIZE = 60;
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            bmp.recycle();
            msg.thumbData = ImageUtil.compressToPng(thumbBmp, true);


            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // transaction joins a fixed prefix with the current millisecond time to tag each
            // request.
            req.transaction = "lz_shop_share" + System.currentTimeMillis();
            req.message = msg;
            req.scene = scene;
            //调用api接口，发送数据到微信
            wxApi.sendReq(req);
        } else {
            ToastUtils.show("请先安装微信客户端");
        }
    }

    /**
     * A long press on an image in the page offers to save it. Returning true consumes the press;
     * returning false leaves non-image or empty hits to the WebView.
     */
    private void setupLongClickListener() {
        wbH5.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                if (null == result)
                    return false;
                int type = result.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE) {
                    //获取图片的路径
                    final String imageUrl = result.getExtra();
                    if (TextUtils.isEmpty(imageUrl)) {
                        return false;
                    }

                    //弹窗提示用户是否保存文件
                    ImageActionDialog.show(getActivity(), () -> {
                        // Inline base64 images with one of these three prefixes are saved by
                        // ImageUtil directly; every other URL, including other data: types, goes
                        // to saveImage for download.
                        if (imageUrl.startsWith("data:image/png;base64,") || imageUrl.startsWith("data:image/*;base64,") || imageUrl.startsWith("data:image/jpg;base64,")) {
                            //如果是base64的图片
                            showLoading("下载中...");
                            ImageUtil.saveImageToGallery(imageUrl, new ImageUtil.SaveCallback() {
                                @Override
                                public void onSuccess() {
                                    hideLoading();
                                    ToastUtils.show("保存成功");
                                }

                                @Override
                                public void onFailure(String msg) {
                                    hideLoading();
                                    ToastUtils.show(msg);
                                }
                            });

                        } else {
                            saveImage(imageUrl);
                        }
                    });
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 保存图片到相册
     */
    private void saveImage(String imageUrl) {
        // The file name is the current millisecond time plus .jpg, whatever the image's real
        // format is.
        showLoading("下载中...");
        String fileNeme = System.currentTimeMillis()+".jpg";
        ApiRequestHelper.create().downloadFile(imageUrl, new DownloadSubscriber(fileNeme) {

            @Override
            public void onProgress(long bytesRead, long contentLength, float progress, boolean isDone, String filePath) {
                // Only the final progress callback acts: it hides loading, inserts the file into
                // the media store, then broadcasts a media scan for the file path.
                if (isDone) {
                    hideLoading();
                    ToastUtils.show("保存成功");
                    try {
                        MediaStore.Images.Media.insertImage(MyApplication.getInstance().getContentResolver(), filePath, fileNeme, null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    MyApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
                }
            }

            @Override
            @SuppressLint("CheckResult")
            public void onError(Throwable e) {
                // Posts to the main thread through a one-item Observable before hiding the loading
                // view and showing the toast.
                Observable.just(1).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(invalid -> showDownloadFailed(invalid));
            }

            private void showDownloadFailed(Integer invalid) {
                hideLoading();
                ToastUtils.show("下载失败");
            }
        });

    }



    /**
     * Swaps the web view for the tappable error text; the display does not use errorCode or
     * failingUrl.
     */
    private void showError(int errorCode, String failingUrl) {
        // Skipped when the error view is no longer bound.
        if (mTvError == null) {
            return;
        }
        mTvError.setVisibility(View.VISIBLE);
        mTvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap reloads only when connected; otherwise it shows a toast and the error
                // stays visible.
                if (!NetworkUtils.isConnected(CommonWebViewFragment.this.context)) {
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
     * Receives video call end events from ChatManager and tells the page through JavaScript:
     * cancel passes 0 and exit passes 1. It holds the fragment weakly, so the registration does
     * not keep the fragment alive, and it acts only while videoPending is set.
     */
    private static class VideoStateListener implements ChatManager.CancelListener {
        private WeakReference<CommonWebViewFragment> fragmentRef;

        public VideoStateListener(CommonWebViewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void cancel() {
            CommonWebViewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                if (fragment.wbH5 == null) {
                    return;
                } else {
                    if (fragment.videoPending) {
                        JSONObject json = new JSONObject();
                        // pageType "1" calls handleVideo; any other value, including null, calls
                        // handleUserVideo.
                        if ("1".equals(fragment.pageType)) {
                            // The report runs in the evaluation callback, after the page function
                            // has returned.
                            fragment.wbH5.evaluateJavascript("javascript:handleVideo(0)", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    try {
                                        json.put("alias", "原生调用了h5方法");
                                        json.put("fun", "handleVideo");
                                        json.put("value", "0");
                                        EventReporter.report("native_invoke_h5", json);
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
                                        json.put("alias", "原生调用了h5方法");
                                        json.put("fun", "handleUserVideo");
                                        json.put("value", "0");
                                        EventReporter.report("native_invoke_h5", json);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        // Cleared right after the script is scheduled, so a second event for the
                        // same call is ignored.
                        fragment.videoPending = false;
                    }
                }
            }
        }
        /**
         * Same flow as cancel, but it passes 1 to the page function and reports the value "1".
         */
        @Override
        public void exit() {
            CommonWebViewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                if (fragment.wbH5 == null) {
                    return;
                } else {
                    if (fragment.videoPending) {
                        JSONObject json = new JSONObject();
                        if ("1".equals(fragment.pageType)) {
                            fragment.wbH5.evaluateJavascript("javascript:handleVideo(1)", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    try {
                                        json.put("alias", "原生调用了h5方法");
                                        json.put("fun", "handleVideo");
                                        json.put("value", "1");
                                        EventReporter.report("native_invoke_h5", json);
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
                                        json.put("alias", "原生调用了h5方法");
                                        json.put("fun", "handleUserVideo");
                                        json.put("value", "1");
                                        EventReporter.report("native_invoke_h5", json);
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
        }
    }

    /**
     * Registers the video listener with the ChatManager singleton, then installs a chrome client
     * that handles file uploads.
     */
    private void setupWebChromeClient() {
        ChatManager.Companion.getInstance().getValue().registerCancelListener(new CommonWebViewFragment.VideoStateListener(this));
        wbH5.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            // for Android 5.0+
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // A previous callback that is still waiting is answered with null, which closes
                // the page's earlier request before the new one is stored.
                if (fileChooserCallback != null) {
                    fileChooserCallback.onReceiveValue(null);
                    fileChooserCallback = null;
                }

                fileChooserCallback = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    // onActivityResult matches request code 100 and passes the parsed result back.
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException e) {
                    fileChooserCallback = null;
                    ToastUtils.showLong("Cannot Open File Chooser");
                    // Clears the callback and returns false, which tells the WebView that no
                    // chooser was shown.
                    return false;
                }

                return true;
            }
        });

    }

    /**
     * Answer to presenter.loadAds: loads the ad link only when it is non-empty and matches the web
     * URL pattern; otherwise it shows the empty state.
     */
    @Override
    public void showAd(AdBean adBean) {
        if (adBean != null && !TextUtils.isEmpty(adBean.linkAddress) && Patterns.WEB_URL.matcher(adBean.linkAddress).matches()){
            loadPage(adBean.linkAddress);
        }else{
            mStatusViewLayout.showEmpty("暂无数据");
        }
    }


    /**
     * On Lollipop and later, only request 100 is handled, and parseResult turns a cancel into
     * null. Before Lollipop, request 2 is answered with the intent's data on RESULT_OK or null
     * otherwise, and any other request code shows an upload failure toast.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (requestCode == 100) {
                if (fileChooserCallback == null) {
                    return;
                }

                fileChooserCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                // Set to null after delivery so that each callback is answered once.
                fileChooserCallback = null;
            }

        } else if (requestCode == 2) {
            if (legacyFileCallback == null) {
                return;
            }

            Uri result = null;

            if (intent != null && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }

            legacyFileCallback.onReceiveValue(result);
            legacyFileCallback = null;
        } else {
            Toast.makeText(context, "Failed to Upload Image", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Repeats the initial load choice when connected; otherwise it shows a toast and leaves the
     * error view in place.
     */
    private class RetryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(NetworkUtils.isConnected(CommonWebViewFragment.this.context)){
                if (!TextUtils.isEmpty(linkType) && "2".equals(linkType)) {
                    presenter.loadAds();
                } else {
                    loadPage(url);
                }
            }else{
                CommonWebViewFragment.this.showToast("请检查您的网络");
            }
        }
    }

    /**
     * Destroys the web view before the base class tears down the view, then stops RxBus delivery
     * so the subscribers below no longer run.
     */
    @Override
    public void onDestroyView() {
        if (wbH5 != null) {
            wbH5.destroy();
        }
        super.onDestroyView();
        RxBus.getInstance().unregister(this);
    }

    /**
     * RxBus code 10015 delivers scan text. JSONObject.quote turns it into an escaped JavaScript
     * string literal, so a result such as a"b is passed as "a\"b" and cannot break the call.
     */
    @Subscribe(code = 10015)
    public void sendScanResult(String result) {
        wbH5.evaluateJavascript("javascript:getQrCodeMsg(" + JSONObject.quote(result) + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
    }
    /**
     * RxBus code 10016 only shows a success toast; it reads no payload.
     */
    @Subscribe(code = 10016)
    public void shareSuccess() {
        ToastUtils.show("分享成功");
    }
}
