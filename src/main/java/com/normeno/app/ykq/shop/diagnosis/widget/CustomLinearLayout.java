/*
 * Lets its content extend under the top of the window while keeping padding for the bottom inset
 * only. Both inset paths, the older fitSystemWindows and the newer onApplyWindowInsets, remove the
 * left, top and right parts before the default handling applies them.
 */
package com.normeno.app.ykq.shop.diagnosis.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

/**
 * 当前layout延伸至顶部状态栏下方
 * 只保留底部导航栏的间距
 */

public class CustomLinearLayout extends LinearLayout {

  public CustomLinearLayout(Context context) {
    super(context);
  }

  public CustomLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }


  /**
   * The Rect is changed in place, so the superclass receives only the bottom inset to pad by.
   */
  @Override
  protected boolean fitSystemWindows(Rect insets) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      insets.left = 0;
      insets.top = 0;
      insets.right = 0;
    }
    return super.fitSystemWindows(insets);
  }

  /**
   * Rebuilds the insets with zero left, top and right, keeping only the system window bottom inset
   * for the superclass to consume.
   */
  @Override
  public WindowInsets onApplyWindowInsets(WindowInsets insets) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom()));
    } else {
      return insets;
    }
  }
}
