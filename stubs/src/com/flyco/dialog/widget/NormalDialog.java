/*
 * Stand-in for FlycoDialog_Lib 1.3.x's NormalDialog (com.flyco.dialog.widget; not served here), on a plain AlertDialog:
 * title, content and one to three buttons with their texts, colours and listeners. As in the library, the listeners
 * are taken in button order (left, right, middle) and may be set after show; a button without a listener dismisses.
 */
package com.flyco.dialog.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;

import com.flyco.dialog.listener.OnBtnClickL;

public class NormalDialog extends AlertDialog {
    /** AlertDialog's buttons for left, right and middle. */
    private static final int[] WHICH = {BUTTON_NEGATIVE, BUTTON_POSITIVE, BUTTON_NEUTRAL};

    private String title = "";
    private boolean titleShow = true;
    private String content = "";
    private float cornerRadius;
    private int btnNum = 2;
    private String[] btnTexts = {"取消", "确定", "继续"};
    private int[] btnTextColors;
    private OnBtnClickL[] listeners = new OnBtnClickL[3];

    public NormalDialog(Context context) {
        super(context);
    }

    public NormalDialog title(String title) {
        this.title = title;
        return this;
    }

    public NormalDialog isTitleShow(boolean isTitleShow) {
        this.titleShow = isTitleShow;
        return this;
    }

    public NormalDialog content(String content) {
        this.content = content;
        return this;
    }

    /** Kept for the caller; the AlertDialog's own background draws the corners. */
    public NormalDialog cornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public NormalDialog dimEnabled(boolean isDimEnabled) {
        if (getWindow() != null) {
            if (isDimEnabled) getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return this;
    }

    public NormalDialog btnNum(int btnNum) {
        if (btnNum < 1 || btnNum > 3) throw new IllegalStateException("btnNum is [1,3]");
        this.btnNum = btnNum;
        return this;
    }

    public NormalDialog btnText(String... btnTexts) {
        if (btnTexts.length < 1 || btnTexts.length > 3) throw new IllegalStateException("btnTexts length is [1,3]");
        this.btnTexts = btnTexts;
        return this;
    }

    public NormalDialog btnTextColor(int... btnTextColors) {
        if (btnTextColors.length < 1 || btnTextColors.length > 3) throw new IllegalStateException("btnTextColors length is [1,3]");
        this.btnTextColors = btnTextColors;
        applyColors();
        return this;
    }

    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        if (onBtnClickLs.length < 1 || onBtnClickLs.length > 3) throw new IllegalStateException("onBtnClickLs length is [1,3]");
        listeners = new OnBtnClickL[3];
        System.arraycopy(onBtnClickLs, 0, listeners, 0, onBtnClickLs.length);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle(titleShow ? title : null);
        setMessage(content);
        for (int i = 0; i < btnNum; i++) {
            final int index = i;
            // one button: the library's middle button, here the right (positive) one, answered by the first listener
            int which = btnNum == 1 ? BUTTON_POSITIVE : WHICH[i];
            // AlertDialog closes itself after any of its buttons is tapped, so here the dialog
            // closes even when a listener is set. In the library, a button with a listener leaves
            // the dialog open until the listener dismisses it.
            setButton(which, i < btnTexts.length ? btnTexts[i] : "", new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int w) {
                    if (listeners[index] != null) listeners[index].onBtnClick();
                    else dismiss();
                }
            });
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        super.show();
        applyColors();
    }

    private void applyColors() {
        if (btnTextColors == null || !isShowing()) return;
        for (int i = 0; i < btnNum && i < btnTextColors.length; i++) {
            Button button = getButton(btnNum == 1 ? BUTTON_POSITIVE : WHICH[i]);
            if (button != null) button.setTextColor(btnTextColors[i]);
        }
    }
}
