/*
 * Shows the settings screen: notification sound toggle, about page, password change, logout, and
 * the login name and bound phone rows. The contents of those two rows come from the employee
 * presenter. initView registers with RxBus and requests the account. showAccount fills the rows
 * and records whether a login name exists, and onDestroy unregisters. The 10015 event from
 * SetLoginNameFragment triggers another account load, so the rows refresh after a name is set.
 * Logout goes through a confirmation dialog and the presenter, and onLoggedOut opens the login
 * screen and finishes the other activities.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.normeno.app.ykq.shop.diagnosis.MyApplication;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.api.WebUrls;
import com.normeno.app.ykq.shop.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.owner.EmployeeViewAccountBean;
import com.normeno.app.ykq.shop.diagnosis.contract.owner.AccountContract;
import com.normeno.app.ykq.shop.diagnosis.presenter.owner.EmployeePresenter;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.MainNewActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.login.LoginActivity;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.login.ModifyPwdActivity;
import com.normeno.lib.utils.ResUtils;
import com.normeno.lib.utils.ToastUtils;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.fragment.BaseMVPCompatFragment;
import com.normeno.lib.common.ActivityStack;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.rxbus.Subscribe;
import com.normeno.lib.widgets.dialog.DialogBuilder;

/**
 * 设置
 */
public class SettingFragment extends BaseMVPCompatFragment<EmployeePresenter> implements AccountContract.View {
    @BindView(R.id.iv_leftBt)
    ImageView mTitleLeft;
    @BindView(R.id.tv_toolbar_title)
    TextView mTitle;
    @BindView(R.id.iv_setting_sound)
    ImageView mNotificationSound;
    @BindView(R.id.rl_setting_login_name)
    RelativeLayout mLoginNameView;
    @BindView(R.id.rl_setting_binding_phone)
    RelativeLayout mBindingPhoneView;
    @BindView(R.id.rl_setting_modify_pwd)
    RelativeLayout mModifyPwdView;
    @BindView(R.id.tv_setting_login_name)
    TextView mLoginName;
    @BindView(R.id.tv_setting_binding_phone)
    TextView mBindingPhone;
    /**
     * Holds the raw hasAccount value from the last loaded account. It stays null until showAccount
     * runs, so until then the password change row only shows the prompt.
     */
    private String hasLoginName;
    private DialogBuilder logoutDialog;

