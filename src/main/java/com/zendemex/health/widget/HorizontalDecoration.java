/*
 * Adds a right-hand gap of spacing pixels after each RecyclerView item, with the option of leaving
 * the last item without a gap.
 */
package com.zendemex.health.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalDecoration extends RecyclerView.ItemDecoration {

    public int spacing;
    public boolean skipLast = false;

    public HorizontalDecoration(int spacing) {
        this.spacing = spacing;
    }

    public HorizontalDecoration(int spacing, boolean skipLast) {
        this.spacing = spacing;
        this.skipLast = skipLast;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, spacing, 0);
        int position = parent.getChildLayoutPosition(view);
        int count = state.getItemCount() - 1;
        // The last adapter position is itemCount - 1. With 5 items and spacing 8, positions 0 to 3
        // get 8 on the right, and position 4 gets 0 when skipLast is set.
        if (skipLast && position == count) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, spacing, 0);
        }
    }
}
