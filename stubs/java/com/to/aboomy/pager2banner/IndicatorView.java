// Stand-in for pager2banner (not served): a row of dots, the selected one larger and in its own colour.
package com.to.aboomy.pager2banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

public class IndicatorView extends View implements Indicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF dot = new RectF();
    private final float density;
    private int count;
    private int selected;
    private float radius;
    private float ratio = 1f;
    private float selectedRadius;
    private float selectedRatio = 1f;
    private float spacing;
    private int style;
    private int color = 0x88ffffff;
    private int selectedColor = 0xffffffff;
    private RelativeLayout.LayoutParams params;

    public IndicatorView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        selectedRadius = radius;
        spacing = radius;
    }

    public IndicatorView setIndicatorRadius(float dp) {
        radius = dp * density;
        return this;
    }

    public IndicatorView setIndicatorRatio(float ratio) {
        this.ratio = ratio;
        return this;
    }

    public IndicatorView setIndicatorSelectedRadius(float dp) {
        selectedRadius = dp * density;
        return this;
    }

    public IndicatorView setIndicatorSelectedRatio(float ratio) {
        selectedRatio = ratio;
        return this;
    }

    public IndicatorView setIndicatorSpacing(float dp) {
        spacing = dp * density;
        return this;
    }

    /** 0 = round dots; any other style draws the same dots (the ratio gives their length). */
    public IndicatorView setIndicatorStyle(int style) {
        this.style = style;
        return this;
    }

    public IndicatorView setIndicatorColor(int color) {
        this.color = color;
        return this;
    }

    public IndicatorView setIndicatorSelectorColor(int color) {
        selectedColor = color;
        return this;
    }

    public IndicatorView setParams(RelativeLayout.LayoutParams params) {
        this.params = params;
        return this;
    }

    @Override
    public void initIndicatorCount(int pagerCount) {
        count = pagerCount;
        selected = 0;
        setVisibility(pagerCount > 1 ? VISIBLE : GONE);
        requestLayout();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public RelativeLayout.LayoutParams getParams() {
        return params;
    }

    /**
     * Scroll progress is dropped in this stub, so the selected dot jumps only when a page is
     * selected, whereas pager2banner's IndicatorView redraws with the offset and moves the
     * selection along with the swipe.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selected = count == 0 ? 0 : position % count;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private float width(boolean isSelected) {
        return isSelected ? 2 * selectedRadius * selectedRatio : 2 * radius * ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = count == 0 ? 0 : width(true) + (count - 1) * (width(false) + spacing);
        float height = 2 * Math.max(radius, selectedRadius);
        setMeasuredDimension((int) Math.ceil(width) + getPaddingLeft() + getPaddingRight(),
                (int) Math.ceil(height) + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getPaddingLeft();
        float centre = getPaddingTop() + Math.max(radius, selectedRadius);
        for (int i = 0; i < count; i++) {
            boolean isSelected = i == selected;
            float r = isSelected ? selectedRadius : radius;
            float w = width(isSelected);
            dot.set(x, centre - r, x + w, centre + r);
            paint.setColor(isSelected ? selectedColor : color);
            canvas.drawRoundRect(dot, r, r, paint);
            x += w + spacing;
        }
    }
}
