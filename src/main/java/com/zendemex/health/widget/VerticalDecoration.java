/*
 * Adds a fixed gap below each RecyclerView item, optionally leaving the last one flush.
 */
package com.zendemex.health.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class VerticalDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;
    public boolean skipLast = false;

    public VerticalDecoration(int spacing) {
        this.spacing = spacing;
    }

    public VerticalDecoration(int spacing, boolean skipLast) {
        this.spacing = spacing;
        this.skipLast = skipLast;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int pos = parent.getChildLayoutPosition(view);
        // Holds the last adapter position, not the count: with 5 items it is 4, so only the item
        // at position 4 is skipped.
        int itemCount = state.getItemCount() - 1;
        if (skipLast && pos == itemCount) {
            outRect.set(0, 0, 0, 0);
        } else
            outRect.set(0, 0, 0, spacing);
    }
}
