/*
 * Lets a user set a login name and bind a phone number with a verification code and a password,
 * through StaffPresenter. One shared text listener is attached to all five inputs. On every edit
 * it recomputes the submit button's look, the get-code button's state and the show-password icons.
 * Tapping get-code validates the phone and asks the presenter for a code; when onVerifyCodeSent is
 * called back, a one-second countdown runs, and the counting flag keeps get-code disabled until it
 * ends. Submit checks every field in order, stops at the first failure with a toast, then sends
 * the request; onPhoneBound closes the page.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner;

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
import com.normeno.app.ykq.shop.diagnosis.network.RequestParams;
import com.normeno.app.ykq.shop.diagnosis.contract.owner.OwnerUploadContract;
import com.normeno.app.ykq.shop.diagnosis.presenter.owner.StaffPresenter;
import com.normeno.app.ykq.shop.diagnosis.util.TextInputFilters;
import com.normeno.app.ykq.shop.diagnosis.widget.EditTextWithDel;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.fragment.BaseMVPCompatFragment;
import com.normeno.lib.utils.ResUtils;
import com.normeno.lib.utils.ToastUtils;
import com.normeno.lib.utils.ViewUtils;
import com.normeno.lib.widgets.roundview.RoundTextView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;

public class BindingPhoneFragment extends BaseMVPCompatFragment<StaffPresenter> implements OwnerUploadContract.View {
    @BindView(R.id.iv_leftBt)
    ImageView mTitleLeft;
    @BindView(R.id.tv_toolbar_title)
    TextView mTitle;

    @BindView(R.id.et_login_name)
    EditTextWithDel mEtLoginName;
    @BindView(R.id.et_phone)
    EditTextWithDel mEtPhone;
    @BindView(R.id.et_code)
    EditTextWithDel mEtCode;
    @BindView(R.id.et_pwd)
    EditTextWithDel mEtPwd;
    @BindView(R.id.et_confirm_pwd)
    EditTextWithDel mEtConfirmPwd;

    @BindView(R.id.iv_show_pwd)
    ImageView mShowPwd;
    @BindView(R.id.iv_show_confirm_pwd)
    ImageView mShowConfirmPwd;
    @BindView(R.id.tv_submit)
    RoundTextView mSubmit;
    @BindView(R.id.tv_getcode)
    RoundTextView mTvGetCode;

    /**
     * True from the countdown's subscription until it completes or errors. textWatcher reads it so
     * that editing the phone during a countdown cannot re-enable the get-code button.
     */
    private boolean counting;
    // 密码输入规则,小写字母+数字
    private String passwordRegex = "^[a-z0-9]+$";

    // 登录输入规则,0-9，a-z，A-Z
    private String loginNameRegex = "^[a-z0-9A-Z]+$";

    // 密码规则6-16位小写字母+数字登陆密码
    private String passwordRule = "^(?![0-9]+$)(?![a-z]+$)[0-9a-z]{6,16}$";//必须包含字母+数字


    /**
     * Returns the fragment with an empty argument bundle; nothing on this page reads its
     * arguments.
     */
    public static BindingPhoneFragment newInstance() {
        Bundle bundle = new Bundle();
        BindingPhoneFragment fragment = new BindingPhoneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public BasePresenter createPresenter() {
        return StaffPresenter.newInstance();
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        initTitleBar();

        setupInputWatchers();
        // The get-code button starts disabled because the phone field is empty; the watcher
        // enables it later, once the phone has exactly 11 characters.
        setGetCodeEnabled(false);
    }

    private void setupInputWatchers() {
        // 初始化提交按钮状态
        mSubmit.setClickable(false);
        // 添加输入变化监听
        mEtLoginName.setWatcher(textWatcher);
        mEtPhone.setWatcher(textWatcher);
        mEtCode.setWatcher(textWatcher);
        mEtPwd.setWatcher(textWatcher);
        mEtConfirmPwd.setWatcher(textWatcher);
        try {
            // One filter array, built from a maximum length of 16 and passwordRegex (lowercase
            // letters and digits), is shared by both password fields; the name field gets 13 and
            // loginNameRegex, which also admits uppercase letters.
            InputFilter[] filters = new TextInputFilters.InputFilterBuilder().maxLength(16).pattern(passwordRegex).build();
            mEtPwd.setFilters(filters);
            mEtConfirmPwd.setFilters(filters);

            InputFilter[] nameFilters = new TextInputFilters.InputFilterBuilder()
                    .maxLength(13)
                    .pattern(loginNameRegex)
                    .build();
            mEtLoginName.setFilters(nameFilters);
        } catch (Exception e) {
            // A failure while building filters is only printed. Password filters already applied
            // stay in place, and a field not yet reached keeps no filter.
            e.printStackTrace();
        }
    }

    private void initTitleBar() {
        mTitle.setText("绑定手机号");
        mTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow pops this fragment without submitting anything.
                pop();
            }
        });
    }

    @OnClick({R.id.iv_show_pwd,
            R.id.iv_show_confirm_pwd,
            R.id.tv_submit,
            R.id.tv_getcode})
    public void onClick(View view) {
        // One handler serves the four views wired in the view binding, and each id routes to its
        // own action.
        switch (view.getId()) {
            case R.id.iv_show_pwd:
                togglePasswordVisibility(mEtPwd, mShowPwd);
                break;
            case R.id.iv_show_confirm_pwd:
                togglePasswordVisibility(mEtConfirmPwd, mShowConfirmPwd);
                break;
            case R.id.tv_getcode:
                requestVerifyCode();
                break;
            case R.id.tv_submit:
                submitBinding();
                break;
            default:
                break;
        }
    }

    private void submitBinding() {
        // All five inputs are trimmed, so leading or trailing spaces neither count against
        // emptiness nor reach the request.
        String loginName = mEtLoginName.getText().toString().trim();
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        String pwd = mEtPwd.getText().toString().trim();
        String confirmPwd = mEtConfirmPwd.getText().toString().trim();
        if (TextUtils.isEmpty(loginName)) {
            ToastUtils.show("请设置登录名");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号");
            return;
        }
        // Only a leading 1 and at least 11 characters are required. 13800000000 passes,
        // 23800000000 fails the prefix test, and the 10-character 1380000000 fails the length
        // test.
        if (!phone.startsWith("1") || phone.length() < 11) {
            showToast("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show("请输入密码");
            return;
        }
        // passwordRule needs 6 to 16 lowercase letters or digits, and its two lookaheads reject
        // strings made only of digits or only of letters. So abc123 passes, while 123456, abcdef
        // and the 5-character ab123 fail.
        if (!pwd.matches(passwordRule)) {
            ToastUtils.show("请输入6-16位小写字母+数字登陆密码");
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.show("请输入确认密码");
            return;
        }
        // This comparison runs only after pwd has passed passwordRule, so a mismatched
        // confirmation is reported only for an otherwise valid password.
        if (!pwd.equals(confirmPwd)) {
            ToastUtils.show("前后密码不一致");
            return;
        }

        // The same builder yields both the request body and the map handed to the presenter as
        // headers. Success comes back through onPhoneBound.
        RequestParams.RequestParamsBuilder builder = RequestParams.builder();
        builder.put("accountName", loginName)
                .put("verificationCode", code)
                .put("phone", phone)
                .put("password", pwd);
        RequestBody requestBody = builder.getRequestBody();
        Map<String, String> headers = builder.getParams();
        //提交绑定
        presenter.bindPhone(headers, requestBody);
    }

    // 获取验证码
    private void requestVerifyCode() {
        String mobileNumber = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(mobileNumber)) {
            showToast("请输入手机号");
            return;
        }
        // Same phone rule as in submitBinding, a leading 1 and at least 11 characters, because a
        // code can be requested before submitting.
        if (!mobileNumber.startsWith("1") || mobileNumber.length() < 11) {
            showToast("请输入正确的手机号");
            return;
        }
        // type is sent as the number 3 beside the mobile number; success is signalled through
        // onVerifyCodeSent, which starts the countdown.
        RequestParams.RequestParamsBuilder builder = RequestParams.builder().put("mobile", mobileNumber).put("type", 3);
        RequestBody requestBody = builder.getRequestBody();
        Map<String, String> headers = builder.getParams();
        //请求验证码
        presenter.sendVerifyCode(headers, requestBody);
    }

    /**
     * 控制输入框显密码
     */
    public void togglePasswordVisibility(EditText etPassword, ImageView ivShowPassword) {
        // Switching between the password and visible-password types resets the typeface, which is
        // why SANS_SERIF is set again. The cursor is moved back to the end of the text.
        if (etPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            // Only the exact type TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD counts as hidden.
            // Any other type falls to the else branch and becomes hidden, so the first tap reveals
            // the text only if the field starts with that exact type.
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            etPassword.setTypeface(Typeface.SANS_SERIF);
            etPassword.setSelection(etPassword.getText().length());
            // The show icon marks unmasked text; the hide icon in the other branch marks masked
            // text.
            ivShowPassword.setImageResource(R.drawable.icon_login_show_pwd);
        } else {
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            etPassword.setTypeface(Typeface.SANS_SERIF);
            etPassword.setSelection(etPassword.getText().length());
            ivShowPassword.setImageResource(R.drawable.icon_login_hide_pwd);
        }
    }

    /**
     * desc   : 输入变化监听，根据输入设置提交按钮和验证码按钮状态
     */
    private EditTextWithDel.TextChangedListener textWatcher = new EditTextWithDel.TextChangedListener() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Submit looks and acts enabled only when the login name and phone are non-empty, the
            // code has at least 4 characters and both passwords have at least 6. A 3-character
            // code, for example, keeps it disabled. This only gates the button; submitBinding
            // still runs the full checks.
            if (mEtLoginName.getText().toString().length() > 0
                    && mEtPhone.getText().length() > 0
                    && mEtPhone.getText().length() > 0
                    && mEtCode.getText().length() >= 4
                    && mEtPwd.getText().length() >= 6
                    && mEtConfirmPwd.getText().length() >= 6) {
                mSubmit.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                mSubmit.setClickable(true);
            } else {
                mSubmit.setBackgroundColor(context.getResources().getColor(R.color.color_DDDDDD));
                mSubmit.setClickable(false);
            }
            //设置验证码按钮状态
            Editable text = mEtPhone.getText();
            // Exactly 11 characters are needed here, so 13800000000 enables the button while 12
            // characters disable it. An active countdown keeps it disabled whatever the phone
            // field holds.
            if (!counting && !TextUtils.isEmpty(text) && text.length() == 11) {// 不在倒计时且输入了正确的手机号
                setGetCodeEnabled(true);
            } else {
                setGetCodeEnabled(false);
            }
            //显示/隐藏密码按钮
            if (mEtPwd.getText().length() > 0) {
                ViewUtils.setVisibility(View.VISIBLE, mShowPwd);
            } else {
                ViewUtils.setVisibility(View.INVISIBLE, mShowPwd);
            }
            if (mEtConfirmPwd.getText().length() > 0) {
                ViewUtils.setVisibility(View.VISIBLE, mShowConfirmPwd);
            } else {
                ViewUtils.setVisibility(View.INVISIBLE, mShowConfirmPwd);
            }

        }
    };

    /**
     * 设置获取验证码按钮是否可用
     *
     * @param enabled 是否可用
     */
    private void setGetCodeEnabled(boolean enabled) {
        mTvGetCode.setEnabled(enabled);
        // Enabled state and colours change together: the text, fill and stroke colour resources
        // are swapped as a set between the enabled and disabled looks.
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

    /**
     * The presenter calls this as the success signal for the binding request. It shows a toast
     * and leaves the page.
     */
    @Override
    public void onPhoneBound() {
        ToastUtils.show("设置成功");
        pop();//返回
    }

    /**
     * 请求验证码成功后续设置
     */
    @Override
    public void onVerifyCodeSent() {
        startCountdown();
    }

    /**
     * 开始计时
     */
    public void startCountdown() {
        // mTvGetCode is null once the view binding's unbind has run, so a success callback
        // arriving after the view is gone does nothing.
        if (mTvGetCode == null) {
            return;
        }
        // interval emits 0, 1, 2, ... starting at once, and take(59) keeps ticks 0 to 58.
        // countdownValue maps them to 60 down to 2, so the label reads 60 first and 2 last, and
        // onComplete replaces it about 58 seconds after the start.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(59)// 倒数59次
                .map(tick -> countdownValue(tick))// 转换成需要显示的格式
                // 将订阅的观察者回调放到主线程,否则在子线程抛出异常
                .observeOn(AndroidSchedulers.mainThread())
                // 开始任务前将按钮设为不可用
                .doOnSubscribe(disposable -> disableGetCode(disposable))
                // 订阅事件到了
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // doOnSubscribe has already disabled the button at this point. Setting
                        // counting makes textWatcher keep it disabled during edits, and the
                        // subscription is handed to addDisposable.
                        counting = true;
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Long value) {
                        // 由于订阅时间是一秒一次,该方法会执行59次
                        mTvGetCode.setText(String.valueOf(value + context.getString(R.string.n_seconds_send)));
                        // Disabling again on every tick also applies the disabled colours, which
                        // disableGetCode alone does not set.
                        setGetCodeEnabled(false);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // An error only clears counting. The label keeps its last number, and the
                        // button stays disabled until the next text change re-evaluates it.
                        counting = false;
                    }

                    @Override
                    public void onComplete() {
                        counting = false;
                        mTvGetCode.setText("重新获取");
                        setGetCodeEnabled(true);
                        // Calling the watcher by hand re-runs its checks now that counting is
                        // false. The setGetCodeEnabled(true) just above therefore holds only if
                        // the phone still has exactly 11 characters.
                        textWatcher.onTextChanged("", 0, 0, 0);
                    }
                });
    }

    // 转换显示格式
    private static Long countdownValue(Long originValue) {
        // Tick 0 gives 60, and tick 58, the last one taken, gives 2.
        return 60 - originValue;
    }

    private void disableGetCode(Disposable d) {
        // Only the enabled flag changes here, not the colours; the first onNext, posted to the
        // main thread, applies the disabled colours.
        mTvGetCode.setEnabled(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_binding_phone;
    }
}
