/*
 * Drives the login screen for three account kinds chosen by loginType: it checks input as the user
 * types, builds a login request and routes the server's reply to a drugstore choice, a rights
 * check or straight into the main screen. initWidget clears the previous chat and session state.
 * On phones it wires the per-type views, then attaches one shared inputWatcher that decides
 * whether the login button is clickable. doLogin sends the request through the presenter, which
 * answers through showUserInfo, showRightsVerify, showVersionInfo or onVerifyCodeSent. The fields
 * userInfo and drugStore carry the logged-in user and a single store across these asynchronous
 * callbacks until finishLogin saves them, opens MainNewActivity and closes this screen.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.normeno.app.ykq.shop.diagnosis.MyApplication;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.api.WebUrls;
import com.normeno.app.ykq.shop.diagnosis.bean.UserInfoBean;
import com.normeno.app.ykq.shop.diagnosis.bean.VersionInfo;
import com.normeno.app.ykq.shop.diagnosis.bean.login.DrugStoreBean;
import com.normeno.app.ykq.shop.diagnosis.bean.login.RightsVerifyBean;
import com.normeno.app.ykq.shop.diagnosis.contract2.UserInfoContract;
import com.normeno.app.ykq.shop.diagnosis.network.RequestParams;
import com.normeno.app.ykq.shop.diagnosis.presenter.auth.AccountPresenter;
import com.normeno.app.ykq.shop.diagnosis.timing.TimestampHolder;
import com.normeno.app.ykq.shop.diagnosis.ui.activity.MainNewActivity;
import com.normeno.app.ykq.shop.diagnosis.update.UpdateManager;
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences;
import com.normeno.app.ykq.shop.diagnosis.util.ChatLoginHelper;
import com.normeno.app.ykq.shop.diagnosis.util.CrashReportHelper;
import com.normeno.app.ykq.shop.diagnosis.util.DeviceUtil;
import com.normeno.app.ykq.shop.diagnosis.util.EventReporter;
import com.normeno.app.ykq.shop.diagnosis.util.TextInputFilters;
import com.normeno.app.ykq.shop.diagnosis.widget.EditTextWithDel;
import com.normeno.app.ykq.shop.diagnosis.widget.dialog.CallPhoneDialog;
import com.normeno.app.ykq.shop.diagnosis.widget.dialog.SelectDrugStoreDialog;
import com.normeno.app.ykq.shop.diagnosis.widget.dialog.ServiceAgreementDialog;
import com.normeno.app.ykq.shop.diagnosis.widget.webview.WebViewActivity;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.activity.BaseMVPCompatActivity;
import com.normeno.lib.common.ActivityStack;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.rxbus.Subscribe;
import com.normeno.lib.utils.DebugUtil;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the view side of AccountPresenter. createPresenter builds the presenter, and the rest
 * of the class reaches it through the inherited presenter field.
 */
public class LoginActivity extends BaseMVPCompatActivity<AccountPresenter> implements UserInfoContract.View {
    /**
     * Set only after a non-null version reply arrives, so requestVersion stops asking again on
     * later network-up events.
     */
    private boolean versionChecked = false;
    @BindView(R.id.et_login_enterprise)
    EditTextWithDel etLoginEnterprise;
    @BindView(R.id.et_login_name)
    EditTextWithDel etLoginName;
    @BindView(R.id.et_login_pwd)
    EditTextWithDel etLoginPwd;
    @BindView(R.id.im_show_pwd)
    ImageView imShowPwd;
    @BindView(R.id.tv_login_button)
    RoundTextView tvLoginButton;
    @BindView(R.id.cb_service_checkBox)
    CheckBox mCheckBox;
    @BindView(R.id.ll_service_layout)
    LinearLayout mServiceLayout;
    @BindView(R.id.tv_service)
    TextView mTvService;
    /**
     * Holds the reply kept by showUserInfo so that showRightsVerify, rxBusEvent and the drugstore
     * dialog can finish the login later. It stays null until a type 0 or type 1 login has
     * succeeded.
     */
    private UserInfoBean userInfo;
    /**
     * The only store of a one-store account on a phone, kept between the verifyRights call and
     * showRightsVerify.
     */
    private DrugStoreBean drugStore;
    /**
     * True while the code countdown runs. inputWatcher reads it so that typing a valid number
     * cannot enable the send button in the middle of a countdown.
     */
    private boolean counting;
    /**
     * Subscription of the running countdown, taken in onSubscribe and also handed to
     * addDisposable.
     */
    private Disposable countdownDisposable;

