/*
 * Binds the views of RechargeSuccessFragment's layout into its fields and routes clicks on the
 * back text view to the fragment's onClick. unbind nulls those fields, removes that listener and
 * drops the binding's own references; it may run only once.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.recharge;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeno.app.ykq.shop.diagnosis.R;

public class RechargeSuccessFragment_ViewBinding implements Unbinder {
  private RechargeSuccessFragment target;

  private View backView;

  /**
   * Every lookup is required and throws if the id is absent, with the quoted description naming
   * the field or method.
   */
  public RechargeSuccessFragment_ViewBinding(final RechargeSuccessFragment target, View source) {
    this.target = target;

    View view;
    target.mTitleLeft = Utils.findRequiredViewAsType(source, R.id.iv_leftBt, "field 'mTitleLeft'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTitle'", TextView.class);
    target.mRechargeMoney = Utils.findRequiredViewAsType(source, R.id.tv_recharge_success_money, "field 'mRechargeMoney'", TextView.class);
    // The back view gets no fragment field; it is kept here only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_recharge_success_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * After this the fragment's three view fields are null and must not be used.
   */
  @Override
  public void unbind() {
    RechargeSuccessFragment target = this.target;
    // target is nulled on the first call, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLeft = null;
    target.mTitle = null;
    target.mRechargeMoney = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