    public static SettingFragment newInstance() {

        Bundle args = new Bundle();
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public BasePresenter createPresenter() {
        return EmployeePresenter.newInstance();
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroy; without it, setAccountSuccess would never run.
        RxBus.getInstance().register(this);
        initTitleBar();

        //通知声音
        if (AppPreferences.getInstance().isNotificationSoundEnabled()) {
            mNotificationSound.setImageResource(R.drawable.icon_sound_open);
        } else {
            mNotificationSound.setImageResource(R.drawable.icon_sound_close);
        }

        // The modify password row is made visible here only when loginType is 1. With no stored
        // user info, it keeps whatever visibility the layout gives it.
        UserInfoBean userInfo = AppPreferences.getInstance().getUserInfo();
        if (userInfo != null) {
            if (userInfo.loginType == 1) {
                mModifyPwdView.setVisibility(View.VISIBLE);
            }
        }
        // The result comes back through showAccount.
        presenter.loadEmployeeAccount();
    }

    private void initTitleBar() {
        mTitle.setText("设置");
        mTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SettingFragment.this.pop();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unregister(this);
    }

    @OnClick({R.id.rl_owner_about_us, R.id.rl_setting_modify_pwd, R.id.rl_setting_sound,
            R.id.tv_setting_exit, R.id.tv_setting_login_name})
    public void onClick(View view) {
        Bundle bundle;
        switch (view.getId()) {
            // The cast requires the host activity to be MainNewActivity, otherwise it throws
            // ClassCastException. The current time in milliseconds is appended so each open uses a
            // distinct URL.
            case R.id.rl_owner_about_us:
                //关于我们
                ((MainNewActivity) getActivity()).startFragment(CommonWebViewFragment.newInstance(WebUrls.aboutUsUrl + "?t=" + System.currentTimeMillis(), "", false));
                break;
            // hasLoginName must be exactly "1"; null, empty or any other value shows the toast.
            // When it passes, modify_type 1 is sent as an int extra to ModifyPwdActivity.
            case R.id.rl_setting_modify_pwd:
                //修改密码
                if (!TextUtils.isEmpty(hasLoginName) && "1".equals(hasLoginName)) {
                    bundle = new Bundle();
                    bundle.putInt("modify_type", 1);
                    navigateTo(ModifyPwdActivity.class, bundle);
                } else {
                    ToastUtils.show("请先设置登录名");
                }
                break;
            // The stored preference decides the state. The code reads it, flips it and sets the
            // icon to the new state, using the same icon mapping as initView.
            case R.id.rl_setting_sound:
                //通知声音
                if (AppPreferences.getInstance().isNotificationSoundEnabled()) {
                    mNotificationSound.setImageResource(R.drawable.icon_sound_close);
                    AppPreferences.getInstance().setNotificationSoundEnabled(false);
                } else {
                    mNotificationSound.setImageResource(R.drawable.icon_sound_open);
                    AppPreferences.getInstance().setNotificationSoundEnabled(true);
                }
                break;
            case R.id.tv_setting_exit:
                //退出
                showLogoutDialog();
                break;
            // showAccount makes this text unclickable once an existing login name is displayed.
            case R.id.tv_setting_login_name:
                //设置登录名
                ((MainNewActivity) getActivity()).startFragment(SetLoginNameFragment.newInstance());
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new dialog on each call, and only while context is set. Cancel dismisses it, and
     * confirm asks the presenter to log out.
     */
    protected void showLogoutDialog() {
        if (context != null) {
            // The dialog is kept in a field so dismissDialog and onLoggedOut can close it.
            logoutDialog = new DialogBuilder(getActivity(), null, true);
            logoutDialog.setFixedWidth(MyApplication.isTablet());
            logoutDialog.setContent(getString(R.string.logout_hint_text));
            logoutDialog.setRightButtonTextColor(ResUtils.getColor(context, R.color.color_007AFF));
            logoutDialog.setLeftButton(getString(R.string.cancel), v -> dismissDialog(v)).show();
            logoutDialog.setRightButton(getString(R.string.confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        // Logout goes through the presenter; its onLoggedOut call performs the
                        // switch to login.
                        presenter.logout();
                    }
                }
            }).show();
        }
    }

    private void dismissDialog(View v) {
        logoutDialog.dismiss();
    }

    /**
     * Dismisses the dialog if one was built and opens LoginActivity. It then finishes every
     * activity on the stack except LoginActivity, so back navigation cannot return to the screens
     * that were open before logout.
     */
    @Override
    public void onLoggedOut() {
        if (logoutDialog != null) {
            logoutDialog.dismiss();
        }
        navigateTo(LoginActivity.class);
        ActivityStack.getInstance().finishAllExcept(LoginActivity.class);
    }

    /**
     * Caches hasAccount for the password check, then picks rows by the stored loginType. A value
     * of 0 shows only the phone row; any other value shows the login name row and the phone row.
     * With no stored user info, no row is changed.
     */
    @Override
    public void showAccount(EmployeeViewAccountBean accountBean) {
        hasLoginName = accountBean.hasAccount;
        UserInfoBean userInfo = AppPreferences.getInstance().getUserInfo();
        if (userInfo != null) {
            if (userInfo.loginType == 0) {
                //绑定手机
                mBindingPhoneView.setVisibility(View.VISIBLE);
                // The number is shown only when hasPhone is "1" and bindPhone is non-empty. For
                // example, hasPhone "1" with an empty bindPhone shows "未绑定".
                if ("1".equals(accountBean.hasPhone) && !TextUtils.isEmpty(accountBean.bindPhone)) {
                    //已经绑定手机
                    mBindingPhone.setText(accountBean.bindPhone);
                } else {
                    //未绑定手机
                    mBindingPhone.setText("未绑定");
                }
            } else {
                //设置登录名
                mLoginNameView.setVisibility(View.VISIBLE);
                // An existing name is shown grey and unclickable, so tapping it no longer opens
                // SetLoginNameFragment. Otherwise the text becomes a clickable blue prompt that
                // onClick routes to that screen.
                if ("1".equals(accountBean.hasAccount) && !TextUtils.isEmpty(accountBean.authKey)) {
                    //已经设置登录名
                    mLoginName.setText(accountBean.authKey);
                    mLoginName.setTextColor(getActivity().getResources().getColor(R.color.text_color_999999));
                    mLoginName.setClickable(false);
                } else {
                    //未设置登录名
                    mLoginName.setClickable(true);
                    mLoginName.setText("设置登录名");
                    mLoginName.setTextColor(getActivity().getResources().getColor(R.color.color_007AFF));
                }

                //绑定手机
                mBindingPhoneView.setVisibility(View.VISIBLE);
                // Unlike the loginType 0 branch, an empty bindPhone leaves whatever text the view
                // already had.
                if (!TextUtils.isEmpty(accountBean.bindPhone)) {
                    mBindingPhone.setText(accountBean.bindPhone);
                }
            }
        }

    }

    /**
     * Receives code 10015, which SetLoginNameFragment posts after saving a name, and reloads the
     * account so showAccount runs again.
     */
    @Subscribe(code = 10015)
    public void setAccountSuccess() {
        presenter.loadEmployeeAccount();
    }
}