    /**
     * Chooses the input panel, the validation branch in inputWatcher and the request fields in
     * doLogin. Phones start on 1, while initWidget forces pads to 0 because pads have no type
     * switcher.
     */
    private int loginType = 1;  // 0:智慧脸 1:灵芝问诊 2:宜块钱
    /**
     * These views are looked up by hand in initLoginTypeViews rather than through BindView, and
     * only on phones. On a pad they stay null, which is why several uses below check for null.
     */
    TextView tvTitle;
    ImageView ivLoginType;
    TextView tvLzLoginChange;
    LinearLayout llSaasLoginView;
    LinearLayout llGanodermaLoginView;
    LinearLayout llYkqLoginView;
    TextView tvLoginGetcode;
    EditTextWithDel etGanodermaLoginName;
    EditTextWithDel etGanodermaLoginCode;
    ImageView imShowLzPwd;
    ImageView ivYkqShowLzPwd;
    EditTextWithDel etLoginLzPwd;
    TextView tvForgetPwd;
    EditTextWithDel etYkqLoginAccount;
    EditTextWithDel etYkqLoginPwd;
    TextView tvZhlLogin;
    TextView tvLzLogin;
    TextView tvYkqLogin;
    /**
     * Sub-mode of type 1, flipped by tvLzLoginChange. showUserInfo also copies it into
     * UserInfoBean.lzLoginType.
     */
    private int lzLoginMode = 0; // 0:验证码 1:密码
    View rlInputLzCode;
    View rlInputLzPsw;

    @Override
    protected int getLayoutId() {
        // Pads get their own layout. initWidget never runs the per-type view lookup for it.
        if(DebugUtil.isPad()){
            return R.layout.activity_login_pad;
        }
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
    }

