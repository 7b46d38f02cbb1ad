/*
 * Binds CommonWebViewFragment's title bar, web view, error text, root layout, bottom button area,
 * share text and status layout fields to views of its layout by id, with no click handlers. The
 * constructor fills each field, and unbind, allowed once, sets them all back to null.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.widget.webview.YbmWebView;
import com.normeno.lib.widgets.statusview.StatusViewLayout;

/**
 * <p>About: 通用webview页面的视图绑定</p>
 */
public class CommonWebViewFragment_ViewBinding implements Unbinder {
  private CommonWebViewFragment target;

  /**
   * Each lookup throws if its id is absent or the view has another type, so the layout must
   * contain all eleven views.
   */
  public CommonWebViewFragment_ViewBinding(CommonWebViewFragment target, View source) {
    this.target = target;

    // mTitleBar is found as a plain View with no type check, unlike the other fields.
    target.mTitleBar = Utils.findRequiredView(source, R.id.webview_title_bar, "field 'mTitleBar'");
    target.mTitleBarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTitleBarTitle'", TextView.class);
    target.mTitleBarLeft = Utils.findRequiredViewAsType(source, R.id.iv_leftBt, "field 'mTitleBarLeft'", ImageView.class);
    target.mTitleBarRight = Utils.findRequiredViewAsType(source, R.id.iv_rightBt, "field 'mTitleBarRight'", ImageView.class);
    target.mTitleBarRightView = Utils.findRequiredViewAsType(source, R.id.ll_right_view, "field 'mTitleBarRightView'", LinearLayout.class);
    target.wbH5 = Utils.findRequiredViewAsType(source, R.id.common_wb_h5, "field 'wbH5'", YbmWebView.class);
    target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'mTvError'", TextView.class);
    target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mLlRoot'", LinearLayout.class);
    target.mBottomBtnView = Utils.findRequiredViewAsType(source, R.id.rl_botton_btn, "field 'mBottomBtnView'", RelativeLayout.class);
    target.mBottomShare = Utils.findRequiredViewAsType(source, R.id.tv_bottom_toshare, "field 'mBottomShare'", TextView.class);
    target.mStatusViewLayout = Utils.findRequiredViewAsType(source, R.id.status_view, "field 'mStatusViewLayout'", StatusViewLayout.class);
  }

  @Override
  public void unbind() {
    CommonWebViewFragment target = this.target;
    // target doubles as the bound marker: null means unbind has already run, and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this every field is null, so fragment code that runs after unbind must not rely on
    // them.
    target.mTitleBar = null;
    target.mTitleBarTitle = null;
    target.mTitleBarLeft = null;
    target.mTitleBarRight = null;
    target.mTitleBarRightView = null;
    target.wbH5 = null;
    target.mTvError = null;
    target.mLlRoot = null;
    target.mBottomBtnView = null;
    target.mBottomShare = null;
    target.mStatusViewLayout = null;
  }
}
