/*
 * Spaces items in a three-column grid and pushes the first row down by 154dp; both sizes are
 * converted to pixels once in the constructor.
 */
package com.zendemex.health.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.utils.UIUtils;

/*
 * 三列网格的间距，前三项顶部留出空白
 * */
public class IndexShopDecoration extends RecyclerView.ItemDecoration {
    //列数
    public final int spanCount = 3;
    //上面的间距
    public int topOffset;
    //一半的间距
    public int halfSpacing;
    //间距
    public int spacing;


    public IndexShopDecoration(Context context) {
        topOffset = UIUtils.dp2px(context, 154);
        int dp = UIUtils.dp2px(context, 8);
        halfSpacing = dp / 2;
        spacing = dp;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        int childAdapterPosition = parent.getChildAdapterPosition(view);

        // Positions 0 to 2 form the first row and get the top offset; later rows get no top gap.
        if (childAdapterPosition < 3) {
            outRect.top = topOffset;
        }
        //换算列
        switch (childAdapterPosition % 3) {
            // The column is position % 3. With 8dp spacing, column 0 gets 4 left and 8 right,
            // column 1 gets 8 on both sides, and column 2 gets 8 left and 4 right.
            case 0:
                outRect.left = halfSpacing;
                outRect.right = spacing;
                return;
            case 2:
                outRect.left = spacing;
                outRect.right = halfSpacing;
                return;

            default:
                outRect.right = spacing;
                outRect.left = spacing;
                break;
        }
    }
}
