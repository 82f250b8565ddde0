/*
 * Draws a header above each run of items that share a role label from a HobbyMemberAdapter.
 * getItemOffsets and onDraw both ask isGroupHead whether a child starts a group. getItemOffsets
 * then reserves headerHeight pixels above that child, and onDraw paints a thin divider and the
 * label into the gap. The paints copy text size and colors from Config2 in the constructor, so
 * later changes to those Config2 values are not seen. headerHeight and textMarginLeft are read
 * again on every pass.
 */
package com.zendemex.health.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.utils.UIUtils;
import com.zendemex.health.adapter.HobbyMemberAdapter;

/*
 * 按成员角色分组，在每组第一项上方绘制分割线和标题
 * */
public class HobbyMemberTitleDecoration extends RecyclerView.ItemDecoration {

    public Paint dividerPaint;
    public Config2 config;

    public Paint backgroundPaint;
    public TextPaint textPaint;

    public HobbyMemberTitleDecoration(Config2 config) {
        this.config = config;
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(this.config.textSize);
        textPaint.setColor(this.config.textColor);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(this.config.backgroundColor);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(Color.parseColor("#1A334054"));
    }

    /**
     * The divider is 0.5dp tall, converted to px, and spans the parent's padded width, with its
     * bottom at the view top minus its bottom margin. The label baseline is centered on the middle
     * of the headerHeight band above that edge. headerHeight / 2 is integer division, so an odd
     * height rounds down.
     */
    private void drawTitle(Canvas c, RecyclerView parent, View view, String title) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();

        c.drawRect(parent.getPaddingLeft(), view.getTop() - layoutParams.bottomMargin - UIUtils.dip2px(view.getContext(), 0.5f), parent.getWidth() - parent.getPaddingRight(), view.getTop() - layoutParams.bottomMargin, dividerPaint);

        c.drawText(title, parent.getPaddingLeft() + view.getPaddingLeft() + config.textMarginLeft, centerTextVertically(view.getTop() - layoutParams.bottomMargin - config.headerHeight / 2, textPaint), textPaint);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        // Only group heads get a top inset; every other item keeps the default zero offsets.
        if (isGroupHead(view, parent)) {
            outRect.set(0, config.headerHeight, 0, 0);
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        if (parent.getAdapter() == null || !(parent.getAdapter() instanceof HobbyMemberAdapter)) {
            return;
        }
        HobbyMemberAdapter adapter = (HobbyMemberAdapter) parent.getAdapter();
        if (adapter.getItems() == null || adapter.getItems().isEmpty()) {
            return;
        }
        // Only attached children are visited, so a group whose first item has scrolled off screen
        // shows no header.
        for (int i = 0; i < parent.getChildCount(); i++) {

            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            if (isGroupHead(view, parent)) {
                drawTitle(canvas, parent, view, adapter.getRoleLabel(position));
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    /**
     * Once the list is non-empty, position 0 is always a head. Any other position is a head only
     * if its label is non-empty and differs from the label at position - 1, so an empty label
     * never starts a group.
     */
    private boolean isGroupHead(@NonNull View view, @NonNull RecyclerView parent) {
        if (parent.getAdapter() == null || !(parent.getAdapter() instanceof HobbyMemberAdapter)) {
            return false;
        }
        HobbyMemberAdapter adapter = (HobbyMemberAdapter) parent.getAdapter();
        if (adapter.getItems() == null || adapter.getItems().isEmpty()) {
            return false;
        }
        boolean isTitle = false;
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            return true;
        }

        // A child being removed can report NO_POSITION (-1). get(-1) then throws, the exception is
        // swallowed, and the method returns false, as it does for any exception from the adapter.
        try {
            if (adapter.getItems().get(position) == null) {
                return false;
            }

            if (TextUtils.isEmpty(adapter.getRoleLabel(position))) {
                return false;
            }

            if (!adapter.getRoleLabel(position).equals(adapter.getRoleLabel(position - 1))) {
                isTitle = true;
            }
        } catch (Exception ignore) {
        }


        return isTitle;
    }

    /**
     * Returns a baseline that centers the font's full top-to-bottom box on height. With top = -30
     * and bottom = 8 the box is 38 tall, so the baseline is height + 19 - 8 = height + 11.
     */
    public static float centerTextVertically(float height, TextPaint textPaint) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        return height + (bottom - top) / 2f - bottom;
    }

    /**
     * All sizes are stored in pixels. The size setters take dp or sp and convert them, while the
     * color setters keep raw color ints. Every setter returns this so calls can be chained.
     */
    public static class Config2 {

        public Context context;
        public int headerHeight;//头部高度
        public int textMarginLeft;
        public int textSize;
        public int textColor;
        public int backgroundColor;

        public Config2(Context context) {
            this.context = context;
            headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
            textMarginLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
            this.textColor = Color.parseColor("#80000000");
            this.backgroundColor = Color.parseColor("#F8F8F8");
        }

        public Config2 setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Config2 setHeaderHeight(int headerHeight) {
            this.headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, headerHeight, context.getResources().getDisplayMetrics());
            return this;
        }

        public Config2 setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Config2 setTextMarginLeft(int textMarginLeft) {
            this.textMarginLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textMarginLeft, context.getResources().getDisplayMetrics());
            return this;
        }

        public Config2 setTextSize(int textSize) {
            this.textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics());
            return this;
        }
    }
}
