/*
 * Binds the three WebViewActivity view fields by id from the source view, and
 * findRequiredViewAsType fails when a view is missing or has another type. unbind nulls the fields
 * again, and because the target reference is cleared first, a second unbind throws
 * IllegalStateException.
 */
package com.normeno.app.ykq.shop.diagnosis.widget.webview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normeno.app.ykq.shop.diagnosis.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    target.wbH5 = Utils.findRequiredViewAsType(source, R.id.wb_h5, "field 'wbH5'", YbmWebView.class);
    target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'mTvError'", TextView.class);
    target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mLlRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wbH5 = null;
    target.mTvError = null;
    target.mLlRoot = null;
  }
}
