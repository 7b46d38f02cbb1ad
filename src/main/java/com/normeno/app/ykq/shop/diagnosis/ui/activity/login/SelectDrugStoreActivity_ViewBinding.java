/*
 * Binds the store list's RecyclerView into SelectDrugStoreActivity and wires the select button to
 * its onClick through a debouncing listener. unbind clears the field and the button's listener and
 * may be called only once; a second call throws IllegalStateException.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.activity.login;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeno.app.ykq.shop.diagnosis.R;

public class SelectDrugStoreActivity_ViewBinding implements Unbinder {
    private SelectDrugStoreActivity target;

    private View selectDrugStoreView;

    public SelectDrugStoreActivity_ViewBinding(final SelectDrugStoreActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_drug_store_list, "field 'mRecyclerView'", RecyclerView.class);
        // The button has no field in the activity, so it is kept here only so that unbind can
        // remove its listener.
        View tvSelectDrugStore = Utils.findRequiredView(source, R.id.tv_select_drug_store, "method 'onClick'");
        this.selectDrugStoreView = tvSelectDrugStore;
        tvSelectDrugStore.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        SelectDrugStoreActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;

        this.selectDrugStoreView.setOnClickListener(null);
        this.selectDrugStoreView = null;
    }
}
