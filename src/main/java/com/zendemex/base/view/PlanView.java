/*
 * Draws a horizontal row of small dots across its measured width at half its height. The colour is
 * read from the background_color attribute. Paints are set up once at construction, and drawDots
 * runs on every onDraw.
 */
package com.zendemex.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zendemex.base.R;

/**
 * 由圆点组成的虚线
 */
public class PlanView extends View {

    /**
     * 背景颜色
     */
    public int backgroundColor = Color.parseColor("#b582ff");
    public Paint dotPaint;
    public Paint whitePaint;

    public PlanView(Context context) {
        super(context);
        initPaints(context, null);
    }

    public PlanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs);
    }

    public PlanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context, attrs);
    }

    /**
     * 初始化变量
     */
    private void initPaints(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlanAttr);
        // When the attribute is absent, including the null attrs from the one-argument
        // constructor, the colour falls back to 0xffB582FF.
        backgroundColor = typedArray.getColor(R.styleable.PlanAttr_background_color, 0xffB582FF);
        typedArray.recycle();
        dotPaint = new Paint();
        dotPaint.setColor(backgroundColor);
        dotPaint.setStrokeWidth(10);
        dotPaint.setStrokeJoin(Paint.Join.ROUND);
        dotPaint.setAntiAlias(true);
        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStrokeWidth(10);
        whitePaint.setStrokeJoin(Paint.Join.ROUND);
        whitePaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDots(canvas, getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * 画点
     */
    private void drawDots(Canvas canvas, int width, int height) {
        int space = 8;
        int left = 0;
        int i = width;
        // Dots of radius 2 every 8 px from x = 0: width 20 runs the loop for i = 20, 12, 4,
        // drawing at x = 0, 8 and 16.
        for (; i > 0; i -= space) {
            // height / 2 is integer division, so height 9 centres the dots at y = 4.
            canvas.drawCircle(left, height / 2, 2, dotPaint);
            left += space;
        }
        canvas.drawCircle(i, height / 2, 2, dotPaint);
    }
}
