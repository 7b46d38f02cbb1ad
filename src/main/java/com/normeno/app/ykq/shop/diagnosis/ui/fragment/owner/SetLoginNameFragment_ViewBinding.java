/*
 * Links SetLoginNameFragment's annotated fields to views in its layout through ButterKnife's
 * Unbinder contract. Clicks on the two eye icons and the submit button are routed to the
 * fragment's onClick. The constructor looks up each view by id and fails with the quoted field
 * description if a view is missing or of the wrong type. It keeps the three clicked views so
 * unbind can detach their listeners. unbind clears every field and listener; a second call throws.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.app.ykq.shop.diagnosis.widget.EditTextWithDel;
import com.normeno.lib.widgets.roundview.RoundTextView;

public class SetLoginNameFragment_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, and the same null marks that bindings are already cleared.
     */
    private SetLoginNameFragment target;

    private View viewSubmit;
    private View viewShowPwd;
    private View viewShowConfirmPwd;

    public SetLoginNameFragment_ViewBinding(final SetLoginNameFragment target, View source) {
        this.target = target;

        View view;
        // The title views get fields only; the back arrow's click is set in the fragment's
        // initTitleBar.
        target.mTitleLeft = Utils.findRequiredViewAsType(source, R.id.iv_leftBt, "field 'mTitleLeft'", ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTitle'", TextView.class);
        target.mEtLoginName = Utils.findRequiredViewAsType(source, R.id.et_account_name, "field 'mEtLoginName'", EditTextWithDel.class);
        target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_account_pwd, "field 'mEtPwd'", EditTextWithDel.class);
        // A view that needs both a field and a click handler is looked up once, cast for the field
        // and kept for unbinding.
        view = Utils.findRequiredView(source, R.id.iv_account_show_pwd, "field 'mShowPwd' and method 'onClick'");
        target.mShowPwd = Utils.castView(view, R.id.iv_account_show_pwd, "field 'mShowPwd'", ImageView.class);
        viewShowPwd = view;
        // This debounced listener forwards the tap to the fragment's single onClick, which
        // dispatches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mEtConfirmPwd = Utils.findRequiredViewAsType(source, R.id.et_account_confirm_pwd, "field 'mEtConfirmPwd'", EditTextWithDel.class);
        view = Utils.findRequiredView(source, R.id.iv_account_show_confirm_pwd, "field 'mShowConfirmPwd' and method 'onClick'");
        target.mShowConfirmPwd = Utils.castView(view, R.id.iv_account_show_confirm_pwd, "field 'mShowConfirmPwd'", ImageView.class);
        viewShowConfirmPwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_account_submit, "field 'mSubmit' and method 'onClick'");
        target.mSubmit = Utils.castView(view, R.id.tv_account_submit, "field 'mSubmit'", RoundTextView.class);
        viewSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        SetLoginNameFragment target = this.target;
        // Guards against a second unbind after target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleLeft = null;
        target.mTitle = null;
        target.mEtLoginName = null;
        target.mEtPwd = null;
        target.mShowPwd = null;
        target.mEtConfirmPwd = null;
        target.mShowConfirmPwd = null;
        target.mSubmit = null;

        // Removing the listeners drops the anonymous classes, which captured target, so these
        // views no longer reference the fragment.
        viewShowPwd.setOnClickListener(null);
        viewShowPwd = null;
        viewShowConfirmPwd.setOnClickListener(null);
        viewShowConfirmPwd = null;
        viewSubmit.setOnClickListener(null);
        viewSubmit = null;
    }
}
