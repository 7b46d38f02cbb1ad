/*
 * Draws a thin bar along the top edge whose length follows a percentage. setProgress stores the
 * value and invalidates, so the next onDraw fills a rectangle from the left edge, one stroke width
 * tall, in the primary color.
 */
package com.normeno.app.ykq.shop.diagnosis.widget.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.normeno.app.ykq.shop.diagnosis.R;
import com.normeno.lib.utils.DensityUtils;

public class WebViewProgressBar extends View {
    private static final int[] EMPTY_STATE_SET = new int[0];
    /**
     * 宽度值
     */
    private int progress = 1;
    /**
     * The constructor replaces the initial 3 with 1dp converted to pixels, and that value sets
     * both the paint stroke and the bar height.
     */
    private int strokeWidth = 3;

    public WebViewProgressBar(Context context) {
        this(context, null);
    }

    public WebViewProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = DensityUtils.dp2px(1.0F);
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setColor(context.getResources().getColor(R.color.colorPrimary));
    }

    /**
     * 设置进度（0-100）
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    private Paint paint;//画笔


    @Override
    protected void onDraw(Canvas canvas) {
        // Integer math multiplies before dividing, so a 720px-wide view at progress 45 draws 720 *
        // 45 / 100 = 324px, and progress 100 spans the full width.
        canvas.drawRect(0, 0, getWidth() * progress / 100, strokeWidth, paint);
    }


}
