/*
 * Reveals the title bar that the activity's layout already contains and makes its back view finish
 * the activity. The bar must exist in the current content view before build, because the
 * constructor uses it right away. The Builder only collects an optional title and sets it once the
 * bar has been found.
 */
package com.normeno.lib.widgets.titlebar;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.normeno.lib.R;

/**
 * 描述：BaseCompatActivity布局(base_activity)中的标题栏，默认隐藏，build后显示，返回键结束页面
 */
public class TitleBar {

    public TextView titleView;
    public View backView;

    private TitleBar(final Activity activity) {
        View bar = activity.findViewById(R.id.base_title_bar);
        bar.setVisibility(View.VISIBLE);
        titleView = bar.findViewById(R.id.tv_toolbar_title);
        backView = bar.findViewById(R.id.iv_leftBt);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public static class Builder {
        private final Activity activity;
        private CharSequence title;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public TitleBar build() {
            TitleBar titleBar = new TitleBar(activity);
            // Without a title, the bar keeps the text its layout defines.
            if (title != null) {
                titleBar.titleView.setText(title);
            }
            return titleBar;
        }
    }
}
