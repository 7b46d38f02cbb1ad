/*
 * Connects EmployeeManageDetailFragment's annotated fields and its onClick method to views in the
 * inflated layout. The constructor finds each required view by id, casts it to the field's type
 * and stores it on the target. It also sends clicks on the delete, save and edit-sign views
 * through debounced listeners to the one target.onClick. unbind nulls the fields and detaches
 * those three listeners, and a second call throws.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner.employee;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.lib.widgets.roundview.RoundTextView;

public class EmployeeManageDetailFragment_ViewBinding implements Unbinder {
  private EmployeeManageDetailFragment target;

  /**
   * This reference and the two below keep the clickable views so unbind can remove their listeners
   * after the target's fields are nulled.
   */
  private View viewDelete;

  private View viewSave;

  private View viewEditSign;

  public EmployeeManageDetailFragment_ViewBinding(final EmployeeManageDetailFragment target,
      View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTitle'", TextView.class);
    target.mTitleLeft = Utils.findRequiredViewAsType(source, R.id.iv_leftBt, "field 'mTitleLeft'", ImageView.class);
    // findRequiredView throws if the id is missing from the layout; the description string is used
    // in that error message.
    view = Utils.findRequiredView(source, R.id.bt_delete, "field 'btDelete' and method 'onClick'");
    target.btDelete = Utils.castView(view, R.id.bt_delete, "field 'btDelete'", RoundTextView.class);
    viewDelete = view;
    // The debouncing listener filters rapid repeated clicks, so one tap on delete or save reaches
    // onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save_button, "field 'tvSaveButton' and method 'onClick'");
    target.tvSaveButton = Utils.castView(view, R.id.tv_save_button, "field 'tvSaveButton'", RoundTextView.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.rb1 = Utils.findRequiredViewAsType(source, R.id.rb_1, "field 'rb1'", RadioButton.class);
    target.rb2 = Utils.findRequiredViewAsType(source, R.id.rb_2, "field 'rb2'", RadioButton.class);
    target.ivSign = Utils.findRequiredViewAsType(source, R.id.iv_sign, "field 'ivSign'", ImageView.class);
    // The edit-sign view has no field on the target; it is looked up only to attach its click
    // listener.
    view = Utils.findRequiredView(source, R.id.bt_edit_sign, "method 'onClick'");
    viewEditSign = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EmployeeManageDetailFragment target = this.target;
    // Guards against unbinding twice, since the target and the view references are already null
    // after the first call.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTitle = null;
    target.mTitleLeft = null;
    target.btDelete = null;
    target.tvSaveButton = null;
    target.etName = null;
    target.rb1 = null;
    target.rb2 = null;
    target.ivSign = null;

    // Removing the listeners drops the anonymous classes that capture the target, so the views no
    // longer hold the fragment.
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewEditSign.setOnClickListener(null);
    viewEditSign = null;
  }
}
