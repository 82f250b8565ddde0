/*
 * Final utility class with one static method taking a RecyclerItemListener, position, holder and
 * view.
 */
package app.ui.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemClickHelper {

    /** 空实现，不做任何处理。 */
    public static void notifyItemClick(RecyclerItemListener listener, int position, RecyclerView.ViewHolder holder, View view) {
    }
}
