/*
 * Binds LoginActivity's fields to its layout: the three EditTextWithDel inputs, the login button,
 * the show-password image, and the service check box with its layout and text. The login button
 * and the show-password image are each both a field and a click source, and each forwards
 * debounced clicks to the activity's onClick. Their views are also held here so that unbind can
 * remove those two listeners after clearing every bound field.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.activity.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.widget.EditTextWithDel;
import com.normeno.lib.widgets.roundview.RoundTextView;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View viewLoginButton;

  private View viewShowPwd;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.etLoginEnterprise = Utils.findRequiredViewAsType(source, R.id.et_login_enterprise, "field 'etLoginEnterprise'", EditTextWithDel.class);
    target.etLoginName = Utils.findRequiredViewAsType(source, R.id.et_login_name, "field 'etLoginName'", EditTextWithDel.class);
    target.etLoginPwd = Utils.findRequiredViewAsType(source, R.id.et_login_pwd, "field 'etLoginPwd'", EditTextWithDel.class);
    // The view is looked up once and then cast to RoundTextView, because it serves as both the
    // field and the click source. The description names both uses, so a missing id reports each of
    // them.
    view = Utils.findRequiredView(source, R.id.tv_login_button, "field 'tvLoginButton' and method 'onClick'");
    target.tvLoginButton = Utils.castView(view, R.id.tv_login_button, "field 'tvLoginButton'", RoundTextView.class);
    viewLoginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_show_pwd, "field 'imShowPwd' and method 'onClick'");
    target.imShowPwd = Utils.castView(view, R.id.im_show_pwd, "field 'imShowPwd'", ImageView.class);
    viewShowPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // These three views have no click handling, so each is looked up and cast in a single step.
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_service_checkBox, "field 'mCheckBox'", CheckBox.class);
    target.mServiceLayout = Utils.findRequiredViewAsType(source, R.id.ll_service_layout, "field 'mServiceLayout'", LinearLayout.class);
    target.mTvService = Utils.findRequiredViewAsType(source, R.id.tv_service, "field 'mTvService'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Calling unbind twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etLoginEnterprise = null;
    target.etLoginName = null;
    target.etLoginPwd = null;
    target.tvLoginButton = null;
    target.imShowPwd = null;
    target.mCheckBox = null;
    target.mServiceLayout = null;
    target.mTvService = null;

    // Only the two clickable views have listeners to detach.
    viewLoginButton.setOnClickListener(null);
    viewLoginButton = null;
    viewShowPwd.setOnClickListener(null);
    viewShowPwd = null;
  }
}
