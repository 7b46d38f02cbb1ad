/*
 * Binds InquiryQRCodeFragment's title views and image view by id and forwards clicks on the
 * rtv_button view, which has no field, to its onClick. unbind clears the fields and that listener
 * and may run only once.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeno.app.ykq.shop.diagnosis.R;

/**
 * Provides unbinding from butter knife view
 */
public class InquiryQRCodeFragment_ViewBinding implements Unbinder {
  private InquiryQRCodeFragment target;

  /**
   * The button has no fragment field, so this reference is the only way unbind can reach it to
   * remove its listener.
   */
  private View qrButtonView;

  public InquiryQRCodeFragment_ViewBinding(final InquiryQRCodeFragment target, View source) {
    this.target = target;

    target.mTitleLeft = Utils.findRequiredViewAsType(source, R.id.iv_leftBt, "field 'mTitleLeft'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTitle'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    View view;
    // The description names only the method, because this view is not stored on the fragment.
    view = Utils.findRequiredView(source, R.id.rtv_button, "method 'onClick'");
    qrButtonView = view;
    // Debounced, so a quick double tap triggers a single save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    InquiryQRCodeFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLeft = null;
    target.mTitle = null;
    target.ivImage = null;

    qrButtonView.setOnClickListener(null);
    qrButtonView = null;
  }
}
