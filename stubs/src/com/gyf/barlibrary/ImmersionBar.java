// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary:barlibrary), not served here: a no-op builder with the
// chained setters the app calls; init() and destroy() change nothing on the window.
package com.gyf.barlibrary;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class ImmersionBar {

    private ImmersionBar() {
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar();
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar();
    }

    public ImmersionBar statusBarColor(int statusBarColorRes) {
        return this;
    }

    public ImmersionBar statusBarColor(String statusBarColor) {
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable, int keyboardMode) {
        return this;
    }

    public void init() {
    }

    public void destroy() {
    }
}
