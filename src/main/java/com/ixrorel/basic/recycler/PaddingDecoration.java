/*
 * Adds start spacing before the first item and end spacing after the last one. It sets top and
 * bottom for vertical orientation, and left and right otherwise; a single item gets both.
 */
package com.ixrorel.basic.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class PaddingDecoration extends RecyclerView.ItemDecoration {

    public int orientation;

    public int start;

    public int end;

    public PaddingDecoration(int orientation, int start, int end) {
        this.orientation = orientation;
        this.start = start;
        this.end = end;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == 0){
            if (orientation == GridLayoutManager.VERTICAL){
                outRect.top = start;
            }else {
                outRect.left = start;
            }
        }
        // The last position comes from the state's item count. With BasicAdapter that count
        // includes its head and trailing rows, so end lands on the loading or no-data row when one
        // is shown.
        if (position == state.getItemCount() - 1){
            if (orientation == GridLayoutManager.VERTICAL){
                outRect.bottom = end;
            }else {
                outRect.right = end;
            }
        }
    }
}
