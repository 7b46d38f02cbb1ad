/*
 * Binds the three views of OnlineDiagnosisFragment from its layout and later clears them. The
 * constructor looks up each view by id and fails when a required view is missing or has the wrong
 * type; unbind nulls the fields and drops the stored target.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.widget.webview.YbmWebView;

public class OnlineDiagnosisFragment_ViewBinding implements Unbinder {
    private OnlineDiagnosisFragment target;

    public OnlineDiagnosisFragment_ViewBinding(OnlineDiagnosisFragment target, View source) {
        this.target = target;

        target.mRootView = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'mRootView'", RelativeLayout.class);
        target.wbH5 = Utils.findRequiredViewAsType(source, R.id.wb_h5, "field 'wbH5'", YbmWebView.class);
        target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'mTvError'", TextView.class);
    }

    @Override
    public void unbind() {
        OnlineDiagnosisFragment target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootView = null;
        target.wbH5 = null;
        target.mTvError = null;
    }
}
