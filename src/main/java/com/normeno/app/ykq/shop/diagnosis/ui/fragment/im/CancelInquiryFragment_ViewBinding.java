/*
 * Butter Knife binding for the cancel-inquiry fragment. The constructor looks up each required
 * view by id in the given root and stores it in the matching fragment field. unbind nulls those
 * fields and may run only once.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.im;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normeno.app.ykq.shop.diagnosis.R;

public class CancelInquiryFragment_ViewBinding implements Unbinder {
  private CancelInquiryFragment target;

  public CancelInquiryFragment_ViewBinding(CancelInquiryFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is of another class. The
    // quoted field name is used in that error message.
    target.ivLeftBt = Utils.findRequiredViewAsType(source, R.id.iv_leftBt, "field 'ivLeftBt'", ImageView.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.tvRightText = Utils.findRequiredViewAsType(source, R.id.tv_rightText, "field 'tvRightText'", TextView.class);
    target.cb1 = Utils.findRequiredViewAsType(source, R.id.cb_1, "field 'cb1'", CheckBox.class);
    target.cb2 = Utils.findRequiredViewAsType(source, R.id.cb_2, "field 'cb2'", CheckBox.class);
    target.cb3 = Utils.findRequiredViewAsType(source, R.id.cb_3, "field 'cb3'", CheckBox.class);
    target.tvCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tvCommit'", TextView.class);
  }

  @Override
  public void unbind() {
    CancelInquiryFragment target = this.target;
    // A second unbind hits the cleared target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later call fails fast instead of touching
    // the fragment.
    this.target = null;

    target.ivLeftBt = null;
    target.tvToolbarTitle = null;
    target.tvRightText = null;
    target.cb1 = null;
    target.cb2 = null;
    target.cb3 = null;
    target.tvCommit = null;
  }
}
