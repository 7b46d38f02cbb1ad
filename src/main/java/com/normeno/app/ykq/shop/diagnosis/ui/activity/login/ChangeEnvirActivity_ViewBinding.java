/*
 * Connects ChangeEnvirActivity to its layout. The constructor looks up the four environment check
 * boxes into the activity's fields. It also gives each of the four environment rows a debouncing
 * click listener that forwards to the activity's onClick. The row views are kept in fields so that
 * unbind can detach their listeners and drop every reference. unbind may run only once per
 * binding.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.activity.login;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeno.app.ykq.shop.diagnosis.R;

public class ChangeEnvirActivity_ViewBinding implements Unbinder {
  private ChangeEnvirActivity target;

  private View viewBeta;

  private View viewDev;

  private View viewStage;

  private View viewProd;

  public ChangeEnvirActivity_ViewBinding(final ChangeEnvirActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing or the view is not a CheckBox, findRequiredViewAsType fails with the
    // quoted field name in its message, so a broken layout shows up at bind time.
    target.mCBBeta = Utils.findRequiredViewAsType(source, R.id.cb_change_envir_beta, "field 'mCBBeta'", CheckBox.class);
    target.mCBDev = Utils.findRequiredViewAsType(source, R.id.cb_change_envir_dev, "field 'mCBDev'", CheckBox.class);
    target.mCBProd = Utils.findRequiredViewAsType(source, R.id.cb_change_envir_prod, "field 'mCBProd'", CheckBox.class);
    target.mCBStage = Utils.findRequiredViewAsType(source, R.id.cb_change_envir_stage, "field 'mCBStage'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.rl_change_envir_beta, "method 'onClick'");
    viewBeta = view;
    // DebouncingOnClickListener ignores clicks that arrive while an earlier click is still being
    // handled, so rapid double taps produce a single onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_change_envir_dev, "method 'onClick'");
    viewDev = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_change_envir_stage, "method 'onClick'");
    viewStage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_change_envir_prod, "method 'onClick'");
    viewProd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ChangeEnvirActivity target = this.target;
    // A second call finds target already null and throws, so each binding must be unbound exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCBBeta = null;
    target.mCBDev = null;
    target.mCBProd = null;
    target.mCBStage = null;

    // Removing the listeners ends the anonymous listener classes' hold on the activity through the
    // captured target.
    viewBeta.setOnClickListener(null);
    viewBeta = null;
    viewDev.setOnClickListener(null);
    viewDev = null;
    viewStage.setOnClickListener(null);
    viewStage = null;
    viewProd.setOnClickListener(null);
    viewProd = null;
  }
}
