/*
 * Links SettingFragment's annotated fields to its layout views through ButterKnife's Unbinder
 * contract and routes clicks on five views to its onClick. Each lookup fails with the quoted
 * description if the id is missing or the view has the wrong type. The exit text, the sound row
 * and the about row only need a click handler, so they get no field. They are kept here anyway so
 * unbind can remove their listeners. unbind nulls all eight fields and the five listeners; calling
 * it twice throws.
 */
package com.normeno.app.ykq.shop.diagnosis.ui.fragment.owner;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.normeno.app.ykq.shop.diagnosis.R;

public class SettingFragment_ViewBinding implements Unbinder {
    /**
     * unbind clears this, and the null serves as its already-unbound check.
     */
    private SettingFragment target;

    /**
     * Each of these holds a view with a click listener so unbind can detach it. The login name
     * entry is the text view, not the rl_setting_login_name row.
     */
    private View viewLoginName;
    private View viewModifyPwd;
    private View viewSound;
    private View viewAboutUs;
    private View viewExit;

    public SettingFragment_ViewBinding(final SettingFragment target, View source) {
        this.target = target;

        View view;
        // These views are needed only as fields; the back arrow's click is set in the fragment's
        // initTitleBar, not here.
        target.mTitleLeft = Utils.findRequiredViewAsType(source, R.id.iv_leftBt, "field 'mTitleLeft'", ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTitle'", TextView.class);
        target.mNotificationSound = Utils.findRequiredViewAsType(source, R.id.iv_setting_sound, "field 'mNotificationSound'", ImageView.class);
        target.mLoginNameView = Utils.findRequiredViewAsType(source, R.id.rl_setting_login_name, "field 'mLoginNameView'", RelativeLayout.class);
        target.mBindingPhoneView = Utils.findRequiredViewAsType(source, R.id.rl_setting_binding_phone, "field 'mBindingPhoneView'", RelativeLayout.class);
        // The password row is both a field, since its visibility is toggled, and a click target,
        // so it is looked up once and then cast.
        view = Utils.findRequiredView(source, R.id.rl_setting_modify_pwd, "field 'mModifyPwdView' and method 'onClick'");
        target.mModifyPwdView = Utils.castView(view, R.id.rl_setting_modify_pwd, "field 'mModifyPwdView'", RelativeLayout.class);
        viewModifyPwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Only the login name text gets a listener. The surrounding row has just a field, so taps
        // elsewhere on that row are not routed to onClick.
        view = Utils.findRequiredView(source, R.id.tv_setting_login_name, "field 'mLoginName' and method 'onClick'");
        target.mLoginName = Utils.castView(view, R.id.tv_setting_login_name, "field 'mLoginName'", TextView.class);
        viewLoginName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mBindingPhone = Utils.findRequiredViewAsType(source, R.id.tv_setting_binding_phone, "field 'mBindingPhone'", TextView.class);
        // The description names only the method, because no field is bound; it appears in the
        // error if the view is missing.
        view = Utils.findRequiredView(source, R.id.tv_setting_exit, "method 'onClick'");
        viewExit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_setting_sound, "method 'onClick'");
        viewSound = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Every listener forwards to the same onClick, which dispatches on the view id.
        view = Utils.findRequiredView(source, R.id.rl_owner_about_us, "method 'onClick'");
        viewAboutUs = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        SettingFragment target = this.target;
        // A second unbind fails here with a clear message instead of reaching the already-nulled
        // views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleLeft = null;
        target.mTitle = null;
        target.mNotificationSound = null;
        target.mLoginNameView = null;
        target.mBindingPhoneView = null;
        target.mModifyPwdView = null;
        target.mLoginName = null;
        target.mBindingPhone = null;

        // Removing the listeners drops the anonymous classes, which captured target, so these
        // views stop referencing the fragment.
        viewModifyPwd.setOnClickListener(null);
        viewModifyPwd = null;
        viewLoginName.setOnClickListener(null);
        viewLoginName = null;
        viewExit.setOnClickListener(null);
        viewExit = null;
        viewSound.setOnClickListener(null);
        viewSound = null;
        viewAboutUs.setOnClickListener(null);
        viewAboutUs = null;
    }
}
