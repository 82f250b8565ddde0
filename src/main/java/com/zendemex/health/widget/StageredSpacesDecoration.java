/*
 * Adds spacing around the items of a staggered grid. Every item gets a bottom gap of space, and
 * the items at adapter positions 0 and 1 also get a top gap, while the horizontal gap is split
 * between neighbouring spans by the parity of the span index.
 */
package com.zendemex.health.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class StageredSpacesDecoration extends RecyclerView.ItemDecoration {
    public int space;

    public StageredSpacesDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        // A span index of -1 means the item has no span yet, so it gets no side offset. With space
        // 20, an even span gets right 10 and an odd span gets left 10, so two neighbours are 20
        // apart.
        if (params.getSpanIndex() != -1) {
            if (params.getSpanIndex() % 2 == 0) {
                outRect.right = space / 2;
            } else {
                outRect.left = space / 2;
            }
        }
        if (isFirstRow(parent.getChildAdapterPosition(view))) {
            outRect.top = space;
        }
        outRect.bottom = space;
    }

    private boolean isFirstRow(int pos) {
        return pos == 0 || pos == 1;
    }
}
