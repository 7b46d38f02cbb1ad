/*
 * Connects FlashActivity's annotated view fields to the views in its layout and sends clicks on
 * the skip container to FlashActivity.onClick. unbind undoes all of this, and it may be called
 * only once.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeno.app.ykq.shop.diagnosis.R;

public class FlashActivity_ViewBinding implements Unbinder {
    private FlashActivity target;

    /**
     * Kept so that unbind can remove the click listener it set.
     */
    private View skipView;

    public FlashActivity_ViewBinding(final FlashActivity target, View source) {
        this.target = target;

        View view;
        target.tvCountDown = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'tvCountDown'", TextView.class);
        // The description string is used in the error raised when the layout lacks this view.
        view = Utils.findRequiredView(source, R.id.ll_skip, "field 'llSkip' and method 'onClick'");
        target.llSkip = Utils.castView(view, R.id.ll_skip, "field 'llSkip'", LinearLayout.class);
        skipView = view;
        // The debouncing listener drops a repeat click that arrives before the first one has been
        // handled, so a double tap cannot navigate twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.rlAdView = Utils.findRequiredViewAsType(source, R.id.rl_ad_view, "field 'rlAdView'", RelativeLayout.class);
        target.mFlashLayout = Utils.findRequiredViewAsType(source, R.id.rl_flash_parent, "field 'mFlashLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        FlashActivity target = this.target;
        // A second unbind fails here because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the activity's references to the views once the bindings are
        // released.
        target.tvCountDown = null;
        target.llSkip = null;
        target.rlAdView = null;
        target.mFlashLayout = null;

        skipView.setOnClickListener(null);
        skipView = null;
    }
}
