/*
 * An edit text that shows a clear icon at its right end while it holds text and empties itself
 * when that area is tapped. init registers a text watcher that forwards onTextChanged to an
 * optional external listener and refreshes the icon after each change; onTouchEvent checks a
 * release against the right edge of the view and clears the text. removeClearIcon turns both the
 * icon and the tap-to-clear behaviour off.
 */
package com.normeno.app.ykq.shop.diagnosis.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.normeno.app.ykq.shop.diagnosis.R;

public class EditTextWithDel extends AppCompatEditText {

    private Drawable clearDrawable;         // 一键删除的按钮图标
    private Context context;
    /**
     * Optional; only onTextChanged is forwarded to it, and a null value simply skips forwarding.
     */
    private TextChangedListener watcher;

    public EditTextWithDel(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        //获取EditText的删除图标
        clearDrawable = context.getResources().getDrawable(R.drawable.icon_clear_empty);
        // afterTextChanged refreshes the icon, so it appears on the first character and disappears
        // once the text is emptied, including by the clear tap.
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (watcher != null) {
                    watcher.onTextChanged(s, start, before, count);
                }
            }

            // Runs after every edit, including setText("") from onTouchEvent.
            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });

        updateClearIcon();
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setWatcher(TextChangedListener watcher) {
        this.watcher = watcher;
    }

    /**
     * 根据内容是否为空显示或隐藏清除图标
     */
    private void updateClearIcon() {
        if (this.length() < 1) {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);
        }

    }
    /**
     * 去掉清除图标
     */
    public void removeClearIcon() {
        // With the drawable null, later updates from updateClearIcon set no icon, and onTouchEvent
        // no longer clears on a tap.
        clearDrawable = null;
        this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }
    public interface TextChangedListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    /**
     * 判断触摸事件是否处于删除范围中，是则清空文本
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release of a touch is checked, and only while a clear icon drawable exists.
        if (clearDrawable != null && event.getAction() == MotionEvent.ACTION_UP) {
            int eventX = (int) event.getRawX();
            int eventY = (int) event.getRawY();

            int[] location = new int[2];
            getLocationOnScreen(location);
            int right = location[0] + getWidth();
            int bottom = location[1] + getHeight();
            // The clear area is the rightmost 50 pixels of the view, compared in screen
            // coordinates: a view at x = 100 with width 400 gives left 450 and right 500, so a
            // release at raw x 470 inside the view's height clears the text; the bounds are
            // exclusive.
            int left = right - 50;
            if (eventX > left && eventX < right && eventY > location[1] && eventY < bottom) {
                setText("");
            }
        }
        // The event still reaches the normal handling after a clear, so focus and cursor behaviour
        // continue as usual.
        return super.onTouchEvent(event);
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
