/*
 * Item decoration for grid and staggered-grid RecyclerViews that reserves gaps between items and
 * paints them in one color. A Builder gathers the color, spacings and edge choice and passes them
 * to the constructor, which wraps the color in a ColorDrawable. getItemOffsets splits the column
 * gap so that every item in a row gives up the same width, and drops the bottom gap of the last
 * row unless includeEdge is set. onDrawOver then fills a strip below each child and a strip to the
 * right of children outside the last column.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridGraySpaceDecoration extends RecyclerView.ItemDecoration {


    /**
     * One drawable is reused for every strip, with its bounds reset before each draw.
     */
    private Drawable divider;
    private boolean includeEdge;
    private int horizontalSpacing;
    private int verticalSpacing;

    public static class Builder {
        private Resources resources;
        private Context context;
        /*分隔线颜色*/
        private int color;
        /*分隔线尺寸*/
        private int horizontalSpacing;
        /*分隔线尺寸*/
        private int verticalSpacing;
        private boolean includeEdge;

        public Builder(Context context) {
            this.context = context;
            resources = context.getResources();
            // Defaults: edge gaps included, no spacing, white color.
            includeEdge = true;
            horizontalSpacing = 0;
            verticalSpacing = 0;
            color = Color.WHITE;


        }


        public Builder setColor(@ColorInt int color) {
            this.color = color;
            return this;
        }

        public Builder setColorRes(@ColorRes int colorRes) {
            return setColor(ContextCompat.getColor(context, colorRes));
        }



        /**
         * The dimension resource is read as whole pixels, rounded by getDimensionPixelSize.
         */
        public Builder setHorizontalSpacingRes(@DimenRes int verticalSpacing) {
            this.horizontalSpacing = resources.getDimensionPixelSize(verticalSpacing);
            return this;
        }

        public Builder setVerticalSpacingRes(@DimenRes int horizontalSpacing) {
            this.verticalSpacing = resources.getDimensionPixelSize(horizontalSpacing);
            return this;
        }

        /**
         * COMPLEX_UNIT_PX returns the value unchanged, so the float is taken as pixels and cut by
         * the cast; 3.7 becomes 3.
         */
        public Builder setHorizontalSpacing(float verticalSpacing) {
            this.horizontalSpacing = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX,
                    verticalSpacing,
                    resources.getDisplayMetrics()
            );
            return this;
        }

        public Builder setVerticalSpacing(float horizontalSpacing) {
            this.verticalSpacing = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX,
                    horizontalSpacing,
                    resources.getDisplayMetrics()
            );
            return this;
        }

        public Builder setIncludeEdge(boolean includeEdge) {
            this.includeEdge = includeEdge;
            return this;
        }

        public GridGraySpaceDecoration build() {
            return new GridGraySpaceDecoration(
                    horizontalSpacing,
                    verticalSpacing,
                    color,
                    includeEdge
            );
        }

    }

    public GridGraySpaceDecoration(int horizontalSpacing, int verticalSpacing, int color, boolean includeEdge) {
        this.verticalSpacing = horizontalSpacing;
        this.includeEdge = includeEdge;
        this.horizontalSpacing = verticalSpacing;
        // The color is fixed into the drawable here, so later Builder changes do not affect a
        // decoration that is already built.
        this.divider = new ColorDrawable(color);
    }

    /**
     * Returns true for the last row of a grid or vertical staggered grid, or for the last slot of
     * a horizontal staggered grid; any other layout manager is never an edge.
     */
    private boolean isEdgeItem(RecyclerView parent, int itemPos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return isInLastRow(itemPos, spanCount, childCount); //最后一行,默认无底部分隔线
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation
                    = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) { //纵向瀑布
                return isInLastRow(itemPos, spanCount, childCount); //最后一行,默认无底部分隔线
            } else { //横向瀑布
                // With 3 spans, positions 2, 5 and 8 match.
                return (itemPos + 1) % spanCount == 0; //最后一列,默认无右边分隔线
            }
        }
        return false; //不是最后一排
    }


    private int getSpanCount(RecyclerView parent) {
        // Stays -1 when the layout manager is neither grid type.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    private boolean isInLastRow(int itemPos, int spanCount, int childCount) {
        int lastRowCount = childCount % spanCount; //最后一行ite数
        // With 10 items and 3 spans, 10 % 3 = 1, so only position 9 is in the last row; with 9
        // items the remainder is 0 and positions 6 to 8 are. spanCount must not be 0.
        return lastRowCount == 0 ? itemPos >= childCount - spanCount
                : itemPos >= childCount - lastRowCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        // The adapter's full item count is used, not the attached children, so the last row is
        // judged over the whole data set.
        int childCount = parent.getAdapter().getItemCount();

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int itemPosition = lp.getViewLayoutPosition();
        // A negative layout position, such as one with no position yet, gets no offsets set here.
        if (itemPosition < 0) return;

        // The column comes from position modulo span count, which holds only while each item takes
        // exactly one span.
        int columnPosition = itemPosition % spanCount; //item处于第几列

        int top = 0;
        int bottom = verticalSpacing;
        int left = horizontalSpacing * columnPosition / spanCount;
        // With a gap of 30 and 3 columns: column 0 gets left 0 and right 20, column 1 gets 10 and
        // 10, column 2 gets 20 and 0. Each item gives up 20 px, and each gap between neighbours
        // totals 30.
        int right = horizontalSpacing - (columnPosition + 1) * horizontalSpacing / spanCount;


        if (isEdgeItem(parent, itemPosition, spanCount, childCount)) {
            //如果是最后一排,且不需要显示分隔线,设置Rect底部偏移区域为0
            bottom = includeEdge ? verticalSpacing : 0;
        }
        outRect.set(left, top, right, bottom);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        //绘制分隔线
        drawHorizontal(c, parent);
        // Both passes run after the children are drawn, so the strips paint over any item content
        // that reaches into the gaps.
        drawVertical(c, parent);
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // The row check here uses each child's layout position and the adapter's item count, as the
        // offsets do.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            final int spanCount = getSpanCount(parent);
            int itemPosition = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
            boolean isLastRow = isEdgeItem(parent, itemPosition, spanCount, parent.getAdapter().getItemCount());
            // Last-row strips are skipped unless includeEdge is set, matching the zero bottom
            // offset those items get.
            if (isLastRow && !includeEdge) continue;

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();

            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin;
            int top = child.getBottom() + params.bottomMargin;
            // The strip covers the child's width including side margins, starting at its bottom
            // margin and reaching verticalSpacing down.
            int bottom = top + verticalSpacing;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            final int spanCount = getSpanCount(parent);
            // This pass uses the adapter position, so with 3 spans the children at positions 2, 5
            // and 8 get no right-hand strip.
            int childPosition = parent.getChildViewHolder(child).getAdapterPosition();
            if ((childPosition + 1) % spanCount == 0) {
                //如果是最后一列，则不需要绘制右边
                continue;
            }

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();

            int top = child.getTop() - params.topMargin;
            // Reaching verticalSpacing past the child's bottom lets the vertical strip also fill
            // the corner where it meets the row strip below.
            int bottom = child.getBottom() + params.bottomMargin + verticalSpacing;
            int left = child.getRight() + params.rightMargin;
            int right = left + horizontalSpacing;
            if (i == childCount - 1) { //最后一个竖线
                // The last attached child gets a zero-width strip, so nothing is drawn to its
                // right even when it is not in the last column.
                right = left;
            }
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
