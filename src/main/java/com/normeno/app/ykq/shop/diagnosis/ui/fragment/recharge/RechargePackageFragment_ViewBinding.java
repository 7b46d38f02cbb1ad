/*
 * Binds the views of RechargePackageFragment's layout into its fields and routes clicks on three
 * of them to the fragment's single onClick method. The constructor looks up each view by id in the
 * given root view, stores it on the fragment, and keeps its own references to the clickable views.
 * unbind reverses this: it nulls the fragment's fields, removes the listeners it installed and
 * drops its references. The constructor must run before unbind, and unbind may run only once per
 * binding.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.recharge;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.widget.EditTextWithDel;
import com.normeno.lib.widgets.statusview.StatusViewLayout;

public class RechargePackageFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private RechargePackageFragment target;

  /**
   * Kept only so that unbind can remove the click listeners set on these views; the agreement text
   * view has no field on the fragment.
   */
  private View gotoPayView;

  private View selectAgreementView;

  private View agreementView;

  /**
   * Each lookup is a required one: if an id is missing from the source layout, the lookup throws,
   * and the quoted description names the field or method in that error message.
   */
  public RechargePackageFragment_ViewBinding(final RechargePackageFragment target, View source) {
    this.target = target;

    View view;
    target.mTitleLeft = Utils.findRequiredViewAsType(source, R.id.iv_leftBt, "field 'mTitleLeft'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTitle'", TextView.class);
    target.mTitleBarRightText = Utils.findRequiredViewAsType(source, R.id.tv_rightText, "field 'mTitleBarRightText'", TextView.class);
    target.mStatusViewLayout = Utils.findRequiredViewAsType(source, R.id.status_recharge_package, "field 'mStatusViewLayout'", StatusViewLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recharge_package_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mInvitationNum = Utils.findRequiredViewAsType(source, R.id.et_recharge_invitation_num, "field 'mInvitationNum'", EditTextWithDel.class);
    // Found as a plain View first so that one reference serves both the typed fragment field and
    // the click listener.
    view = Utils.findRequiredView(source, R.id.iv_recharge_select_agreement, "field 'mSelectAgreement' and method 'onClick'");
    target.mSelectAgreement = Utils.castView(view, R.id.iv_recharge_select_agreement, "field 'mSelectAgreement'", ImageView.class);
    selectAgreementView = view;
    // The debouncing listener suppresses rapid repeated clicks before forwarding to
    // target.onClick, which tells the views apart by their ids.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_to_recharge, "field 'mGotoPay' and method 'onClick'");
    target.mGotoPay = Utils.castView(view, R.id.btn_to_recharge, "field 'mGotoPay'", Button.class);
    gotoPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound only for its click; the fragment gets no field for this view.
    view = Utils.findRequiredView(source, R.id.tv_recharge_agreement, "method 'onClick'");
    agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * The fragment must not touch these view fields after this call, because they are all null from
   * then on.
   */
  @Override
  public void unbind() {
    RechargePackageFragment target = this.target;
    // A second call finds target already null and fails instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLeft = null;
    target.mTitle = null;
    target.mTitleBarRightText = null;
    target.mStatusViewLayout = null;
    target.mRecyclerView = null;
    target.mInvitationNum = null;
    target.mSelectAgreement = null;
    target.mGotoPay = null;

    // Removing the listeners drops the anonymous classes that hold the fragment, so the views no
    // longer keep it alive.
    selectAgreementView.setOnClickListener(null);
    selectAgreementView = null;
    gotoPayView.setOnClickListener(null);
    gotoPayView = null;
    agreementView.setOnClickListener(null);
    agreementView = null;
  }
}
