/*
 * Runs the home screen as a bottom-tab pager whose pages depend on login state. A logged-in
 * session gets a single web page; otherwise there are three pages, for online diagnosis, messages
 * and the owner area. initView builds the pages, wires the tab listener and may show a one-time
 * account binding prompt. It then either checks the app version or asks the presenter for the
 * package order. Presenter results return through the PharmacyContract.View callbacks, which show
 * update or recharge dialogs and fetch chat credentials, and RxBus events toggle the bar, its hint
 * dot and the message tab.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.normeno.app.ykq.shop.diagnosis.MyApplication;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.api.ApiUrl;
import com.normeno.app.ykq.shop.diagnosis.api.WebUrls;
import com.normeno.app.ykq.shop.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.VersionInfo;
import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.PackageOrderInfoBean;
import com.normeno.app.ykq.shop.diagnosis.contract.PharmacyContract;
import com.normeno.app.ykq.shop.diagnosis.network.RequestParams;
import com.normeno.app.ykq.shop.diagnosis.presenter.HomePresenter;
import com.normeno.app.ykq.shop.diagnosis.update.UpdateManager;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.MainNewActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner.BindingPhoneFragment;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner.OwnerFragment;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner.SetLoginNameFragment;
import com.normeno.app.ykq.shop.diagnosis.ui.fragment.recharge.RechargePackageFragment;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.app.ykq.shop.diagnosis.util.ChatLoginHelper;
import com.normeno.app.ykq.shop.diagnosis.widget.BottomNavigation.view.BottomNavigation;
import com.normeno.app.ykq.shop.diagnosis.widget.dialog.RechargeDialog;
import com.normeno.lib.utils.ResUtils;
import com.normeno.lib.utils.DateUtils;
import com.normeno.lib.utils.DebugUtil;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.fragment.BaseMVPCompatFragment;
import com.normeno.lib.common.ActivityStack;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.rxbus.Subscribe;
import com.normeno.lib.rxbus.ThreadMode;
import com.normeno.lib.widgets.dialog.DialogBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseMVPCompatFragment<HomePresenter> implements PharmacyContract.View {
    @BindView(R.id.bottomNavigationBar)
    BottomNavigation bottomNavigationBar;

    /**
     * Index i of tabTitles, tabIcons and tabSelectedIcons describes tab i, in the order of the
     * not-logged-in pages: diagnosis, messages, mine.
     */
    private String[] tabTitles = {"在线问诊", "咨询", "我的"};
    private int[] tabIcons = {R.drawable.icon_home_diagnosis, R.drawable.icon_home_msg, R.drawable.icon_home_mine};
    private int[] tabSelectedIcons;
    /**
     * Page list handed to the bottom bar, filled in tab order in initView.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Only the references matching the login state are ever set, so every use below checks for
     * null.
     */
    OnlineDiagnosisFragment onlineDiagnosisFragment;
    MessageListFragment messageListFragment;
    OwnerFragment ownerFragment;
    YkqWebViewFragment ykqWebViewFragment;

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public BasePresenter createPresenter() {
        return HomePresenter.newInstance();
    }

    @Override
    public void initLoadingDialog() {
        super.initLoadingDialog();
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Registers the @Subscribe handlers below for codes 10001, 10008, 10009 and 10010;
        // onDestroy unregisters them.
        RxBus.getInstance().register(this);
        tabSelectedIcons = new int[]{
                R.drawable.icon_home_diagnosis_select,
                R.drawable.icon_home_msg_select,
                R.drawable.icon_home_mine_select};

        // After a restore the child fragment manager already holds the pages, so they are looked
        // up by class instead of being created again as duplicates.
        if (savedInstanceState != null) {
            if (MyApplication.isLoggedIn()) {
                ykqWebViewFragment = findChildFragment(YkqWebViewFragment.class);
            } else {
                onlineDiagnosisFragment = findChildFragment(OnlineDiagnosisFragment.class);
                messageListFragment = findChildFragment(MessageListFragment.class);
                ownerFragment = findChildFragment(OwnerFragment.class);
            }
        } else {
            if (MyApplication.isLoggedIn()) {
                // The base comes from a system property with a fallback, and the timestamp query
                // makes each load use a new URL.
                ykqWebViewFragment = YkqWebViewFragment.newInstance(System.getProperty(ApiUrl.SERVER_SETTING, "https://group.example/") + "?t=" + System.currentTimeMillis());
            } else {
                onlineDiagnosisFragment = OnlineDiagnosisFragment.newInstance();
                messageListFragment = MessageListFragment.newInstance();
                ownerFragment = OwnerFragment.newInstance();
            }
        }

        // Without the bound bar nothing is set up, and the binding prompt and the version or
        // package request are skipped too.
        if (fragments == null || bottomNavigationBar == null) return;

        // The add order fixes the tab positions 0 diagnosis, 1 messages and 2 owner, which the
        // listener and the RxBus handlers rely on.
        if (MyApplication.isLoggedIn()) {
            fragments.add(ykqWebViewFragment);
        } else {
            fragments.add(onlineDiagnosisFragment);
            fragments.add(messageListFragment);
            fragments.add(ownerFragment);
        }

        bottomNavigationBar
                .setTitles(tabTitles)
                .setIcons(tabIcons)
                .setSelectedIcons(tabSelectedIcons)
                .setFragments(fragments)
                .setFragmentManager(getChildFragmentManager())
                .setOffscreenPageLimit(1)
                .setAnimationDuration(100)
                .setOnTabSelectedListener(new BottomNavigation.OnTabSelectedListener() {
                    @Override
                    public boolean onTabSelected(View tab, int position) {
                        // Every tab tap re-checks the app version.
                        requestVersion();
                        if (position == 1) {
                            // Selecting the messages tab refreshes the list; the reference is null
                            // when logged in.
                            if (messageListFragment != null) {
                                messageListFragment.refreshIfIdle(true);
                            }
                        }
                        if (position == 0) {
                            // The package order reloads only when the current page index is not
                            // already 0, and false keeps showPackageOrder from starting its own
                            // version check.
                            if (bottomNavigationBar != null && bottomNavigationBar.getCurrentPageIdx() != 0)
                                presenter.loadPackageOrder(false);
                        }
                        return false;
                    }
                }).setDefaultPage(0)
                .setSmoothScroll(false)
                .build();

        // Binding prompt: loginType 0 without a phone, or loginType 1 without an account name; any
        // other combination shows nothing.
        UserInfoBean userInfoBean = AppPreferences.getInstance().getUserInfo();
        if (userInfoBean != null) {
            if (userInfoBean.loginType == 0 && "0".equals(userInfoBean.hasPhone)) {
                showBindingDialog(userInfoBean, "系统检测到该账号未绑定灵芝手机号，为保证您的账号安全和支持手机号验证码登陆，请前往立即绑定");
            } else if (userInfoBean.loginType == 1 && "0".equals(userInfoBean.hasAccount)) {
                showBindingDialog(userInfoBean, "系统检测到该账号未绑定灵芝登录名和设置密码，为保证您的账号安全和支持密码登陆，请前往立即设置");
            }
        }

        // Logged-in mode hides the bar container and zeroes the pager's bottom padding so the
        // single page fills the screen, then checks the version directly.
        if (MyApplication.isLoggedIn()) {
            if (bottomNavigationBar.getAddContainerLayout().getVisibility() == View.VISIBLE) {
                bottomNavigationBar.getAddContainerLayout().setVisibility(View.GONE);
                bottomNavigationBar.getmViewPager().setPadding(0, 0, 0, 0);
            }
            requestVersion();
        } else {
            // Not logged in, the package order request passes true so showPackageOrder also runs
            // the version check.
            presenter.loadPackageOrder(true);
        }
    }

    /**
     * Skip only dismisses; the right button dismisses and opens the page for phone binding or for
     * login name setup. The flag is set to "1" and saved straight away, whichever button is
     * tapped, so the prompt does not come back on the next start.
     */
    private void showBindingDialog(final UserInfoBean userInfoBean, String msg) {
        DialogBuilder builder = new DialogBuilder(context, null, true);
        builder.setTitle("温馨提示");
        builder.setFixedWidth(MyApplication.isTablet());
        builder.setContent(msg);
        builder.setRightButtonTextColor(ResUtils.getColor(context, R.color.color_007AFF));
        builder.setLeftButton("跳过", (view) -> {

            dismissBindingDialog(builder, view);
        }).show();

        // Label and target both follow loginType: 0 leads to phone binding, any other value to
        // login name setup.
        builder.setRightButton(userInfoBean.loginType == 0 ? "立即绑定" : "立即设置", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
                if (userInfoBean.loginType == 0)
                    ((MainNewActivity) getActivity()).startFragment(BindingPhoneFragment.newInstance());
                else
                    ((MainNewActivity) getActivity()).startFragment(SetLoginNameFragment.newInstance());
            }
        }).show();
        // 只提示一次
        if (userInfoBean.loginType == 0) {
            userInfoBean.hasPhone = "1";
        } else {
            userInfoBean.hasAccount = "1";
        }
        AppPreferences.getInstance().setUserInfo(userInfoBean);
    }

    private static void dismissBindingDialog(DialogBuilder builder, View view) {
        builder.dismiss();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Builds the version-check request for the presenter; the answer comes back through
     * showVersionInfo. It returns early without a context because the version code lookup needs
     * one.
     */
    private void requestVersion() {
        if (context == null) {
            return;
        }
        // userId stays empty when not logged in and no organ sign is stored; when logged in it is
        // the account id.
        String userId = "";
        if (!MyApplication.isLoggedIn()) {
            if (AppPreferences.getInstance().getDrugStoreInfo() != null && !TextUtils.isEmpty(AppPreferences.getInstance().getDrugStoreInfo().getOrganSign()))
                userId = AppPreferences.getInstance().getDrugStoreInfo().getOrganSign();
        } else {
            userId = AppPreferences.getInstance().getUserInfo().getAccountId();
        }
        Map<String, Object> params = RequestParams.builder().put("appType", "ANDROID")
                .put("appSource", "1")
                .put("userId", userId)
                .put("versionCode", DebugUtil.getVersionCode(context))
                .put("loginType", (AppPreferences.getInstance().getUserInfo() == null ? "" : AppPreferences.getInstance().getUserInfo().loginType))
                .buildMap();
        presenter.checkVersion(params);
        //最新版本查询
    }

    @Override
    public void showVersionInfo(VersionInfo data) {
        if (data == null) return;
        // Only a strictly newer server version shows the update dialog: server 12 against
        // installed 11 shows it, 11 against 11 does nothing.
        if (data.getVersionCode() > DebugUtil.getVersionCode(context)) {
            // The top activity from ActivityStack hosts the update dialog.
            UpdateManager updateManager = new UpdateManager(ActivityStack.getInstance().currentActivity());
            updateManager.show(data, false);
        }
    }

    @Override
    public void showDrugStore(DrugStoreBean drugStoreBean) {
        // If both chat id and password are returned, they are copied onto the stored store info,
        // saved, and chat login starts. If either is missing or the result is null,
        // checkEaseMoLogin runs instead.
        if (drugStoreBean != null) {
            if (TextUtils.isEmpty(drugStoreBean.getEaseMoUserId()) || TextUtils.isEmpty(drugStoreBean.getEaseMoUserPassword())) {
                checkEaseMoLogin();
            } else {
                DrugStoreBean oldDrugStoreBean = AppPreferences.getInstance().getDrugStoreInfo();
                // Without stored store info the returned credentials are not kept and chat login
                // is not started.
                if (oldDrugStoreBean != null) {
                    oldDrugStoreBean.setEaseMoUserId(drugStoreBean.getEaseMoUserId());
                    oldDrugStoreBean.setEaseMoUserPassword(drugStoreBean.getEaseMoUserPassword());
                    AppPreferences.getInstance().setDrugStoreInfo(oldDrugStoreBean);
                    ChatLoginHelper.loginChat();
                }
            }
        } else {
            checkEaseMoLogin();
        }
    }

    @Override
    public void onDrugStoreLoadFailed() {
        // A failed load falls back to the same check as a missing result.
        checkEaseMoLogin();
    }

    /**
     * Each recharge reminder shows at most once per calendar day, tracked by storing today's
     * yyyy-MM-dd under a key. hasPackage 0 uses organSign as the key. Status 1 uses
     * organSign+"day" for day-based packages and organSign+"num" for use-count packages. Status 2
     * uses organSign, and any other status does nothing.
     */
    @Override
    public void showPackageOrder(PackageOrderInfoBean packageOrder, boolean isNotifyWebView) {
        // When flagged, the version check also runs before the order is handled.
        if (isNotifyWebView) {
            requestVersion();
        }
        if (packageOrder != null) {
            String drugStoreId = AppPreferences.getInstance().getDrugStoreInfo().getOrganSign();
            if (packageOrder.hasPackage == 0)//hasPackage=0  首页弹框
            {
                String tag = AppPreferences.getInstance().getString(drugStoreId);
                String date = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");
                // A stored string that differs from today's, or is empty, means the reminder has
                // not been shown today.
                if (!date.equals(tag)) {
                    showRechargeDialog(packageOrder, drugStoreId);
                }

            } else//hasPackage=1 看status
            {
                switch (packageOrder.status)
                {
                    case 1:
                        // An active package clears the no-package key, so that reminder can show
                        // again if the package later lapses.
                        AppPreferences.getInstance().saveString(drugStoreId, "");
                        if (packageOrder.isInfinite == 0) {
                            // 按剩余天数提醒
                            AppPreferences.getInstance().saveString(drugStoreId + "num", "");
                            // Reminds only on exact threshold days: 20 days left shows nothing, 15
                            // may show the dialog.
                            if (packageOrder.days == 60 ||
                                    packageOrder.days == 45 ||
                                    packageOrder.days == 30 ||
                                    packageOrder.days == 15 ||
                                    packageOrder.days == 7 ||
                                    packageOrder.days == 3 ||
                                    packageOrder.days == 1) {
                                // Last threshold seen. The same value means only the daily limit
                                // applies; a new value, for example a move from 15 to 7, shows the
                                // dialog whatever was shown today.
                                String days = AppPreferences.getInstance().getString(drugStoreId + "days");
                                if (String.valueOf(packageOrder.days).equals(days)) {
                                    String tag = AppPreferences.getInstance().getString(drugStoreId + "day");
                                    String date = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");
                                    if (!date.equals(tag)) {
                                        showRechargeDialog(packageOrder, drugStoreId + "day");
                                    }
                                } else {
                                    showRechargeDialog(packageOrder, drugStoreId + "day");
                                }
                                // Remembers this threshold for the next comparison.
                                AppPreferences.getInstance().saveString(drugStoreId + "days", packageOrder.days + "");
                            }
                        } else {
                            // Unlimited-period packages clear the day-based tag and remind by uses
                            // left instead.
                            AppPreferences.getInstance().saveString(drugStoreId + "day", "");
                            // 按剩余次数提醒
                            if (packageOrder.number == 30 ||
                                    packageOrder.number == 10 ||
                                    packageOrder.number == 5 ||
                                    packageOrder.number == 1) {
                                String number = AppPreferences.getInstance().getString(drugStoreId + "number");
                                if (number.equals(String.valueOf(packageOrder.number))) {
                                    String tag = AppPreferences.getInstance().getString(drugStoreId + "num");
                                    String date = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");
                                    if (!date.equals(tag)) {
                                        showRechargeDialog(packageOrder, drugStoreId + "num");
                                    }
                                } else {
                                    showRechargeDialog(packageOrder, drugStoreId + "num");
                                }
                                AppPreferences.getInstance().saveString(drugStoreId + "number", packageOrder.number + "");
                            }
                        }
                        break;
                    case 2:
                        // Status 2 clears both threshold tags and falls back to the once-a-day
                        // organSign key.
                        AppPreferences.getInstance().saveString(drugStoreId + "num", "");
                        AppPreferences.getInstance().saveString(drugStoreId + "day", "");
                        String tag = AppPreferences.getInstance().getString(drugStoreId);
                        String date = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");
                        if (!date.equals(tag)) {
                            showRechargeDialog(packageOrder, drugStoreId);
                        }
                        break;
                }
            }
        }
    }

    /**
     * The dialog's recharge action opens the package page for this order. Today's date is saved
     * under key whether or not the user recharges, so the checks above skip this reminder until
     * the date changes.
     */
    private void showRechargeDialog(PackageOrderInfoBean packageOrder, final String key) {

        RechargeDialog.show(getActivity(), packageOrder, new RechargeDialog.RechargeCallback() {
            @Override
            public void onRecharge() {
                ((MainNewActivity) getActivity()).startFragment(RechargePackageFragment.newInstance(packageOrder));
            }
        });
        // 记录今天已提示
        AppPreferences.getInstance().saveString(key, DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd"));
    }

    /**
     * Code 10001 with hidBottomNavigationBar true hides the container and zeroes the pager
     * padding; otherwise it shows the container and restores bottom padding of navigation height
     * plus line height, for example 56 + 1 gives 57 px. The visibility checks make repeated events
     * no-ops.
     */
    @Subscribe(code = 10001)
    public void rxBusEvent(Bundle bundle) {
        if (bundle == null || bottomNavigationBar == null) return;
        if (bundle.getBoolean("hidBottomNavigationBar", false)) {
            if (bottomNavigationBar.getAddContainerLayout().getVisibility() == View.VISIBLE) {
                bottomNavigationBar.getAddContainerLayout().setVisibility(View.GONE);
                bottomNavigationBar.getmViewPager().setPadding(0, 0, 0, 0);
            }
        } else {
            if (View.GONE == bottomNavigationBar.getAddContainerLayout().getVisibility()) {
                bottomNavigationBar.getAddContainerLayout().setVisibility(View.VISIBLE);
                bottomNavigationBar.getmViewPager().setPadding(0, 0, 0,
                        (int) (bottomNavigationBar.getNavigationHeight() + bottomNavigationBar.getLineHeight()));
            }
        }
    }

    /**
     * Code 10008 shows or hides the hint dot on tab 1, the message tab; a null bundle leaves the
     * dot unchanged.
     */
    @Subscribe(code = 10008)
    public void rxBusRefreshMsgTabPointEvent(Bundle bundle) {
        if (bottomNavigationBar == null) return;
        if (bundle != null) {
            boolean isSHow = bundle.getBoolean("isShow", false);
            bottomNavigationBar.setHintPoint(1, isSHow);
        }
    }

    /**
     * Code 10009, on the main thread, switches to the message tab, refreshes it, reloads the
     * diagnosis page with a fresh timestamp and brings the bar back if hidden. In logged-in mode
     * those page references are null, so only the tab and bar steps run.
     */
    @Subscribe(code = 10009, threadMode = ThreadMode.MAIN)
    public void rxBusReloadOnlineEvent() {
        if (bottomNavigationBar != null && bottomNavigationBar.getCurrentPageIdx() != 1) {
            bottomNavigationBar.selectPage(1);
        }

        if (messageListFragment != null) {
            messageListFragment.refreshIfIdle(false);
        }

        if (onlineDiagnosisFragment != null) {
            onlineDiagnosisFragment.loadUrl(WebUrls.homeUrl + "?t=" + System.currentTimeMillis());
        }

        if (bottomNavigationBar != null && View.GONE == bottomNavigationBar.getAddContainerLayout().getVisibility()) {
            bottomNavigationBar.getAddContainerLayout().setVisibility(View.VISIBLE);
            bottomNavigationBar.getmViewPager().setPadding(0, 0, 0,
                    (int) (bottomNavigationBar.getNavigationHeight() + bottomNavigationBar.getLineHeight()));
        }
    }

    /**
     * Each resume in not-logged-in mode retries fetching chat credentials while they are still
     * missing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!MyApplication.isLoggedIn())
            checkEaseMoLogin();
    }

    /**
     * The store is requested only when stored info exists, has an organ sign and lacks either chat
     * credential. The result returns through showDrugStore or onDrugStoreLoadFailed.
     */
    private void checkEaseMoLogin() {
        DrugStoreBean drugStoreBean = AppPreferences.getInstance().getDrugStoreInfo();
        if (drugStoreBean != null) {
            String easeMoUserId = drugStoreBean.getEaseMoUserId();
            String easeMoUserPassword = drugStoreBean.getEaseMoUserPassword();
            if (TextUtils.isEmpty(easeMoUserId) || TextUtils.isEmpty(easeMoUserPassword)) {
                if (!TextUtils.isEmpty(drugStoreBean.getOrganSign()))
                    presenter.loadDrugStore(drugStoreBean.getOrganSign());
            }
        }
    }

    /**
     * Unregistering stops RxBus from delivering events to a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unregister(this);
    }

    /**
     * Switches to tab 0 and loads url there; it does nothing before the bar is bound or in
     * logged-in mode, where the diagnosis page is null.
     */
    public void showOnlineDiagnosis(String url) {
        if (bottomNavigationBar == null || onlineDiagnosisFragment == null) return;
        if (bottomNavigationBar.getCurrentPageIdx() != 0) {
            bottomNavigationBar.selectPage(0);
        }
        onlineDiagnosisFragment.loadUrl(url);
    }

    /**
     * Code 10010, on the main thread, warns that the chat server is not connected, showing the
     * bundle's code or -1 when absent. Its single button dismisses the dialog, and a touch outside
     * cancels it.
     */
    @Subscribe(code = 10010, threadMode = ThreadMode.MAIN)
    public void showImHintDialog(Bundle bundle) {
        int code = bundle != null ? bundle.getInt("code", -1) : -1;
        com.flyco.dialog.widget.NormalDialog dialog = new com.flyco.dialog.widget.NormalDialog(getActivity());
        dialog.dimEnabled(false)
                .content("检测到您未连接到聊天服务器，无法进行图文问诊( " + code + " )")
                .cornerRadius(5f).isTitleShow(true)
                .title("提示")
                .btnNum(1)
                .btnText(new String[]{"我知道了"})
                .btnTextColor(new int[]{ResUtils.getColor(getActivity(), R.color.color_007AFF)})
                .show();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnBtnClickL(() -> dismissImHintDialog(dialog));
    }

    private static void dismissImHintDialog(com.flyco.dialog.widget.NormalDialog dialog) {
        if (dialog != null) dialog.dismiss();
    }
}
