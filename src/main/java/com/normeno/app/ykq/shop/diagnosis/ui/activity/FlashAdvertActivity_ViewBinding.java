/*
 * Connects FlashAdvertActivity's ad image and skip button fields to its layout and sends skip
 * button clicks to FlashAdvertActivity.onClick. unbind clears the fields and the listener, and it
 * may be called only once.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeno.app.ykq.shop.diagnosis.R;

public class FlashAdvertActivity_ViewBinding implements Unbinder {
    private FlashAdvertActivity target;

    /**
     * Kept so that unbind can detach the button's click listener.
     */
    private View adTimerView;

    public FlashAdvertActivity_ViewBinding(final FlashAdvertActivity target, View source) {
        this.target = target;

        View view;
        target.ivAdView = Utils.findRequiredViewAsType(source, R.id.rl_ad_view, "field 'ivAdView'", ImageView.class);
        // The layout view ad_timer fills the tvCountDown field and is cast to Button.
        view = Utils.findRequiredView(source, R.id.ad_timer, "field 'tvCountDown' and method 'onClick'");
        target.tvCountDown = Utils.castView(view, R.id.ad_timer, "field 'tvCountDown'", Button.class);
        adTimerView = view;
        // A repeat tap that arrives before the first one is handled is ignored, so the skip cannot
        // fire twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        FlashAdvertActivity target = this.target;
        // A second unbind fails here because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivAdView = null;
        target.tvCountDown = null;

        adTimerView.setOnClickListener(null);
        adTimerView = null;
    }
}
