/*
 * Draws its background as a GradientDrawable built from four values read from XML: fill color,
 * stroke color, stroke width and corner radius. Each setter stores its value and builds a new
 * drawable. A color change therefore keeps the corners and the stroke instead of replacing the
 * shape with a flat color.
 */
package com.normeno.lib.widgets.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.normeno.lib.R;

/**
 * 描述：圆角背景(可带描边)的TextView
 */
public class RoundTextView extends AppCompatTextView {

    private int backgroundColor;
    private int strokeColor;
    private int strokeWidth;
    private float cornerRadius;

    public RoundTextView(Context context) {
        // With no AttributeSet, every styled value takes its default.
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView);
        // Any attribute not set defaults to 0, which means a transparent fill, a transparent
        // stroke and square corners.
        backgroundColor = ta.getColor(R.styleable.RoundTextView_rv_backgroundColor, 0);
        strokeColor = ta.getColor(R.styleable.RoundTextView_rv_strokeColor, 0);
        strokeWidth = ta.getDimensionPixelSize(R.styleable.RoundTextView_rv_strokeWidth, 0);
        cornerRadius = ta.getDimension(R.styleable.RoundTextView_rv_cornerRadius, 0);
        // The array is recycled only after all four values have been copied into fields, which is
        // all applyBackground reads.
        ta.recycle();
        applyBackground();
    }

    /**
     * 修改圆角背景的颜色(保留圆角和描边)
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        applyBackground();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        applyBackground();
    }

    private void applyBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(cornerRadius);
        drawable.setStroke(strokeWidth, strokeColor);
        setBackground(drawable);
    }
}
