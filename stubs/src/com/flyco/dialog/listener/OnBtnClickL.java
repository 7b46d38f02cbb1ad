/*
 * Stand-in for FlycoDialog_Lib 1.3.x (com.flyco.dialog; not served here): a dialog button's click listener.
 */
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
