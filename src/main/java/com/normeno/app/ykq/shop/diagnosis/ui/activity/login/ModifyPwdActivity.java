/*
 * Handles either recovering a forgotten password or changing the current one, depending on the
 * modify_type extra (0 recovers, any other value changes). The phone, code and two password inputs
 * share one watcher, which enables the submit and get-code buttons and shows the eye icons.
 * Get-code checks the phone and asks SignPresenter to send an SMS code, and onVerifyCodeSent then
 * runs a countdown that keeps the button disabled. Submit checks the inputs and calls
 * SignPresenter.changePassword. On success, onPasswordChanged either closes the screen or returns
 * to login.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.activity.login;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.shop.diagnosis.contract2.UploadContract;
import com.normeno.app.ykq.shop.diagnosis.network.RequestParams;
import com.normeno.app.ykq.shop.diagnosis.presenter.auth.SignPresenter;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.app.ykq.shop.diagnosis.util.TextInputFilters;
import com.normeno.app.ykq.shop.diagnosis.widget.EditTextWithDel;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.activity.BaseMVPCompatActivity;
import com.normeno.lib.common.ActivityStack;
import com.normeno.lib.utils.DensityUtils;
import com.normeno.lib.utils.ResUtils;
import com.normeno.lib.utils.ToastUtils;
import com.normeno.lib.utils.ViewUtils;
import com.normeno.lib.widgets.roundview.RoundTextView;
import com.normeno.lib.widgets.titlebar.builder.TitleBarBuilder;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * des:修改或找回密码
 */

public class ModifyPwdActivity extends BaseMVPCompatActivity<SignPresenter> implements UploadContract.View {

    /**
     * This is true from the moment the countdown subscribes until it completes or fails. The
     * watcher checks it so that typing cannot re-enable get-code during a countdown.
     */
    private boolean isCountingDown;
    private int modifyType;//修改类型

    @BindView(R.id.tv_getcode)
    RoundTextView mTvGetCode;    // 获取验证码button
    @BindView(R.id.tv_phone_text)
    TextView mPhoneText;
    @BindView(R.id.tv_phone_text_star)
    TextView mPhoneTextStar;
    @BindView(R.id.et_phone)
    EditTextWithDel mEtPhone;
    @BindView(R.id.et_code)
    EditTextWithDel mEtCode;
    @BindView(R.id.et_pwd)
    EditTextWithDel mEtPwd;

    @BindView(R.id.iv_show_pwd)
    ImageView mShowPwd;

    @BindView(R.id.et_confirm_pwd)
    EditTextWithDel mEtConfirmPwd;

    @BindView(R.id.iv_show_confirm_pwd)
    ImageView mShowConfirmPwd;

    @BindView(R.id.tv_submit)
    RoundTextView mSubmit;

    /**
     * Used as the input filter for both password fields, so only lower-case letters and digits can
     * be typed at all.
     */
    private String allowedCharPattern = "^[a-z0-9]+$";  // 初始化允许的字符白名单为小写英文+数字

    /**
     * This is the full check at submit: 6 to 16 lower-case letters or digits, excluding strings
     * that are all digits or all letters. For example, "abc123" passes, "123456" and "abcdef" fail
     * the lookaheads, and "ab1" fails the length.
     */
    private String pwdPattern = "^(?![0-9]+$)(?![a-z]+$)[0-9a-z]{6,16}$";

    @Override
    public BasePresenter createPresenter() {
        return SignPresenter.newInstance();
    }

    @Override
    protected void initLoadingDialog() {
        super.initLoadingDialog();
        // modifyType must be set before initWidget reads it to build the title and the phone row.
        // If the extra is missing, it defaults to 0, the recovery mode.
        modifyType = getIntent().getIntExtra("modify_type",0);
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        new TitleBarBuilder(this)
                .setTitle(modifyType == 0 ? "找回密码" : "修改密码").build();
        // 设置获取验证码为不可点击
        setGetCodeEnabled(false);
        // In recovery mode the user types the phone, so the field stays editable, and get-code
        // waits until the watcher sees 11 characters.
        if(modifyType == 0){
            mPhoneTextStar.setVisibility(View.VISIBLE);
            mPhoneText.setText("手机号");
            mPhoneText.setPadding(0, 0, DensityUtils.dp2px(36), 0);
            mEtPhone.setFocusable(true);
            mEtPhone.setFocusableInTouchMode(true);
            mEtPhone.setClickable(true);
        } else {
            // In change mode, the stored user's phone is shown read-only and get-code is enabled
            // straight away. If no phone is stored, the field keeps its layout state and get-code
            // stays disabled.
            UserInfoBean userInfoBean = AppPreferences.getInstance().getUserInfo();
            mPhoneTextStar.setVisibility(View.GONE);
            mPhoneText.setText("当前手机号");
            mPhoneText.setPadding(0, 0, DensityUtils.dp2px(11), 0);
            if(userInfoBean!=null && !TextUtils.isEmpty(userInfoBean.getPhone())){
                mEtPhone.setText(userInfoBean.getPhone());
                mEtPhone.setFocusable(false);
                mEtPhone.setFocusableInTouchMode(false);
                mEtPhone.setClickable(false);
                mEtPhone.removeClearIcon();
                //获取验证码可用
                setGetCodeEnabled(true);
            }
        }
        initInputWatchers();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_pwd;
    }

