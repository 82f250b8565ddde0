/*
 * Groups the rows of a RecyclerView backed by a HobbyMemberAdapter under role labels. A row starts
 * a group when it is the first row, or when its role label is non-empty and differs from the
 * previous row's label. getItemOffsets reserves style.height pixels above each such row, and
 * onDraw draws a hairline divider and the label text in that gap. Nothing is offset or drawn for
 * any other adapter type or for an empty item list.
 */
package com.zendemex.health.widget;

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

public class LetterTitleDecoration extends RecyclerView.ItemDecoration {

    public TextPaint textPaint;
    public Paint headerPaint;
    public Paint dividerPaint;
    public DecorationStyle style;

    /**
     * The text paint captures textSize and textColor here, so DecorationStyle setters for those
     * must run before this constructor. height and paddingStart are read from style on each layout
     * and draw.
     */
    public LetterTitleDecoration(DecorationStyle decorationStyle) {
        this.style = decorationStyle;

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(style.textSize);
        textPaint.setColor(style.textColor);

        headerPaint = new Paint();
        headerPaint.setAntiAlias(true);
        headerPaint.setColor(style.backgroundColor);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(Color.parseColor("#1A334054"));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (isGroupHeader(view, parent)) {
            // Only the top edge is offset; all other rows get the default offsets.
            outRect.set(0, style.height, 0, 0);
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (parent.getAdapter() == null || !(parent.getAdapter() instanceof HobbyMemberAdapter)) {
            return;
        }
        HobbyMemberAdapter adapter = (HobbyMemberAdapter) parent.getAdapter();
        if (adapter.getItems() == null || adapter.getItems().isEmpty()) {
            return;
        }

        // Only attached children are visited, so labels are drawn only for group headers that are
        // currently laid out.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int adapterPosition = parent.getChildAdapterPosition(child);
            if (isGroupHeader(child, parent)) {
                String groupTag = adapter.getRoleLabel(adapterPosition);
                drawGroupTitle(c, parent, child, groupTag);
            }
        }
    }

    private void drawGroupTitle(Canvas canvas, RecyclerView parent, View child, String tag) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        // The divider is 0.5 dp tall and ends at the child's top minus its bottom margin, spanning
        // the parent's width inside its padding.
        canvas.drawRect(
                parent.getPaddingLeft(),
                child.getTop() - layoutParams.bottomMargin - UIUtils.dip2px(child.getContext(), 0.5f),
                parent.getWidth() - parent.getPaddingRight(),
                child.getTop() - layoutParams.bottomMargin,
                dividerPaint
        );
        // When bottomMargin is 0, baseY is the middle of the reserved gap; style.height / 2 is
        // integer division, so a height of 120 gives 60.
        float baseY = child.getTop() - layoutParams.bottomMargin - (style.height / 2);
        canvas.drawText(tag,
                parent.getPaddingLeft() + child.getPaddingLeft() + style.paddingStart,
                getTextBaseline(baseY, textPaint), textPaint);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    private boolean isGroupHeader(View itemView, RecyclerView parent) {
        if (
                parent.getAdapter() == null ||
                        !(parent.getAdapter() instanceof HobbyMemberAdapter)

        ) {
            return false;
        }

        HobbyMemberAdapter adapter = (HobbyMemberAdapter) parent.getAdapter();

        if (adapter.getItems() == null || adapter.getItems().isEmpty()) {
            return false;
        }

        int adapterPosition = parent.getChildAdapterPosition(itemView);

        // The first row always heads a group, even when its label is empty.
        if (adapterPosition == 0) {
            return true;
        }

        // Any exception from these lookups, such as one from an out-of-range position, makes the
        // row a non-header instead of propagating.
        try {
            if (adapter.getItems().get(adapterPosition) != null &&
                    !TextUtils.isEmpty(adapter.getRoleLabel(adapterPosition))
            ) {
                // A row heads a group only when its label differs from the previous row's, so
                // consecutive equal labels share one header.
                if (!adapter.getRoleLabel(adapterPosition)
                        .equals(adapter.getRoleLabel(adapterPosition - 1))) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * Defaults are 40 dp height, 12 dp start padding and 14 sp text. The size setters take dp or
     * sp values and convert them to pixels with this context, while the colour setters store
     * values as given. Each setter returns this for chaining.
     */
    public static class DecorationStyle {
        public Context context;

        public int textSize;
        public int textColor;
        public int height;
        public int paddingStart;

        public int backgroundColor;

        public DecorationStyle(Context context) {
            this.context = context;
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
            int paddingStart = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
            int textColor = Color.parseColor("#80000000");
            int backgroundColor = Color.parseColor("#F8F8F8");
            this.height = height;
            this.paddingStart = paddingStart;
            this.textSize = textSize;
            this.textColor = textColor;
            this.backgroundColor = backgroundColor;
        }

        public DecorationStyle setTextSize(int textSize) {
            this.textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics());
            return this;
        }

        public DecorationStyle setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public DecorationStyle setHeight(int height) {
            this.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, context.getResources().getDisplayMetrics());
            return this;
        }

        public DecorationStyle setPaddingStart(int paddingStart) {
            this.paddingStart = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingStart, context.getResources().getDisplayMetrics());
            return this;
        }

        public DecorationStyle setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }
    }

    /**
     * Returns the baseline that centres the font's top-to-bottom box on centerY. Example: top -20,
     * bottom 6 and centerY 100 give 100 + 13 - 6 = 107, so the box spans 87 to 113 around 100.
     */
    public static float getTextBaseline(float centerY, TextPaint textPaint) {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        return centerY + (textHeight / 2) - fontMetrics.bottom;
    }
}
