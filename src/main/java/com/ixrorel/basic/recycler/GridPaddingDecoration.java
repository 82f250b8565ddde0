/*
 * Adds start spacing before the first row of a grid and end spacing after the last row. For
 * vertical grids it sets top and bottom offsets; for any other orientation it sets left and right.
 */
package com.ixrorel.basic.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @description: 设置padding的方式为首尾各自添加margin
 */
public class GridPaddingDecoration extends RecyclerView.ItemDecoration {

    public int orientation;

    public int spanCount;

    public int start;

    public int end;

    public GridPaddingDecoration(int orientation, int spanCount, int start, int end) {
        this.orientation = orientation;
        this.spanCount = spanCount;
        this.start = start;
        this.end = end;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The first spanCount adapter positions form the first row; start of zero or less adds
        // nothing.
        if (start > 0 && position < spanCount) {
            if (orientation == GridLayoutManager.VERTICAL) {
                outRect.top = start;
            } else {
                outRect.left = start;
            }
        }
        if (end > 0) {
            // Finds the size of the last row from the item count alone, with spanCount positive.
            // E.g. 10 items and 3 spans gives 1, so position 9 gets end; 9 items gives 0, so
            // positions 6 to 8 get it. Span sizes are not consulted.
            int contain = state.getItemCount() % spanCount;
            if (position >= state.getItemCount() - (contain == 0 ? spanCount : contain)) {
                if (orientation == GridLayoutManager.VERTICAL) {
                    outRect.bottom = end;
                } else {
                    outRect.right = end;
                }
            }
        }
    }
}