    // 初始化提交按钮、输入监听和密码过滤器
    private void initInputWatchers() {
        // Submit starts out unclickable, and only pwdWatcher turns it on, once all four fields
        // reach their minimum lengths.
        mSubmit.setClickable(false);
        // 给输入框设置字符监听
        mEtPhone.setWatcher(pwdWatcher);
        mEtCode.setWatcher(pwdWatcher);
        mEtPwd.setWatcher(pwdWatcher);
        mEtConfirmPwd.setWatcher(pwdWatcher);

        // 给密码输入框设置过滤器
        try {
            // Both password fields share one filter array that limits input to 16 characters and
            // to the allowed-character pattern. If building the array throws, the error is only
            // printed and neither field gets these filters.
            InputFilter[] inputFilters = new TextInputFilters.InputFilterBuilder()
                    .maxLength(16)
                    .pattern(this.allowedCharPattern)
                    .build();
            mEtPwd.setFilters(inputFilters);
            mEtConfirmPwd.setFilters(inputFilters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 帐号密码控件字符变更监听器
    private EditTextWithDel.TextChangedListener pwdWatcher = new EditTextWithDel.TextChangedListener() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Submit needs any non-empty phone, a code of at least 4 characters and both passwords
            // of at least 6. For example, a 5-character password keeps submit grey and
            // unclickable.
            if (mEtPhone.getText().length() > 0 &&
                    mEtCode.getText().length() >= 4 &&
                    mEtPwd.getText().length() >= 6 &&
                    mEtConfirmPwd.getText().length() >= 6) {
                mSubmit.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                mSubmit.setClickable(true);
            } else {
                mSubmit.setBackgroundColor(context.getResources().getColor(R.color.color_DDDDDD));
                mSubmit.setClickable(false);
            }
            // Get-code is re-evaluated on every change to any of the four fields. A phone of 10 or
            // 12 characters disables it, and so does a running countdown.
            Editable phoneEditable = mEtPhone.getText();
            //没有在倒计时且手机号为11位
            if (!isCountingDown && !TextUtils.isEmpty(phoneEditable) && phoneEditable.length() == 11) {
                // 获取验证码可用
                setGetCodeEnabled(true);
            } else {
                // 获取验证码不可用
                setGetCodeEnabled(false);
            }

            // An empty field makes its eye icon INVISIBLE rather than GONE, so the icon's space
            // stays reserved and the row does not shift when typing starts.
            if(mEtPwd.getText().length() >0){
                ViewUtils.setVisibility(View.VISIBLE,mShowPwd);
            } else {
                ViewUtils.setVisibility(View.INVISIBLE,mShowPwd);
            }
            if(mEtConfirmPwd.getText().length() >0){
                ViewUtils.setVisibility(View.VISIBLE,mShowConfirmPwd);
            } else {
                ViewUtils.setVisibility(View.INVISIBLE,mShowConfirmPwd);
            }
        }
    };

    @OnClick({R.id.tv_getcode,R.id.tv_submit,R.id.iv_show_pwd,R.id.iv_show_confirm_pwd})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getcode:
                //请求短信验证码
                requestVerificationCode();
                break;
            case R.id.tv_submit:
                //提交修改
                submitNewPassword();
                break;
            case R.id.iv_show_pwd:
                togglePwdVisibility(mEtPwd, mShowPwd);
                break;
            case R.id.iv_show_confirm_pwd:
                togglePwdVisibility(mEtConfirmPwd, mShowConfirmPwd);
                break;
        }
    }

    /*
     * 校验输入并提交新密码
     */
    private void submitNewPassword() {
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        String pwd = mEtPwd.getText().toString().trim();
        String confirmPwd = mEtConfirmPwd.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号");
            return;
        }
        // The phone format check runs only in recovery mode. A valid phone starts with 1 and has
        // at least 11 characters, so a 12-character entry beginning with 1 still passes.
        if (modifyType ==0 && (!phone.startsWith("1") || phone.length() < 11)) {
            ToastUtils.show("请输入正确的手机号");
            return;
        }
        // The code is not checked here beyond the 4-character minimum the watcher requires before
        // enabling submit.
        if (!pwd.matches(pwdPattern)) {
            ToastUtils.show("请输入6-16位小写字母+数字登陆密码");
            return;
        }
        if (!pwd.equals(confirmPwd)) {
            ToastUtils.show("前后密码不一致");
            return;
        }
        RequestParams.RequestParamsBuilder builder = RequestParams.builder()
                .put("phoneNum", phone)
                .put("newPwd", pwd)
                .put("verificationCode", code);
        okhttp3.RequestBody requestBody = builder.getRequestBody();
        Map<String, String> params = builder.getParams();
        presenter.changePassword(params, requestBody,modifyType);
    }

    /*
     * 发送验证码
     */
    private void requestVerificationCode() {
        String phone = mEtPhone.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        if (!phone.startsWith("1") || phone.length() < 11) {
            showToast("请输入正确的手机号");
            return;
        }
        // The SMS type sent is 1 in recovery mode and 2 in change mode. Unlike submit, this checks
        // the phone format in both modes.
        RequestParams.RequestParamsBuilder builder = RequestParams.builder()
                .put("type", modifyType ==0 ? 1 : 2)
                .put("mobile", phone);
        okhttp3.RequestBody requestBody = builder.getRequestBody();
        Map<String, String> params = builder.getParams();
        presenter.sendVerifyCode(params, requestBody);
    }

    public void togglePwdVisibility(EditText editText,ImageView showPwd) {
        int inputType = editText.getInputType();
        // Only the exact plain-password type switches to visible. Any other type, including the
        // visible one, is set back to hidden, and the icon changes to match.
        if (inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // The typeface is set again after each input-type change so that both states use the
            // same sans-serif font.
            editText.setTypeface(Typeface.SANS_SERIF);
            // 移动光标到最后
            editText.setSelection(editText.getText().length());
            showPwd.setImageResource(R.drawable.icon_login_show_pwd);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editText.setTypeface(Typeface.SANS_SERIF);
            // 移动光标到最后
            editText.setSelection(editText.getText().length());
            showPwd.setImageResource(R.drawable.icon_login_hide_pwd);
        }
    }

    /**
     * 设置获取验证码按钮是否可点击
     */
    private void setGetCodeEnabled(boolean enabled) {
        mTvGetCode.setEnabled(enabled);
        if (enabled) {
            mTvGetCode.setTextColor(ResUtils.getColor(context, R.color.color_007AFF));
            mTvGetCode.setBackgroundColor(ResUtils.getColor(context, R.color.color_F3FAFF));
            mTvGetCode.setStrokeColor(ResUtils.getColor(context, R.color.color_018BFF));
        } else {
            mTvGetCode.setTextColor(ResUtils.getColor(context, R.color.text_color_999999));
            mTvGetCode.setStrokeColor(ResUtils.getColor(context, R.color.color_DDDDDD));
            mTvGetCode.setBackgroundColor(ResUtils.getColor(context, R.color.transparent));
        }
    }

    @Override
    public void onVerifyCodeSent() {
        startCodeCountDown();
    }

    @Override
    public void onPasswordChanged() {
        ToastUtils.show("修改成功");
        // In recovery mode the screen simply closes. In change mode, login is opened and every
        // other activity on the stack is finished.
        if(modifyType==0){
            //忘记密码，然后关闭页面
            finish();
        } else {
            //修改密码成功，跳转到登陆页面
            navigateTo(LoginActivity.class);
            ActivityStack.getInstance().finishAllExcept(LoginActivity.class);
        }
    }

    // 验证码发送后开始倒计时
    public void startCodeCountDown() {
        if (mTvGetCode == null) return;

        // interval(0, 1s) emits 0, 1, 2… starting immediately. take(59) keeps 0 to 58, and the map
        // turns these into 60 down to 2. The label therefore counts from 60 to 2 seconds and
        // completes about 58 seconds in. doOnSubscribe disables the button before the first tick.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(59)
                .map(aLong -> 60L - aLong)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> disableGetCode(disposable))
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The flag is raised here, before any tick, so the watcher keeps get-code
                        // disabled for the whole countdown.
                        isCountingDown = true;
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        updateCountdown(aLong);
                    }

                    @Override
                    public void onError(Throwable e) {
                        isCountingDown = false;
                    }

                    @Override
                    public void onComplete() {
                        isCountingDown = false;
                        mTvGetCode.setText("重新获取");
                        setGetCodeEnabled(true);
                        // Re-running the watcher with placeholder arguments recomputes both button
                        // states from the current fields. If the phone is no longer 11 characters,
                        // get-code is disabled again.
                        pwdWatcher.onTextChanged("", 0, 0, 0);
                    }

                    public void updateCountdown(Long second) {
                        mTvGetCode.setText(second + context.getString(R.string.n_seconds_send));
                        setGetCodeEnabled(false);
                    }
                });
    }

    private void disableGetCode(Disposable disposable) {
        mTvGetCode.setEnabled(false);
    }
}
