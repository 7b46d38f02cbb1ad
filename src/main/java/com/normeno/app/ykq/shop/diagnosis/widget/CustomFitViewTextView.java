/*
 * Shrinks its own text size so that a single line of text fits the width given to it in
 * measurement, never going below a minimum size. onMeasure records that width in maxWidth, and
 * onDraw compares the measured text width against it, lowering the size when the text is too wide.
 */
package com.normeno.app.ykq.shop.diagnosis.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.normeno.app.ykq.shop.diagnosis.R;

/**
 * 自定义适应view宽度的TextView
 * 如果文本的宽度超出View的最大宽度，会对文字进行缩放
 */
public class CustomFitViewTextView extends AppCompatTextView {

    private int maxWidth;
    /**
     * In pixels, because getDimension returns pixels; 10 is used as-is when the attribute is not
     * set.
     */
    private float minTextSize = 10;

    public CustomFitViewTextView(Context context) {
        this(context, null);
    }

    public CustomFitViewTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFitViewTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomFitViewTextView);
        // Index 0 of the styleable array is read as the minimum size, falling back to the default
        // above.
        minTextSize = ta.getDimension(0, minTextSize);
        ta.recycle();
    }

    /**
     * The size only ever decreases here; nothing in this class enlarges it again when the text
     * later gets shorter.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        TextPaint paint = this.getPaint();
        String str = this.getText().toString().trim();
        float textSize = this.getTextSize();
        float textLength = paint.measureText(str);
        // Leading and trailing spaces were trimmed before measuring, so they do not count against
        // the width.
        if (textLength > maxWidth) {
            // Text width scales with size, so width divided by width-per-pixel-of-size gives the
            // fitting size; for example, a 30px size measuring 300px in a 200px view gives 200 /
            // (300 / 30) = 20px.
            float fittedSize = maxWidth / (textLength / textSize);
            if (fittedSize < minTextSize) {
                fittedSize = minTextSize;
            }
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, fittedSize);
        }
    }

    /**
     * The size from the width spec is taken as the limit, so it is recorded after each measure
     * pass and read by the next draw.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        maxWidth = MeasureSpec.getSize(widthMeasureSpec);
    }
}
