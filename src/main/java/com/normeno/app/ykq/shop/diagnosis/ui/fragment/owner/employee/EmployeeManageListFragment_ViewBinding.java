/*
 * Binds EmployeeManageListFragment's five view fields and the add button's click to views in the
 * inflated layout. The constructor finds each view by id and type and stores it in the target's
 * fields. It sends tv_add_button clicks through a debounced listener to target.onClick. unbind
 * clears those fields and the add listener, and throws if called a second time.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner.employee;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.lib.widgets.statusview.StatusViewLayout;

public class EmployeeManageListFragment_ViewBinding implements Unbinder {
  private EmployeeManageListFragment target;

  /**
   * The only view given a listener, kept so unbind can detach it.
   */
  private View viewAdd;

  public EmployeeManageListFragment_ViewBinding(final EmployeeManageListFragment target,
      View source) {
    this.target = target;

    View view;
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_msg_list, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mStatusViewLayout = Utils.findRequiredViewAsType(source, R.id.status_msg_list, "field 'mStatusViewLayout'", StatusViewLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_msg_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTitle'", TextView.class);
    target.mTitleLeft = Utils.findRequiredViewAsType(source, R.id.iv_leftBt, "field 'mTitleLeft'", ImageView.class);
    // The add button has no field on the target; it is looked up only for its click.
    view = Utils.findRequiredView(source, R.id.tv_add_button, "method 'onClick'");
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EmployeeManageListFragment target = this.target;
    // After the first unbind the target is null, so a repeat call fails instead of touching
    // cleared fields.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mRefreshLayout = null;
    target.mStatusViewLayout = null;
    target.mRecyclerView = null;
    target.mTitle = null;
    target.mTitleLeft = null;

    viewAdd.setOnClickListener(null);
    viewAdd = null;
  }
}
