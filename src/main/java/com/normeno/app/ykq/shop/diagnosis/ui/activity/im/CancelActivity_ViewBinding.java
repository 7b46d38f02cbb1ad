/*
 * Connects CancelActivity's chat container and advert pane fields to their FrameLayout views by
 * id, and clears them again on unbind.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.activity.im;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normeno.app.ykq.shop.diagnosis.R;

public class CancelActivity_ViewBinding implements Unbinder {
    private CancelActivity target;

    public CancelActivity_ViewBinding(CancelActivity target, View source) {
        this.target = target;

        // Both lookups throw when a view is missing or has the wrong type, so activity_chat must
        // define both ids.
        target.mChatContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mChatContainer'", FrameLayout.class);
        target.mChatAdvert = Utils.findRequiredViewAsType(source, R.id.chat_advert, "field 'mChatAdvert'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        CancelActivity target = this.target;
        // Unbinding twice throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mChatContainer = null;
        target.mChatAdvert = null;
    }
}
