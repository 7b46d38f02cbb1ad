/*
 * Variant of BaseCompatActivity that turns off the ImmersionBar status bar setup, so immersionBar
 * stays null.
 */
package com.normeno.lib.base.activity;

public abstract class BaseThemeActivity extends BaseCompatActivity {

    @Override
    protected boolean isImmersionEnabled() {
        return false;
    }
}
