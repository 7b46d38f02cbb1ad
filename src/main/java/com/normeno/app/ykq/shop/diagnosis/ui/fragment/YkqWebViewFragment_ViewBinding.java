/*
 * Binds the fragment's four view fields to views found by id in the inflated layout, and clears
 * them again on unbind. findRequiredViewAsType throws when a view is missing or has another type,
 * naming the field in the message.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.widget.webview.YbmWebView;

public class YkqWebViewFragment_ViewBinding implements Unbinder {
  private YkqWebViewFragment target;

  public YkqWebViewFragment_ViewBinding(YkqWebViewFragment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.mYkqWebView, "field 'mWebView'", YbmWebView.class);
    target.mNetErrorView = Utils.findRequiredViewAsType(source, R.id.rl_ykq_browser_net_error_layout, "field 'mNetErrorView'", RelativeLayout.class);
    target.mAfreshLoad = Utils.findRequiredViewAsType(source, R.id.bt_afreshLoad, "field 'mAfreshLoad'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.mYkqProgressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    YkqWebViewFragment target = this.target;
    // A second unbind throws because the first clears target. Nulling the fields lets the
    // fragment's null checks skip late WebView callbacks.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mNetErrorView = null;
    target.mAfreshLoad = null;
    target.mProgressBar = null;
  }
}
