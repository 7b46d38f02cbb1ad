/*
 * Butter Knife binding for WaittingActivity that fills the container and chat_advert FrameLayout
 * fields from the source view. findRequiredViewAsType throws when a view is absent or of another
 * type. unbind clears both fields and throws on a second call.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.activity.im;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normeno.app.ykq.shop.diagnosis.R;

public class WaittingActivity_ViewBinding implements Unbinder {

  private WaittingActivity activity;

  public WaittingActivity_ViewBinding(WaittingActivity activity, View source) {
    this.activity = activity;

    activity.mChatContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mChatContainer'", FrameLayout.class);
    activity.mChatAdvert = Utils.findRequiredViewAsType(source, R.id.chat_advert, "field 'mChatAdvert'", FrameLayout.class);
  }

  @Override public void unbind() {
    WaittingActivity activity = this.activity;
    // Clearing the activity reference first is what makes a repeated unbind detectable.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.mChatContainer = null;
    activity.mChatAdvert = null;
  }
}
