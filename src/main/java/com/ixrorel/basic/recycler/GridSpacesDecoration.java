/*
 * Spaces grid items evenly. Across the cross axis, each cell's two offsets are cut from one gap so
 * that neighbouring cells add up to the full gap. Every row, or column in horizontal grids, after
 * the first also gets a leading gap along the scroll axis. The first offset adapter positions,
 * such as a header, get no spacing. Orientations other than VERTICAL and HORIZONTAL get none.
 */
package com.ixrorel.basic.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表的间距
 * 第一排距离顶部0的间距，其他间距为vertical。
 */
public class GridSpacesDecoration extends RecyclerView.ItemDecoration {

    public int orientation;

    public int offset;

    public int spanCount;

    public int horizontal;

    public int vertical;

    /**
     * The vertical gap defaults to the horizontal one.
     */
    public GridSpacesDecoration(int orientation, int spanCount, int horizontal) {
        this.orientation = orientation;
        this.spanCount = spanCount;
        this.horizontal = horizontal;
        this.vertical = horizontal;
    }

    public GridSpacesDecoration(int orientation, int spanCount, int horizontal, int vertical) {
        this.orientation = orientation;
        this.spanCount = spanCount;
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    public GridSpacesDecoration(int orientation,int spanCount,int offset,int horizontal,int vertical){
        this.orientation = orientation;
        this.spanCount = spanCount;
        this.offset = offset;
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (orientation == GridLayoutManager.VERTICAL){
            vertical(outRect,view,parent,state);
        }else if (orientation == GridLayoutManager.HORIZONTAL){
            horizontal(outRect,view,parent,state);
        }
    }

    private void horizontal(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state){
        // Positions are counted from the first spaced item; earlier ones keep zero offsets.
        int position = parent.getChildAdapterPosition(view)- offset;
        if (position < 0){
            return;
        }
        int column = position % spanCount;
        if (column != 0){
            outRect.top = vertical;
        }
        // E.g. spanCount 3 and vertical 30: column 0 gets 0/20, column 1 gets 10/10, column 2 gets
        // 20/0 (top/bottom), so each shared edge totals 30.
        outRect.top = column * vertical / spanCount;
        outRect.bottom = vertical - (column + 1) * vertical / spanCount;
        // Every column after the first gets the horizontal gap on its leading edge.
        if (position >= spanCount){
            outRect.left = this.horizontal;
        }
    }

    private void vertical(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view) - offset;
        if (position < 0){
            return;
        }
        int column = position % spanCount;
        // Integer division still keeps neighbours summing to the gap. E.g. horizontal 10 and 3
        // spans: left/right are 0/7, 3/4 and 6/0.
        outRect.left = column * horizontal / spanCount;
        outRect.right = horizontal - (column + 1) * horizontal / spanCount;
        if (position >= spanCount) {
            outRect.top = vertical; // item top
        }
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
