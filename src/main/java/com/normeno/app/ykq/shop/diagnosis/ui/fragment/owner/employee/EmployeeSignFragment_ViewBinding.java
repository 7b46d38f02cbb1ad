/*
 * Binds the sign page: the constructor looks up the title text, back arrow and signature pad by id
 * into the fragment's fields. It also gives the delete and save buttons debouncing click listeners
 * that both call the fragment's onClick. Both button views are kept so unbind can detach their
 * listeners and clear the fragment fields, and unbind can run once.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner.employee;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.normeno.app.ykq.shop.diagnosis.R;

public class EmployeeSignFragment_ViewBinding implements Unbinder {

  private EmployeeSignFragment target;

  /**
   * Held only so unbind can remove the listener set on this view.
   */
  private View deleteView;
  private View saveView;

  public EmployeeSignFragment_ViewBinding(final EmployeeSignFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing or the view has another class, naming
    // the field in its message.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTitle'",
        TextView.class);
    target.mTitleLeft = Utils.findRequiredViewAsType(source, R.id.iv_leftBt, "field 'mTitleLeft'",
        ImageView.class);
    target.signaturePad = Utils.findRequiredViewAsType(source, R.id.signature_pad,
        "field 'signaturePad'", SignaturePad.class);
    // The description names the onClick method, which is what a missing delete button is reported
    // against.
    view = Utils.findRequiredView(source, R.id.bt_delete, "method 'onClick'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save_button, "method 'onClick'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EmployeeSignFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mTitleLeft = null;
    target.signaturePad = null;

    // Removing the listeners drops the anonymous classes that still refer to the fragment through
    // target.
    deleteView.setOnClickListener(null);
    deleteView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
