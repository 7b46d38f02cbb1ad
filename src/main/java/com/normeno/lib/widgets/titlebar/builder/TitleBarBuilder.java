/*
 * Narrows TitleBar.Builder's setTitle so it returns TitleBarBuilder, letting chained calls keep
 * this subclass type.
 */
package com.normeno.lib.widgets.titlebar.builder;

import android.app.Activity;

import com.normeno.lib.widgets.titlebar.TitleBar;

/**
 * 描述：标题栏构建，设置标题后显示BaseCompatActivity的标题栏
 */
public class TitleBarBuilder extends TitleBar.Builder {

    public TitleBarBuilder(Activity activity) {
        super(activity);
    }

    @Override
    public TitleBarBuilder setTitle(CharSequence title) {
        super.setTitle(title);
        return this;
    }
}
