/*
 * Butter Knife binding that looks up the container and chat_advert FrameLayouts in the source view
 * and assigns them to ChatActivity's fields. findRequiredViewAsType throws if a view is missing or
 * has another type. unbind nulls both fields and may run only once.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.activity.im;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normeno.app.ykq.shop.diagnosis.R;

public class ChatActivity_ViewBinding implements Unbinder {

  private ChatActivity activity;

  public ChatActivity_ViewBinding(ChatActivity activity, View source) {
    this.activity = activity;

    activity.mChatContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mChatContainer'", FrameLayout.class);
    activity.mChatAdvert = Utils.findRequiredViewAsType(source, R.id.chat_advert, "field 'mChatAdvert'", FrameLayout.class);
  }

  @Override public void unbind() {
    ChatActivity activity = this.activity;
    // A second unbind finds the activity reference already cleared and throws.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.mChatContainer = null;
    activity.mChatAdvert = null;
  }
}