    @Override
    public BasePresenter createPresenter() {
        return AccountPresenter.newInstance();
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        // Only phones show the type switcher, so a pad is pinned to type 0 and only the bound type
        // 0 fields are used.
        if(!DebugUtil.isPad()){
            initLoginTypeViews();
        }else{
            loginType = 0;
        }
        ChatLoginHelper.logoutChat(); // 及时退出聊天登录
        AppPreferences.getInstance().clearSession(); // 及时清除登录信息
        // Must run after initLoginTypeViews, because initInputWatchers attaches the watcher to the
        // type 1 and type 2 fields only when they are already non-null.
        initInputWatchers();
        fillSavedAccount();
        // Removes the push alias that finishLogin set for the previous store's organSign, using
        // the same sequence number 888.
        JPushInterface.deleteAlias(context, 888);

        // The agreement dialog keeps popping up until a preference records that it has been shown.
        if (!AppPreferences.getInstance().isAgreementShown()) {
            ServiceAgreementDialog.show(this);
        }

        // Needed for rxBusEvent (code 10011) to receive a chosen store. onDestroy undoes it.
        RxBus.getInstance().register(this);

        // Finds the two bracketed titles in the login_service text and gives each a colour span
        // and a click span. The resource must contain both titles exactly, because a missing one
        // makes indexOf return -1 and the span range invalid.
        String agreementMsg = getResources().getText(R.string.login_service).toString();
        int indexOne = agreementMsg.indexOf("《隐私政策》");
        int indexTow = agreementMsg.indexOf("《服务条款》");
        SpannableStringBuilder ssb = new SpannableStringBuilder(agreementMsg);
        ssb.setSpan(ServiceAgreementDialog.createColorSpan(), indexOne, indexOne + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(ServiceAgreementDialog.createColorSpan(), indexTow, indexTow + "《服务条款》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what makes a ClickableSpan's onClick fire when the text is
        // touched.
        mTvService.setMovementMethod(LinkMovementMethod.getInstance());
        ssb.setSpan(new LoginActivity.PrivacyPolicySpan(), indexOne, indexOne + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new LoginActivity.UserAgreementSpan(), indexTow, indexTow + "《服务条款》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight stops the tapped link from flashing a background colour.
        mTvService.setHighlightColor(getResources().getColor(android.R.color.transparent));
        mTvService.setText(ssb);

    }

    /**
     * Looks up the phone-only views and attaches their listeners. Since updateLoginView and
     * setSendCodeEnabled are reached only through these listeners or the type 1 branches, those
     * methods can use the views without null checks.
     */
    private void initLoginTypeViews() {
        rlInputLzCode = findViewById(R.id.rl_input_lz_code);
        rlInputLzPsw = findViewById(R.id.rl_input_lz_psw);
        tvLzLoginChange = findViewById(R.id.tv_lz_login_change);
        tvTitle = findViewById(R.id.tv_title_login_type);
        ivLoginType = findViewById(R.id.iv_login_type);
        llSaasLoginView = findViewById(R.id.ll_saas_login_view);
        llGanodermaLoginView = findViewById(R.id.ll_ganoderma_login_view);
        llYkqLoginView = findViewById(R.id.ll_ykq_login_view);
        tvLoginGetcode = findViewById(R.id.tv_login_getcode);
        etGanodermaLoginName = findViewById(R.id.et_ganoderma_login_name);
        etGanodermaLoginCode = findViewById(R.id.et_ganoderma_login_code);
        etLoginLzPwd = findViewById(R.id.et_login_lz_pwd);
        tvForgetPwd = findViewById(R.id.tv_forget_pwd);
        imShowLzPwd = findViewById(R.id.im_show_lz_pwd);
        etYkqLoginAccount = findViewById(R.id.et_ykq_login_account);
        etYkqLoginPwd = findViewById(R.id.et_ykq_login_pwd);
        ivYkqShowLzPwd = findViewById(R.id.iv_ykq_show_lz_pwd);

        tvZhlLogin = findViewById(R.id.tv_zhl_login);
        tvLzLogin = findViewById(R.id.tv_lz_login);
        tvYkqLogin = findViewById(R.id.tv_ykq_login);

        // 设置事件监听
        tvZhlLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the type already shown does nothing. A new type swaps the panels and
                // checks the input again through updateLoginView.
                if(loginType != 0) {  // 0:智慧脸 1:灵芝问诊 2:宜块钱
                    loginType = 0;
                    updateLoginView();
                }
            }
        });

        tvLzLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginType != 1) {
                    loginType = 1;
                    updateLoginView();
                }
            }
        });

        tvYkqLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginType != 2) {
                    loginType = 2;
                    updateLoginView();
                }
            }
        });

        // This only checks the number on the device. The countdown starts only when the presenter
        // later reports onVerifyCodeSent.
        findViewById(R.id.tv_login_getcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发送验证码
                sendVerifyCode();
            }
        });

        tvLzLoginChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password mode turns the shared name field into a plain-text account field of at
                // most 13 characters and shows the password row and the forgot link. Code mode
                // restores the phone keyboard, an 11 character limit and the code row.
                if(lzLoginMode == 0){
                    lzLoginMode = 1;
                    etGanodermaLoginName.setHint("请输入账号");
                    etGanodermaLoginName.setInputType(InputType.TYPE_CLASS_TEXT);
                    // setFilters replaces every filter on the field, so after a switch this length
                    // filter is the only one left on it.
                    etGanodermaLoginName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(13) });
                    rlInputLzCode.setVisibility(View.GONE);
                    rlInputLzPsw.setVisibility(View.VISIBLE);
                    tvLzLoginChange.setText("验证码登录");
                    tvForgetPwd.setVisibility(View.VISIBLE);
                }else{
                    lzLoginMode = 0;
                    etGanodermaLoginName.setHint("手机号");
                    etGanodermaLoginName.setInputType(InputType.TYPE_CLASS_PHONE);
                    etGanodermaLoginName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
                    rlInputLzCode.setVisibility(View.VISIBLE);
                    rlInputLzPsw.setVisibility(View.GONE);
                    tvLzLoginChange.setText("密码登录");
                    tvForgetPwd.setVisibility(View.GONE);
                }
                // The arguments are placeholders. inputWatcher ignores them and reads the fields
                // directly.
                inputWatcher.onTextChanged("",0,0,0);  // 切换页面以后，更新按钮的状态
            }
        });

        // The icon lookups can come back null, so listeners are attached only to icons that were
        // found.
        if (imShowLzPwd != null) {
            imShowLzPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleShowPassword(etLoginLzPwd, imShowLzPwd);
                }
            });
        }

        if (ivYkqShowLzPwd != null) {
            ivYkqShowLzPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleShowPassword(etYkqLoginPwd, ivYkqShowLzPwd);
                }
            });
        }

        // The type 2 password field accepts at most 16 letters or digits. If the builder throws,
        // the stack trace is printed and the field is left without this filter, while the rest of
        // the setup still runs.
        try {
            if (etYkqLoginPwd != null) {
                InputFilter[] psdFilter = new TextInputFilters.InputFilterBuilder()
                        .maxLength(16)
                        .pattern("^[a-zA-Z0-9]+$")
                        .build();
                etYkqLoginPwd.setFilters(psdFilter);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if (tvForgetPwd != null) {
            tvForgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // ModifyPwdActivity receives modify_type 0 through the intent.
                    intent.putExtra("modify_type", 0);
                    startActivityWithIntent(ModifyPwdActivity.class, intent);
                }
            });
        }
        if (ivLoginType != null) {
            ivLoginType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打开切换服务器页面
                    if(!"prod".equals("prod")) navigateTo(ChangeEnvirActivity.class);
                }
            });
        }
        // Shows a call dialog for the number stored in the customer_service_hotline resource.
        findViewById(R.id.tv_login_service_hotline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null)
                    CallPhoneDialog.show(LoginActivity.this, getString(R.string.customer_service_hotline));
            }
        });
    }

    /**
     * Limits the type 0 password to 16 characters drawn from letters, digits and the listed
     * punctuation. A single inputWatcher instance serves every field, so each keystroke checks
     * only the branch for the current loginType.
     */
    private void initInputWatchers() {

        try{
        InputFilter[] psdFilter = new TextInputFilters.InputFilterBuilder()
                .maxLength(16)
                .pattern("^[A-Za-z0-9-_`·‘’'\"~!@#$%^&*()+=|{}:;,\\[\\].<>/?~\\\\]+$")
                .build();
        etLoginPwd.setFilters(psdFilter);
            }catch (Exception e){

        }
        // The button starts out unclickable, and only inputWatcher turns it on.
        tvLoginButton.setClickable(false);
        etLoginEnterprise.setWatcher(inputWatcher);
        etLoginName.setWatcher(inputWatcher);
        etLoginPwd.setWatcher(inputWatcher);

        if(etGanodermaLoginName != null) etGanodermaLoginName.setWatcher(inputWatcher);
        if(etGanodermaLoginCode != null) etGanodermaLoginCode.setWatcher(inputWatcher);
        if(etLoginLzPwd != null) etLoginLzPwd.setWatcher(inputWatcher);
        if(etYkqLoginAccount != null) etYkqLoginAccount.setWatcher(inputWatcher);
        if(etYkqLoginPwd != null) etYkqLoginPwd.setWatcher(inputWatcher);
    }

    /**
     * Restores the enterprise and phone that showUserInfo saved after a type 0 success and puts
     * the cursor at the end. An empty preference clears the field explicitly.
     */
    private void fillSavedAccount() {
        String enterpriseName = AppPreferences.getInstance().getSaasEnterprise();
        String phoneName = AppPreferences.getInstance().getSaasPhone();
        if (!TextUtils.isEmpty(enterpriseName)) {
            etLoginEnterprise.setText(enterpriseName);
            etLoginEnterprise.setSelection(enterpriseName.length());
        } else {
            etLoginEnterprise.setText("");
        }

        if (!TextUtils.isEmpty(phoneName)) {
            etLoginName.setText(phoneName);
            etLoginName.setSelection(phoneName.length());
        } else {
            etLoginName.setText("");
        }
    }

    /**
     * Recomputes the login button's colour and clickability, and the visibility of the eye icon,
     * from the fields of the active type and sub-mode only. Fields of the hidden types are ignored
     * even when they hold text.
     */
    private EditTextWithDel.TextChangedListener inputWatcher = new EditTextWithDel.TextChangedListener() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (loginType == 0) { // 0:智慧脸
                // Needs a non-empty enterprise and name and a password of 6 to 16 characters. For
                // example, a 5 character password keeps the button grey and unclickable, while 6
                // characters with both other fields filled makes it primary-coloured and
                // clickable.
                if (etLoginEnterprise.getText().length() > 0 && etLoginName.getText().length() > 0 && etLoginPwd.getText().length() >= 6 && etLoginPwd.getText().length() <= 16) {
                    tvLoginButton.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                    tvLoginButton.setClickable(true);
                } else {
                    tvLoginButton.setBackgroundColor(context.getResources().getColor(R.color.color_DDDDDD));
                    tvLoginButton.setClickable(false);
                }
                // The eye appears only while there is password text. INVISIBLE keeps its space in
                // the layout, so the row does not shift.
                if (etLoginPwd.getText().length() > 0) {
                    ViewUtils.setVisibility(View.VISIBLE, imShowPwd);
                } else {
                    ViewUtils.setVisibility(View.INVISIBLE, imShowPwd);
                }
            } else if(loginType == 1){ // 1:灵芝问诊
                if(lzLoginMode == 0){
                    // Code mode needs any non-empty phone and a code of at least 4 characters. The
                    // phone format is checked only for the send button and in sendVerifyCode.
                    if (etGanodermaLoginName.getText().length() > 0 && etGanodermaLoginCode.getText().length() >= 4) {
                        tvLoginButton.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                        tvLoginButton.setClickable(true);
                    } else {
                        tvLoginButton.setBackgroundColor(context.getResources().getColor(R.color.color_DDDDDD));
                        tvLoginButton.setClickable(false);
                    }
                    // 发送验证码按钮
                    String mobile = etGanodermaLoginName.getText().toString().trim();
                    // The send button is enabled only for exactly 11 characters starting with "1"
                    // while no countdown runs. For example, "1234567890" has 10 characters and
                    // keeps it disabled.
                    if (!counting && !TextUtils.isEmpty(mobile) && mobile.startsWith("1") && mobile.length() == 11) {
                        setSendCodeEnabled(true);
                    } else {
                        setSendCodeEnabled(false);
                    }
                }else if(lzLoginMode == 1){
                    // Password mode needs more than 5 characters, that is at least 6.
                    if (etGanodermaLoginName.getText().length() > 0 && etLoginLzPwd.getText().length() > 5) {
                        tvLoginButton.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                        tvLoginButton.setClickable(true);
                    } else {
                        tvLoginButton.setBackgroundColor(context.getResources().getColor(R.color.color_DDDDDD));
                        tvLoginButton.setClickable(false);
                    }
                }
                // Runs in both type 1 sub-modes, so the eye follows the password field even while
                // that row is hidden in code mode.
                if (etLoginLzPwd.getText().length() > 0) {
                    ViewUtils.setVisibility(View.VISIBLE, imShowLzPwd);
                } else {
                    ViewUtils.setVisibility(View.INVISIBLE, imShowLzPwd);
                }
            }else{ // 2:宜块钱
                // The else branch covers type 2 and any other value, and uses the same minimum of
                // 6 password characters.
                if (etYkqLoginAccount.getText().length() > 0 && etYkqLoginPwd.getText().length() > 5) {
                    tvLoginButton.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                    tvLoginButton.setClickable(true);
                } else {
                    tvLoginButton.setBackgroundColor(context.getResources().getColor(R.color.color_DDDDDD));
                    tvLoginButton.setClickable(false);
                }
                if (etYkqLoginPwd.getText().length() > 0) {
                    ViewUtils.setVisibility(View.VISIBLE, ivYkqShowLzPwd);
                } else {
                    ViewUtils.setVisibility(View.INVISIBLE, ivYkqShowLzPwd);
                }
            }
        }
    };

    /**
     * ButterKnife binds only the login button and the type 0 eye. Every other click is wired by
     * hand in initLoginTypeViews.
     */
    @SuppressLint("CheckResult")
    @OnClick({R.id.tv_login_button, R.id.im_show_pwd})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login_button:
                doLogin();
                break;
            case R.id.im_show_pwd:
                toggleShowPassword(etLoginPwd, imShowPwd);
                break;
            default:
                break;
        }
    }

    /**
     * Accepts a trimmed number that starts with "1" and has at least 11 characters. The button
     * itself is enabled by inputWatcher only at exactly 11.
     */
    private void sendVerifyCode() {
        String mobileCodeStr = etGanodermaLoginName.getText().toString().trim();
        // 空值判断
        if (TextUtils.isEmpty(mobileCodeStr)) {
            showToast("请输入账号");
            return;
        }
        // 手机号格式
        if (mobileCodeStr.startsWith("1") && mobileCodeStr.length() >= 11) {
            RequestBody requestBody = RequestParams.builder().put("mobile", mobileCodeStr).getRequestBody();
            // The body carries only the mobile number. Success comes back later as
            // onVerifyCodeSent.
            presenter.sendVerifyCode(requestBody);
        } else {
            showToast("请输入正确的手机号");
            return;
        }
    }

    /**
     * Shows the panel for loginType plus switch buttons for the other two types, then sets the
     * title and logo. Type 2 makes the agreement layout INVISIBLE, and types 0 and 1 restore it
     * only from INVISIBLE. doLogin likewise skips the agreement check for type 2, so the hidden
     * checkbox never blocks that login.
     */
    private void updateLoginView() {
        switch (loginType) // 0:智慧脸 1:灵芝问诊 2:宜块钱
        {
            case 0:
                llSaasLoginView.setVisibility(View.VISIBLE);
                llGanodermaLoginView.setVisibility(View.GONE);
                llYkqLoginView.setVisibility(View.GONE);
                tvZhlLogin.setVisibility(View.GONE);
                tvLzLogin.setVisibility(View.VISIBLE);
                tvYkqLogin.setVisibility(View.VISIBLE);
                tvLzLoginChange.setVisibility(View.GONE);
                if(tvForgetPwd != null){
                    if(tvForgetPwd.getVisibility() == View.VISIBLE) { tvForgetPwd.setVisibility(View.GONE); }
                }

                if(mServiceLayout != null){
                    if(mServiceLayout.getVisibility() == View.INVISIBLE) { mServiceLayout.setVisibility(View.VISIBLE); }
                }
                tvTitle.setText("智慧脸登录");
                ivLoginType.setImageResource(R.drawable.icon_zhl_login_logo);
                break;
            case 1: // 灵芝问诊
                llSaasLoginView.setVisibility(View.GONE);
                llGanodermaLoginView.setVisibility(View.VISIBLE);
                llYkqLoginView.setVisibility(View.GONE);
                tvLzLogin.setVisibility(View.GONE);
                tvZhlLogin.setVisibility(View.VISIBLE);
                tvYkqLogin.setVisibility(View.VISIBLE);
                tvLzLoginChange.setVisibility(View.VISIBLE);
                // The forgot link comes back for type 1 only when its password sub-mode was left
                // selected.
                if(lzLoginMode == 1){
                    if(tvForgetPwd != null){
                        if(tvForgetPwd.getVisibility() == View.GONE) { tvForgetPwd.setVisibility(View.VISIBLE); }
                    }
                }

                if(mServiceLayout != null){
                    if(mServiceLayout.getVisibility() == View.INVISIBLE) { mServiceLayout.setVisibility(View.VISIBLE); }
                }
                tvTitle.setText("灵芝问诊登录");
                ivLoginType.setImageResource(R.drawable.icon_lz_login_logo);
                break;
            case 2:  // 宜块钱
                llSaasLoginView.setVisibility(View.GONE);
                llGanodermaLoginView.setVisibility(View.GONE);
                llYkqLoginView.setVisibility(View.VISIBLE);
                tvYkqLogin.setVisibility(View.GONE);
                tvLzLogin.setVisibility(View.VISIBLE);
                tvZhlLogin.setVisibility(View.VISIBLE);
                tvLzLoginChange.setVisibility(View.GONE);
                if(tvForgetPwd != null){
                    if(tvForgetPwd.getVisibility() == View.VISIBLE) { tvForgetPwd.setVisibility(View.GONE); }
                }

                if(mServiceLayout != null){
                    if(mServiceLayout.getVisibility() == View.VISIBLE) { mServiceLayout.setVisibility(View.INVISIBLE); }
                }
                tvTitle.setText("宜块钱登录");
                ivLoginType.setImageResource(R.drawable.icon_ykq_login_logo);
                break;
        }

        inputWatcher.onTextChanged("",0,0,0);  // 切换页面以后，更新按钮的状态
    }

    // 执行登录操作
    private void doLogin() {
        // 先判断是否选中同意服务条款
        if(loginType != 2 && !mCheckBox.isChecked()){ // 宜块钱登录不需要同意服务协议
            showToast("请先勾选服务条款");
            return;
        }

        // Each branch puts its own loginTypeEnum (7, 3 or 0) and automaticRegistration value. The
        // device fields shared by all types are added after the branches.
        RequestParams.RequestParamsBuilder requestParamBuilder = RequestParams.builder();
        if(loginType == 0){
            String enterprise = etLoginEnterprise.getText().toString().trim();
            String phone = etLoginName.getText().toString().trim();
            String pwd = etLoginPwd.getText().toString().trim();
            // The only branch that sends automaticRegistration 0.
            requestParamBuilder.put("smartfaceOrganSign", enterprise)
                    .put("account", phone)
                    .put("password", pwd)
                    .put("loginTypeEnum", 7)
                    .put("automaticRegistration", 0)   // 0:不注册 1:注册
                    ;

        }else if(loginType == 1){
            // The same name field holds a phone in code mode and an account in password mode, so
            // the request key changes from mobile to account.
            if(lzLoginMode == 0){
                // 获取页面控件内容
                String mobile = etGanodermaLoginName.getText().toString().trim();
                String code = etGanodermaLoginCode.getText().toString().trim();
                requestParamBuilder.put("mobile", mobile)
                        .put("loginTypeEnum", 3) // 3:短信验证码登录
                        .put("automaticRegistration", 1)  // 0:不注册 1:注册
                        .put("code", code)
                        ;
            }else{
                String account = etGanodermaLoginName.getText().toString().trim();
                String pwd = etLoginLzPwd.getText().toString().trim();
                requestParamBuilder.put("account", account)
                        .put("loginTypeEnum", 0) // 0:账号和密码登录
                        .put("automaticRegistration", 1)  // 0:不注册 1:注册
                        .put("password", pwd)
                        ;
            }
        }else{  // 宜块钱登录
            // 获取页面控件内容
            String account = etYkqLoginAccount.getText().toString().trim();
            String pwd = etYkqLoginPwd.getText().toString().trim();
            requestParamBuilder.put("account", account)
                    .put("loginTypeEnum", 0)
                    .put("source", 0)
                    .put("automaticRegistration", 1)  // 0:不注册 1:注册
                    .put("loginChannel", 0)
                    .put("password", pwd)
            ;
        }


        // An unknown model is sent as an empty string rather than null. operateSystem is always
        // "2" and checkVerificationCode is always false.
        String systemModel = DeviceUtil.getModel();
        requestParamBuilder
                .put("deviceUuid", AppPreferences.getInstance().getPhoneUuid())
                .put("deviceType", TextUtils.isEmpty(systemModel) ? "" : systemModel)          //设备机型
                .put("operateSystem", "2")  // 2:android
                .put("checkVerificationCode", false);        //是否需要校验验证码
        // The presenter answers through showUserInfo on success.
        presenter.login(requestParamBuilder.getRequestBody());
    }


    // 登录成功后的用户信息处理
    @Override
    public void showUserInfo(UserInfoBean userInfoBean) {
        // infoJson collects what the finally block reports. finally also runs on the early
        // returns, so a success event is reported even for a null reply or for the immediate type
        // 2 finish.
        JSONObject infoJson = new JSONObject();
        try {
            infoJson.put("alias", "登录成功");
            if (userInfoBean == null) {
                infoJson.put("ext", "data is null");
                ToastUtils.show("用户数据null");
                return;
            }
            infoJson.put("ext", new Gson().toJson(userInfoBean));
            if (userInfoBean != null) {
                // Stamps the current type and sub-mode onto the bean so they are saved along with
                // it.
                userInfoBean.loginType = loginType;
                userInfoBean.lzLoginType = lzLoginMode; // 灵芝问诊的登录方式
                // Type 2 skips the stored-user merge, the saved enterprise and the drugstore
                // steps, and goes straight to finishLogin.
                if(loginType == 2){  // 宜块钱，直接登录
                    finishLogin(userInfoBean);
                    return;
                }

                // 更新已保存用户信息中的token和accountId
                UserInfoBean storedUserInfo = AppPreferences.getInstance().getUserInfo();
                storedUserInfo.setToken(userInfoBean.getToken());
                storedUserInfo.setAccountId(userInfoBean.getAccountId());
                AppPreferences.getInstance().setUserInfo(storedUserInfo);

                userInfo = userInfoBean; // 校验权限或选择药店后继续登录时使用

                if (loginType == 0 ) { // 智慧脸
                    AppPreferences.getInstance().setSaasEnterprise(etLoginEnterprise.getText().toString().trim());
                    AppPreferences.getInstance().setSaasPhone(etLoginName.getText().toString().trim());
                }

                // With more than one store, a pad shows a dialog and a phone opens
                // SelectDrugStoreActivity under request 2001. With exactly one store, a pad saves
                // it and finishes, while a phone first asks verifyRights for its organSign. A null
                // or empty list falls to the else branch.
                if (userInfoBean.getDrugstoreList() != null && !userInfoBean.getDrugstoreList().isEmpty()) {

                    if (userInfoBean.getDrugstoreList().size() > 1) {
                        if(DebugUtil.isPad()){
                            SelectDrugStoreDialog.show(context, userInfoBean, new SelectDrugStoreDialog.DrugStoreCallback() {
                                @Override
                                public void onDrugStoreSelected() {
                                    finishLogin(userInfoBean);
                                }
                            });
                        }else{
                            Intent intent = new Intent(context, SelectDrugStoreActivity.class);
                            intent.putExtra("userInfo", userInfoBean);
                            startActivityForResult(intent, 2001);
                        }

                    } else {
                        if(DebugUtil.isPad()){
                            AppPreferences.getInstance().setDrugStoreInfo(userInfoBean.getDrugstoreList().get(0));
                            finishLogin(userInfoBean);
                        }else{
                            drugStore = userInfoBean.getDrugstoreList().get(0);
                            presenter.verifyRights(drugStore.getOrganSign());
                        }

                    }
                } else {
                    // Opens the drugstore creation page with the token and accountId, adding
                    // from=1, the phone and the current milliseconds as t. This activity is not
                    // finished on this path.
                    WebViewActivity.startWithToken(context, WebUrls.createDrugstoreUrl + "?from=1&phone=" + userInfoBean.getPhone()+"&t="+System.currentTimeMillis(), "", false, userInfoBean.getToken(), userInfoBean.getAccountId());

                }
            } else {
                ToastUtils.show("用户数据异常");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Chooses the event name by loginType, so any value other than 0 or 1 is reported
            // under the type 2 name.
            if(loginType == 0){
                EventReporter.report("api_saas_login_success", infoJson);  // 0:智慧脸
            }else if (loginType == 1){
                EventReporter.report("api_lz_login_success", infoJson);  // 1:灵芝问诊
            }else{
                EventReporter.report("api_ykq_login_success", infoJson);  // 2:宜块钱
            }
        }
    }

    // 保存登录信息并进入首页
    private void finishLogin(UserInfoBean userInfoBean) {
        // Saves the user first. It then reads organSign from the stored store info, so on the
        // drugstore paths the store must be saved before this call, and getDrugStoreInfo must
        // return an object.
        AppPreferences.getInstance().setUserInfo(userInfoBean);
        EventReporter.reportUserInfo();

        String organSign = "";
        if (!TextUtils.isEmpty( AppPreferences.getInstance().getDrugStoreInfo().getOrganSign())) {
            organSign = AppPreferences.getInstance().getDrugStoreInfo().getOrganSign();
        }
        if (!TextUtils.isEmpty(organSign)) {
            // The alias is set only for a non-empty organSign, and initWidget deletes it with the
            // same sequence number.
            JPushInterface.setAlias(context, 888, organSign);
        }
        // Marks the session as logged in, then starts the main screen and closes this one.
        AppPreferences.getInstance().setLoggedIn(true);
        ToastUtils.show("登录成功！");
        startActivityWithAnim(MainNewActivity.class);
        CrashReportHelper.init(context.getApplicationContext());
        finish();
    }

    @Override
    public void showVersionInfo(VersionInfo info) {
        // A null reply leaves versionChecked false, so the next network-up event asks again.
        if (info == null) {
            return;
        }
        versionChecked = true;
        // A server version code above the installed one shows UpdateManager over whichever
        // activity is currently on top.
        if (info.getVersionCode() > DebugUtil.getVersionCode(context)) {
            UpdateManager updateManager = new UpdateManager(ActivityStack.getInstance().currentActivity());
            updateManager.show(info, false);
        }
    }


    @Override
    public void onVerifyCodeSent() {
        // Called by the presenter once the code request has succeeded.
        startCodeCountDown();
    }

    // 灵芝问诊的发送验证码倒计时
    public void startCodeCountDown() {

        // On a pad the send button was never looked up, so no countdown runs there.
        if(tvLoginGetcode == null ){
            return;
        }

        // interval(0, 1s) emits 0, 1, 2, ... starting at once. take(60) keeps 60 of them, and the
        // map turns them into 60, 59, ..., 1, so the label never shows 0. The last item comes 59
        // seconds after the first, and onComplete follows it straight away.
        Observable.interval(0, 1L, TimeUnit.SECONDS)
                .take(COUNT_DOWN_START_TIME)
                .map(aLong -> COUNT_DOWN_START_TIME - aLong)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> disableSendButton(disposable))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        counting = true;
                        countdownDisposable = d;
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // 在这里刷新验证码时间
                        tvLoginGetcode.setText(aLong + context.getString(R.string.n_seconds_send));
                        // Keeps the button disabled on every tick.
                        setSendCodeEnabled(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error clears only the flag, leaving the label and the button as the
                        // last tick set them.
                        counting = false;
                    }

                    @Override
                    public void onComplete() {
                        // 计时结束
                        counting = false;
                        tvLoginGetcode.setText("重新获取");
                        setSendCodeEnabled(true);
                        // Checks the input again so the button's state matches the number
                        // currently typed.
                        inputWatcher.onTextChanged("",0,0,0);
                    }
                });
    }



    /**
     * Runs from doOnSubscribe, before any tick arrives.
     */
    private void disableSendButton(Disposable d) {
        tvLoginGetcode.setEnabled(false);
    }


    //退出系统
    @Override
    public void exitApp() {
        // Double press to exit: a press within 2000 ms of the previous one recorded in
        // TimestampHolder clears the session, finishes every activity and ends the process. For
        // example, presses at t and t+1500 exit, while t+2500 only shows the press_again toast
        // again and records the new time.
        if ((System.currentTimeMillis() - TimestampHolder.timestamp) < 2000) {
            // 退出前清除登录信息
            AppPreferences.getInstance().clearSession();
            // 清空所有activity
            ActivityStack.getInstance().finishAllActivities();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else {
            TimestampHolder.timestamp = System.currentTimeMillis();
            ToastUtils.show(getString(R.string.press_again));
        }
    }

    // 登录密码显示的切换按钮
    public void toggleShowPassword(EditTextWithDel aEditEx, ImageView aImageView) {
        // Both arguments may be null on a pad, and then nothing happens. Only the exact
        // text-plus-password input type counts as hidden. Any other type, including a phone type,
        // is switched to hidden.
        if (aEditEx == null || aImageView == null) return;
        if (aEditEx.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            aEditEx.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Resetting the typeface after each input-type change keeps the same font in both
            // states, and the selection call keeps the cursor at the end.
            aEditEx.setTypeface(Typeface.SANS_SERIF);   // 切换字体
            aEditEx.setSelection(aEditEx.getText().length());   // 设置光标到字段末尾
            aImageView.setImageResource(R.drawable.icon_login_show_pwd);
        } else {
            aEditEx.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            aEditEx.setTypeface(Typeface.SANS_SERIF);   // 切换字体
            aEditEx.setSelection(aEditEx.getText().length());   // 设置光标到字段末尾
            aImageView.setImageResource(R.drawable.icon_login_hide_pwd);
        }
    }

    /**
     * Enabled shows one colour and disabled shows a grey one. The callers reach it only on phones,
     * where tvLoginGetcode has been looked up.
     */
    private void setSendCodeEnabled(boolean enabled) {
        tvLoginGetcode.setEnabled(enabled);
        if (enabled) {
            tvLoginGetcode.setTextColor(ResUtils.getColor(context, R.color.color_007AFF));
        } else {
            tvLoginGetcode.setTextColor(ResUtils.getColor(context, R.color.text_color_999999));
        }
    }

    @Override
    protected void onNetworkStateChanged(boolean isNetEnable) {
        // Each time the network comes back, a version check is attempted, but requestVersion drops
        // it once versionChecked is set.
        super.onNetworkStateChanged(isNetEnable);
        if (isNetEnable) {// 有网络时检查版本更新
            requestVersion();
        }
    }

    /**
     * Serves both as the number of ticks and as the first value shown, so the label counts from 60
     * down to 1.
     */
    private static final int COUNT_DOWN_START_TIME = 60;

    /**
     * Being static, the span holds no reference to the activity and opens its page with the
     * application context. It loads serviceAgreementUrl with num=0, while UserAgreementSpan uses
     * num=1.
     */
    private static class PrivacyPolicySpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            WebViewActivity.startWithToken(MyApplication.getInstance(), WebUrls.serviceAgreementUrl+"?num=0&source=1", "灵芝问诊隐私政策", true);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Removes the underline. The colour comes from the separate span added in initWidget.
            ds.setUnderlineText(false);
        }
    }

    private static class UserAgreementSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            // Same page as PrivacyPolicySpan but with num=1 and its own title.
            WebViewActivity.startWithToken(MyApplication.getInstance(), WebUrls.serviceAgreementUrl+"?num=1&source=1", "灵芝问诊用户服务协议", true);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initWidget.
        RxBus.getInstance().unregister(this);
    }

    /**
     * Does nothing without a context or once a version reply has been received. Otherwise it sends
     * appType, appSource and the installed versionCode as a map to fetchVersion.
     */
    private void requestVersion() {
        if (context == null) {
            return;
        }
        if(versionChecked){
            return;
        }
        if (context != null) {
            Map<String, Object> params = RequestParams.builder()
                    .put("appType", "ANDROID")
                    .put("appSource", "1")
                    .put("versionCode", DebugUtil.getVersionCode(context))
                    .buildMap();
            presenter.fetchVersion(params);
        }
    }

    @Override
    public void showRightsVerify(RightsVerifyBean data) {
        // hasRights "1" sends even a one-store user to SelectDrugStoreActivity under request 2001.
        // Any other value, including null data, saves the single store kept in drugStore and logs
        // in directly.
        if (data != null && !TextUtils.isEmpty(data.hasRights) && "1".equals(data.hasRights)) {
            Intent intent = new Intent(context, SelectDrugStoreActivity.class);
            intent.putExtra("userInfo", userInfo);
            startActivityForResult(intent, 2001);
        } else {
            AppPreferences.getInstance().setDrugStoreInfo(drugStore);
            finishLogin(userInfo);
        }
    }

    @Subscribe(code = 10011)
    public void rxBusEvent(Bundle bundle) {
        if (bundle == null) return;

        String currentDrugstoreOrganSign = bundle.getString("organSign");
        String drugstoreName = bundle.getString("drugStoreName");
        DrugStoreBean drugStore = AppPreferences.getInstance().getDrugStoreInfo();
        drugStore.setDrugstoreName(drugstoreName);
        drugStore.setOrganSign(currentDrugstoreOrganSign);
        AppPreferences.getInstance().setDrugStoreInfo(drugStore);
        finishLogin(userInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 2001 with result 2002 closes the login screen. Any other result, such as
        // backing out of the store list, leaves it open for another try.
        if (requestCode == 2001 &&  resultCode == 2002) {
            // 选择药店页面返回后关闭登录页
            this.finish();
        }
    }
}
