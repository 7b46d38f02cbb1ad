/*
 * Connects MainNewActivity's advert and main FrameLayout fields to their views by id, and clears
 * them again on unbind.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normeno.app.ykq.shop.diagnosis.R;

public class MainNewActivity_ViewBinding implements Unbinder {
    private MainNewActivity target;

    public MainNewActivity_ViewBinding(MainNewActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the view is missing or not a FrameLayout, so the
        // layout must contain both ids.
        target.mAdvertContainer = Utils.findRequiredViewAsType(source, R.id.fl_advert_container, "field 'mAdvertContainer'", FrameLayout.class);
        target.mMainContainer = Utils.findRequiredViewAsType(source, R.id.fl_main_container, "field 'mMainContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        MainNewActivity target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAdvertContainer = null;
        target.mMainContainer = null;
    }
}
