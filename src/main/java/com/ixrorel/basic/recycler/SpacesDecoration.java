/*
 * Puts size spacing before every item except position 0, as a top offset for vertical orientation
 * and a left one otherwise, so gaps appear only between items.
 */
package com.ixrorel.basic.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表的间距
 * 根据Layout Orientation设置间距。
 * <p>
 *     1.普通的间距：{@link SpacesDecoration#SpacesDecoration(int, int)}
 * </p>
 */
public class SpacesDecoration extends RecyclerView.ItemDecoration {

    public int orientation;

    public int size;

    public SpacesDecoration(int orientation, int size) {
        this.orientation = orientation;
        this.size = size;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Skipping position 0 keeps the list's leading edge flush while every later item is pushed
        // away from the previous one.
        if (parent.getChildAdapterPosition(view) != 0){
          if (orientation == GridLayoutManager.VERTICAL){
              outRect.top = size;
          }else {
              outRect.left = size;
          }
        }
    }
}
