/*
 * Callbacks for click and long click on a RecyclerView item, each given the position, holder and
 * clicked view.
 */
package app.ui.listener;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerItemListener {
    void onItemClick(int position, RecyclerView.ViewHolder holder, View view);

    void onItemLongClick(int position, RecyclerView.ViewHolder holder, View view);
}
