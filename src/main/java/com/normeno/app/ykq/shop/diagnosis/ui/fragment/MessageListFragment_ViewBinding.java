/*
 * Injects the three views that MessageListFragment declares with BindView, looking each one up by
 * id in the inflated layout. The lookup requires each view to exist and have the right type.
 * unbind clears these fields again, so the fragment's null checks fail after the view is torn
 * down.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.lib.widgets.statusview.StatusViewLayout;

public class MessageListFragment_ViewBinding implements Unbinder {
  private MessageListFragment target;

  public MessageListFragment_ViewBinding(MessageListFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_msg_list, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mStatusViewLayout = Utils.findRequiredViewAsType(source, R.id.status_msg_list, "field 'mStatusViewLayout'", StatusViewLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_msg_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MessageListFragment target = this.target;
    // A second unbind call throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are set to null so the fragment drops its references to the torn-down views.
    target.mRefreshLayout = null;
    target.mStatusViewLayout = null;
    target.mRecyclerView = null;
  }
}
