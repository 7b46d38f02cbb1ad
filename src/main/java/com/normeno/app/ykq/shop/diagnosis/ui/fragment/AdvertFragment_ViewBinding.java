/*
 * Binds AdvertFragment's only view field from the view with id wb_h5 and clears that field again
 * on unbind().
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.widget.webview.YbmWebView;

public class AdvertFragment_ViewBinding implements Unbinder {
  private AdvertFragment target;

  public AdvertFragment_ViewBinding(AdvertFragment target, View source) {
    this.target = target;

    // Throws if wb_h5 is missing from source or is not a YbmWebView.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wb_h5, "field 'mWebView'", YbmWebView.class);
  }

  @Override
  public void unbind() {
    AdvertFragment target = this.target;
    // A second unbind() throws because target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
