/*
 * Binds the password-change screen's views from a source view into the activity's fields. Taps on
 * the get-code button, both show-password icons and the submit button all go to the activity's
 * single onClick through DebouncingOnClickListener. Those four clickable views are kept in fields
 * so that unbind can remove their listeners. The constructor must run before unbind, and unbind
 * may run only once: a second call throws IllegalStateException because the target is already
 * cleared.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.activity.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.widget.EditTextWithDel;
import com.normeno.lib.widgets.roundview.RoundTextView;

public class ModifyPwdActivity_ViewBinding implements Unbinder {
    /**
     * Used only to reach the target's fields during unbind; it is null after unbind, which is how
     * a repeated unbind is detected.
     */
    private ModifyPwdActivity target;

    /**
     * Only views that received a click listener are kept, because unbind must clear those
     * listeners; plain text and edit views need no reference.
     */
    private View tvGetCodeView;
    private View showPwdView;
    private View showConfirmPwdView;
    private View submitView;

    public ModifyPwdActivity_ViewBinding(final ModifyPwdActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the quoted field if the id is missing
        // from the layout or the view has another type, so a layout change fails at bind time
        // rather than later.
        target.mPhoneTextStar = Utils.findRequiredViewAsType(source, R.id.tv_phone_text_star, "field 'mPhoneTextStar'", TextView.class);
        target.mPhoneText = Utils.findRequiredViewAsType(source, R.id.tv_phone_text, "field 'mPhoneText'", TextView.class);
        target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditTextWithDel.class);
        target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditTextWithDel.class);
        // A clickable view is looked up once and then cast for the field, so the same View both
        // fills mTvGetCode and gets the listener; the description names both uses for the error
        // message.
        View tvGetCode = Utils.findRequiredView(source, R.id.tv_getcode, "field 'mTvGetCode' and method 'onClick'");
        target.mTvGetCode = Utils.castView(tvGetCode, R.id.tv_getcode, "field 'mTvGetCode'", RoundTextView.class);
        this.tvGetCodeView = tvGetCode;
        // DebouncingOnClickListener drops a tap that follows another too closely; every handler
        // here calls the same target.onClick, which has to tell the views apart by their id.
        tvGetCode.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mEtPwd'", EditTextWithDel.class);
        View ivShowPwd = Utils.findRequiredView(source, R.id.iv_show_pwd, "field 'mShowPwd' and method 'onClick'");
        target.mShowPwd = Utils.castView(ivShowPwd, R.id.iv_show_pwd, "field 'mShowPwd'", ImageView.class);
        this.showPwdView = ivShowPwd;
        ivShowPwd.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mEtConfirmPwd = Utils.findRequiredViewAsType(source, R.id.et_confirm_pwd, "field 'mEtConfirmPwd'", EditTextWithDel.class);
        View ivShowConfirmPwd = Utils.findRequiredView(source, R.id.iv_show_confirm_pwd, "field 'mShowConfirmPwd' and method 'onClick'");
        target.mShowConfirmPwd = Utils.castView(ivShowConfirmPwd, R.id.iv_show_confirm_pwd, "field 'mShowConfirmPwd'", ImageView.class);
        this.showConfirmPwdView = ivShowConfirmPwd;
        ivShowConfirmPwd.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View tvSubmit = Utils.findRequiredView(source, R.id.tv_submit, "field 'mSubmit' and method 'onClick'");
        target.mSubmit = Utils.castView(tvSubmit, R.id.tv_submit, "field 'mSubmit'", RoundTextView.class);
        this.submitView = tvSubmit;
        tvSubmit.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ModifyPwdActivity target = this.target;
        // A null target means unbind already ran, so a second call fails fast instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's view fields stops it from holding on to views after unbind.
        target.mPhoneTextStar = null;
        target.mPhoneText = null;
        target.mEtPhone = null;
        target.mEtCode = null;
        target.mTvGetCode = null;
        target.mEtPwd = null;
        target.mShowPwd = null;
        target.mEtConfirmPwd = null;
        target.mShowConfirmPwd = null;
        target.mSubmit = null;

        // Each listener is removed through the stored view before that view reference is dropped;
        // reversing the two steps would leave no way to reach the view.
        this.tvGetCodeView.setOnClickListener(null);
        this.tvGetCodeView = null;
        this.showPwdView.setOnClickListener(null);
        this.showPwdView = null;
        this.showConfirmPwdView.setOnClickListener(null);
        this.showConfirmPwdView = null;
        this.submitView.setOnClickListener(null);
        this.submitView = null;
    }
}
