/*
 * Adds rightSpacing pixels to the right of every item except the one at adapter position 0, which
 * gets no extra gap.
 */
package com.zendemex.health.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RightSpacesDecoration extends RecyclerView.ItemDecoration {

    public int rightSpacing;

    public RightSpacesDecoration(int rightSpacing) {
        this.rightSpacing = rightSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        if (parent.getChildAdapterPosition(view) == 0){
            return;
        }
        outRect.right = rightSpacing;
    }

}
