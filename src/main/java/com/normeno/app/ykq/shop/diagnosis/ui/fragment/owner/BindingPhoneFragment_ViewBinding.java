/*
 * Connects BindingPhoneFragment's fields to views in its inflated layout and routes clicks on the
 * get-code, show-password, show-confirm-password and submit views to its onClick. The constructor
 * looks up each view by id and keeps the four clickable views so that unbind can detach their
 * listeners. unbind then clears every field and listener. It may run once; a second call throws.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.widget.EditTextWithDel;
import com.normeno.lib.widgets.roundview.RoundTextView;

/**
 * Provides unbinding from butter knife view
 */
public class BindingPhoneFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private BindingPhoneFragment target;

  /**
   * The four view fields are held only so unbind can remove the click listeners installed here.
   */
  private View getCodeView;
  private View showPwdView;
  private View showConfirmPwdView;
  private View submitView;

  public BindingPhoneFragment_ViewBinding(final BindingPhoneFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.mTitleLeft = Utils.findRequiredViewAsType(source, R.id.iv_leftBt, "field 'mTitleLeft'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTitle'", TextView.class);
    target.mEtLoginName = Utils.findRequiredViewAsType(source, R.id.et_login_name, "field 'mEtLoginName'", EditTextWithDel.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditTextWithDel.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditTextWithDel.class);
    // The view is found once, cast for the field and also given the click listener, so the field
    // and the handler share one instance.
    view = Utils.findRequiredView(source, R.id.tv_getcode, "field 'mTvGetCode' and method 'onClick'");
    target.mTvGetCode = Utils.castView(view, R.id.tv_getcode, "field 'mTvGetCode'", RoundTextView.class);
    getCodeView = view;
    // DebouncingOnClickListener ignores further clicks until its main-thread post re-enables them,
    // so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mEtPwd'", EditTextWithDel.class);
    view = Utils.findRequiredView(source, R.id.iv_show_pwd, "field 'mShowPwd' and method 'onClick'");
    target.mShowPwd = Utils.castView(view, R.id.iv_show_pwd, "field 'mShowPwd'", ImageView.class);
    showPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEtConfirmPwd = Utils.findRequiredViewAsType(source, R.id.et_confirm_pwd, "field 'mEtConfirmPwd'", EditTextWithDel.class);
    view = Utils.findRequiredView(source, R.id.iv_show_confirm_pwd, "field 'mShowConfirmPwd' and method 'onClick'");
    target.mShowConfirmPwd = Utils.castView(view, R.id.iv_show_confirm_pwd, "field 'mShowConfirmPwd'", ImageView.class);
    showConfirmPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'mSubmit' and method 'onClick'");
    target.mSubmit = Utils.castView(view, R.id.tv_submit, "field 'mSubmit'", RoundTextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    BindingPhoneFragment target = this.target;
    // A second unbind finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here the fragment sees null views; startCountdown checks mTvGetCode for exactly this
    // case.
    target.mTitleLeft = null;
    target.mTitle = null;
    target.mEtLoginName = null;
    target.mEtPhone = null;
    target.mEtCode = null;
    target.mTvGetCode = null;
    target.mEtPwd = null;
    target.mShowPwd = null;
    target.mEtConfirmPwd = null;
    target.mShowConfirmPwd = null;
    target.mSubmit = null;

    // Removing the listeners stops the views from holding this binding, and through it the
    // fragment.
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    showPwdView.setOnClickListener(null);
    showPwdView = null;
    showConfirmPwdView.setOnClickListener(null);
    showConfirmPwdView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
