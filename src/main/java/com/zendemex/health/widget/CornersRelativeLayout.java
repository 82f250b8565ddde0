/*
 * Relative layout that clips its children to a rounded rectangle inset by its padding, with a
 * default radius of 8 dp that setRound can change.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixrorel.basic.utils.UIUtils;

public class CornersRelativeLayout extends RelativeLayout {
    public CornersRelativeLayout(Context context) {
        super(context);
    }

    /**
     * Initialised after the superclass constructor has run, so getContext is already available
     * here.
     */
    public float cornerRadius = UIUtils.dip2px(getContext(), 8.0F);

    public CornersRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornersRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // A radius of 0 or less skips clipping and draws the children normally.
        if (cornerRadius > 0) {
            Path path = new Path();
            // 按内边距裁剪出圆角区域

            RectF rectF = new RectF(
                    getPaddingLeft(),
                    getPaddingTop(),
                    getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom());
            path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);
            // Clipping before super.dispatchDraw affects only the children; the background is
            // drawn earlier and keeps square corners.
            canvas.clipPath(path, Region.Op.INTERSECT);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * 设置显示圆角大小
     *
     * @param number
     */
    public void setRound(float number) {
        cornerRadius = number;
        // Redraws the view so the new radius takes effect.
        invalidate();
    }

}
