/*
 * A radio button that, unless centered mode is on, shifts its drawing so that a left compound
 * drawable and its text sit as one block in the middle of the view.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class DrawableRadioButton extends AppCompatRadioButton {
    private boolean centered;

    public DrawableRadioButton(Context context) {
        super(context);
        centered = false;
    }

    public DrawableRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        centered = false;
    }

    public DrawableRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        centered = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When centered is true the stock drawing is used as it is; setCentTxt switches this and
        // redraws.
        if (centered) {
            super.onDraw(canvas);
            return;
        }

        Drawable drawableLeft = getCompoundDrawables()[0];
        if (drawableLeft != null) {
            float textWidth = getPaint().measureText(getText().toString().trim());
            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth = drawableLeft.getIntrinsicWidth();
            // For a 300 px view with a 40 px icon, 10 px padding and 90 px of trimmed text, the
            // block is 140 px wide, so the canvas shifts by (300 - 140) / 2 = 80 px.
            int bodyWidth = drawableWidth + drawablePadding + (int) textWidth;
            canvas.save();
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
            super.onDraw(canvas);
            // Restoring removes the shift so that later drawing on this canvas is not offset.
            canvas.restore();
            return;
        }
        super.onDraw(canvas);
    }

    public void setCentTxt(boolean isCents) {
        centered = isCents;
        invalidate();
    }
}
