/*
 * Collects a new login name and a password typed twice, checks them on the device and passes them
 * to the password presenter. Input filters limit what can be typed. A shared text watcher enables
 * the submit button and shows the eye icons as the fields fill. submit() then repeats stricter
 * checks before any request is made. On success, onAccountNameSet posts RxBus code 10015, which
 * SettingFragment subscribes to, and pops this screen.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner;

import android.graphics.Typeface;
import android.os.Bundle;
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
import com.normeno.app.ykq.shop.diagnosis.contract.owner.OwnerStatusContract;
import com.normeno.app.ykq.shop.diagnosis.presenter.owner.PasswordPresenter;
import com.normeno.app.ykq.shop.diagnosis.util.TextInputFilters;
import com.normeno.app.ykq.shop.diagnosis.widget.EditTextWithDel;
import com.normeno.lib.utils.ToastUtils;
import com.normeno.lib.utils.ViewUtils;
import com.normeno.lib.base.BasePresenter;
import com.normeno.lib.base.fragment.BaseMVPCompatFragment;
import com.normeno.lib.rxbus.RxBus;
import com.normeno.lib.widgets.roundview.RoundTextView;

/**
 * 设置登录名界面
 */
public class SetLoginNameFragment extends BaseMVPCompatFragment<PasswordPresenter> implements
        OwnerStatusContract.View {

    private String lowerAlnumPattern = "^[a-z0-9]+$"; //小写字母、数字
    private String mixedAlnumPattern = "^[a-z0-9A-Z]+$"; //小写字母、大写字母、数字
    /**
     * Accepts 6 to 16 lowercase letters and digits with at least one of each. For example,
     * "abc123" passes, "123456" fails the first lookahead, "abcdef" fails the second and "abc12"
     * is too short.
     */
    private String passwordPattern = "^(?![0-9]+$)(?![a-z]+$)[0-9a-z]{6,16}$"; //数字、字母必须都存在

    @BindView(R.id.iv_leftBt)
    ImageView mTitleLeft;
    @BindView(R.id.tv_toolbar_title)
    TextView mTitle;

    @BindView(R.id.et_account_name)
    EditTextWithDel mEtLoginName;
    @BindView(R.id.et_account_pwd)
    EditTextWithDel mEtPwd;
    @BindView(R.id.iv_account_show_pwd)
    ImageView mShowPwd;
    @BindView(R.id.et_account_confirm_pwd)
    EditTextWithDel mEtConfirmPwd;
    @BindView(R.id.iv_account_show_confirm_pwd)
    ImageView mShowConfirmPwd;
    @BindView(R.id.tv_account_submit)
    RoundTextView mSubmit;

    /**
     * The arguments bundle stays empty; the screen takes no parameters.
     */
    public static SetLoginNameFragment newInstance() {
        Bundle args = new Bundle();
        SetLoginNameFragment fragment = new SetLoginNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public BasePresenter createPresenter() {
        return PasswordPresenter.newInstance();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_update_account_name;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        initTitleBar();
        initInputs();
    }

    private void initTitleBar() {
        mTitle.setText("设置登录名");
        mTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetLoginNameFragment.this.pop();
            }
        });
    }

    private void initInputs() {
        // Submit starts unclickable and stays so until the watcher sees enough input in all three
        // fields.
        mSubmit.setClickable(false);
        mEtLoginName.setWatcher(watcher);
        mEtPwd.setWatcher(watcher);
        mEtConfirmPwd.setWatcher(watcher);

        // Building a filter set may throw; the exception is only printed. If the password set
        // fails, the login name field is left without filters as well, because its builder never
        // runs.
        try {
            // Password fields accept at most 16 lowercase letters and digits, the same characters
            // passwordPattern allows. So submit() mainly enforces the minimum length and the mix
            // of letters and digits.
            InputFilter[] pwdFilters = new TextInputFilters.InputFilterBuilder()
                    .maxLength(16)
                    .pattern(lowerAlnumPattern)
                    .build();
            mEtPwd.setFilters(pwdFilters);
            mEtConfirmPwd.setFilters(pwdFilters);

            // Login names allow up to 13 digits and letters of either case.
            InputFilter[] nameFilters = new TextInputFilters.InputFilterBuilder()
                    .maxLength(13)
                    .pattern(mixedAlnumPattern)
                    .build();
            mEtLoginName.setFilters(nameFilters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One handler serves the two eye icons and the submit button, dispatched by view id. The back
     * arrow is wired separately in initTitleBar.
     */
    @OnClick({R.id.iv_account_show_pwd, R.id.iv_account_show_confirm_pwd, R.id.tv_account_submit})
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_account_show_pwd:
                togglePasswordVisibility(mEtPwd, mShowPwd);
                break;
            case R.id.iv_account_show_confirm_pwd:
                togglePasswordVisibility(mEtConfirmPwd, mShowConfirmPwd);
                break;
            case R.id.tv_account_submit:
                //提交
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Trimmed values are checked in a fixed order. The first failure shows one toast and stops.
     * Only when every check passes is updateAccountName called with the name and the first
     * password.
     */
    private void submit() {
        String loginName = mEtLoginName.getText().toString().trim();//登录名
        String pwd = mEtPwd.getText().toString().trim();
        String confirmPwd = mEtConfirmPwd.getText().toString().trim();
        if (TextUtils.isEmpty(loginName)) {
            ToastUtils.show("请设置登录名");
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show("请输入密码");
            return;
        }
        if (!pwd.matches(passwordPattern)) {
            ToastUtils.show("请输入6-16位小写字母+数字登陆密码");
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.show("请输入确认密码");
            return;
        }
        // The confirmation must equal the password exactly, case included, after both are trimmed.
        if (!pwd.equals(confirmPwd)) {
            ToastUtils.show("前后密码不一致");
            return;
        }
        presenter.updateAccountName(loginName, pwd);
    }


    /**
     * Shared by all three fields, so any edit re-evaluates every field; the callback arguments are
     * ignored. It is assigned when the fragment is constructed, so it exists before initInputs
     * attaches it.
     */
    private EditTextWithDel.TextChangedListener watcher = new EditTextWithDel.TextChangedListener() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Six is the same minimum that passwordPattern requires. For example, name "a",
            // password "abc12" and confirmation "abc123" keep the button grey until the password
            // reaches six characters.
            if (mEtLoginName.getText().length() > 0 && mEtPwd.getText().length() >= 6 &&
                    mEtConfirmPwd.getText().length() >= 6) {
                //设置按钮可点击
                mSubmit.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                mSubmit.setClickable(true);
            } else {
                //设置按钮不可点击
                mSubmit.setBackgroundColor(context.getResources().getColor(R.color.color_DDDDDD));
                mSubmit.setClickable(false);
            }

            // Each eye icon shows only while its field has text; INVISIBLE keeps the icon's space
            // in the layout.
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
     * 密码可见性切换
     *
     * @param editText 编辑框
     * @param imageView 动作标识
     */
    public void togglePasswordVisibility(EditText editText, ImageView imageView) {
        // Only the exact text-password type counts as masked. Any other type, including the
        // visible-password type set below, falls to the else branch, so taps alternate between the
        // two states.
        if (editText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Both branches set the same typeface and move the cursor to the end, so font and
            // caret stay consistent after the input type changes.
            editText.setTypeface(Typeface.SANS_SERIF);
            editText.setSelection(editText.getText().length());
            // The icon shows the new state: the show icon while the text is readable, the hide
            // icon while it is masked.
            imageView.setImageResource(R.drawable.icon_login_show_pwd);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editText.setTypeface(Typeface.SANS_SERIF);
            editText.setSelection(editText.getText().length());
            imageView.setImageResource(R.drawable.icon_login_hide_pwd);
        }
    }

    /**
     * Posting 10015 reaches SettingFragment.setAccountSuccess while that fragment is registered,
     * so it reloads the account before this screen is popped.
     */
    @Override
    public void onAccountNameSet() {
        //通知设置页刷新账号信息
        RxBus.getInstance().postEmpty(10015);
        ToastUtils.show("设置成功");
        pop();
    }
}
