/*
 * A row view inflated from a fixed layout with a left icon, a title, a subtitle, a right icon and
 * an optional bottom divider, all set from styled attributes. The constructor reads the
 * attributes, inflates the layout into itself, finds the four child views and applies icons,
 * texts, sizes, colors and the divider to them. After construction, setSubTitle is the only public
 * way to change the row.
 */
package com.normeno.app.ykq.shop.diagnosis.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.normeno.app.ykq.shop.diagnosis.R;

public class SimpleHybirdRowView extends FrameLayout {

  private ImageView leftIconView;
  private ImageView rightIconView;
  private TextView titleView;
  private TextView subTitleView;

  public SimpleHybirdRowView(Context context) {
    this(context, null);
  }

  public SimpleHybirdRowView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SimpleHybirdRowView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Attributes are read by index into the styleable array: 2 and 3 are the icons, 4 and 7 the
    // texts, 6 and 9 the sizes, 5 and 8 the colors, 1 the divider color and 0 whether to show the
    // divider.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleHybirdRowView);
    Drawable leftIcon = typedArray.getDrawable(2);
    Drawable rightIcon = typedArray.getDrawable(3);
    String simpleSubTitle = typedArray.getString(4);
    String simpleTitle = typedArray.getString(7);
    // getDimension returns pixels, so both the attribute value and the 15dp default are pixel
    // sizes, which is why they are applied with the pixel unit below.
    float subTitleSize = typedArray.getDimension(6, dpToPx(getContext(), 15));
    float titleSize = typedArray.getDimension(9, dpToPx(getContext(), 15));
    int titleColor = typedArray.getColor(8, Color.parseColor("#333333"));
    int subTitleColor = typedArray.getColor(5, Color.parseColor("#999999"));
    int dividerColor = typedArray.getColor(1,
            Color.parseColor("#E1E1E1"));
    boolean showDivider = typedArray.getBoolean(0, false);
    typedArray.recycle();
    LayoutInflater mInflater = LayoutInflater.from(context);
    // Inflated with this view as parent, so the layout's views become children of this frame and
    // can be found by id right away.
    mInflater.inflate(R.layout.item_simple_hybird_row, this);
    leftIconView = this.findViewById(R.id.iv_simple_left_icon);
    rightIconView = this.findViewById(R.id.iv_simple_row_right_icon);
    titleView = this.findViewById(R.id.iv_simple_title);
    subTitleView = this.findViewById(R.id.iv_simple_subtitle);
    // A missing icon hides its ImageView instead of leaving an empty gap.
    setIcon(leftIcon, leftIconView);
    setIcon(rightIcon, rightIconView);
    // With no attribute text, the title and subtitle keep whatever text the inflated layout gives
    // them.
    if (simpleTitle != null) {
      titleView.setText(simpleTitle);
    }

    if (simpleSubTitle != null) {
      subTitleView.setText(simpleSubTitle);
    }
    // Sizes and colors are always applied, using the defaults when the attributes are absent.
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
    subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleSize);
    titleView.setTextColor(titleColor);
    subTitleView.setTextColor(subTitleColor);
    // The divider is added after the inflated content, so it sits last among the children and
    // draws over the row's bottom edge.
    if (showDivider) {
      View divider = new View(getContext());
      // The height is 0.5dp rounded: at density 2.0 that is (int)(1.0 + 0.5) = 1 pixel.
      LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(getContext(), 0.5F));
      params.gravity = Gravity.BOTTOM;
      divider.setLayoutParams(params);
      divider.setBackgroundColor(dividerColor);
      addView(divider);
    }
  }

  /**
   * Null and empty input both become an empty string, clearing the subtitle.
   */
  public void setSubTitle(String content) {
    content = TextUtils.isEmpty(content) ? "" : content;
    subTitleView.setText(content);
  }

  /**
   * Visibility follows the drawable: null gives GONE and leaves the image untouched, otherwise the
   * image is set and shown.
   */
  private void setIcon(Drawable res, ImageView imageView) {
    if (res != null) {
      imageView.setImageDrawable(res);
    }
    imageView.setVisibility(res != null ? View.VISIBLE : View.GONE);
  }


  /**
   * Adds 0.5 before truncating to round to the nearest pixel; for example, 15dp at density 1.5
   * gives (int)(22.5 + 0.5) = 23.
   */
  int dpToPx(Context context, float dp) {
    return ( int ) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
  }

}
