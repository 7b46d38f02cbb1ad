/*
 * Looks up the history page's back arrow, title text, status layout and list by id and stores them
 * in the fragment's fields. unbind clears those fields and may run only once, throwing
 * IllegalStateException if called again. No click listeners are set here, so unbind has no
 * listeners to remove.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.recharge;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.lib.widgets.statusview.StatusViewLayout;

public class RechargeHistoryFragment_ViewBinding implements Unbinder{
    private RechargeHistoryFragment target;

    public RechargeHistoryFragment_ViewBinding(RechargeHistoryFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing from the layout or the view has
        // another class, naming the field in the message.
        target.mTitleLeft = Utils.findRequiredViewAsType(source, R.id.iv_leftBt, "field 'mTitleLeft'",
                ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTitle'",
                TextView.class);
        target.mStatusViewLayout = Utils.findRequiredViewAsType(source, R.id.status_recharge_history,
                "field 'mStatusViewLayout'", StatusViewLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recharge_history_list,
                "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        RechargeHistoryFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so any later unbind call hits the exception above.
        this.target = null;

        target.mTitleLeft = null;
        target.mTitle = null;
        target.mStatusViewLayout = null;
        target.mRecyclerView = null;
    }
}
