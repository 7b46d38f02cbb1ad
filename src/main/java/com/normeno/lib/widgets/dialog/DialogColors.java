/*
 * Color resource ids for dialog title, content and buttons; -1 keeps the layout's color.
 */
package com.normeno.lib.widgets.dialog;

/**
 *     描述：Dialog颜色
 */
public class DialogColors {
    public int titleColor = -1;
    public int contentColor = -1;
    public int buttonColor = -1;

}
