/*
 * Adds margin before the first row of items: a top offset for vertical orientation, a left one
 * otherwise. With the two-argument constructor spanCount is 1, so only position 0 is affected.
 */
package com.ixrorel.basic.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 设置第一个Item距顶部的间距
 */
public class HeaderDecoration extends RecyclerView.ItemDecoration {

    public int orientation;

    public int spanCount;

    public int margin;

    public HeaderDecoration(int orientation, int margin) {
        this.orientation = orientation;
        this.spanCount = 1;
        this.margin = margin;
    }

    public HeaderDecoration(int orientation, int spanCount, int margin) {
        this.orientation = orientation;
        this.spanCount = spanCount;
        this.margin = margin;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A margin of zero or less leaves offsets untouched.
        if (margin > 0 && position < spanCount) {
            if (orientation == GridLayoutManager.VERTICAL){
                outRect.top = margin;
            }else {
                outRect.left = margin;
            }
        }
    }

    public int getMargin() {
        return margin;
    }

    /**
     * Read at the next getItemOffsets call; nothing here makes RecyclerView lay out again.
     */
    public void setMargin(int margin) {
        this.margin = margin;
    }
}
