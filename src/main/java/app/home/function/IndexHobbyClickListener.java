/*
 * Handles item gestures for the hobby list. A long press is forwarded to
 * IndexHobbyAdapter.onItemClick with the same position, holder and view. A normal click is passed,
 * together with this listener, to ItemClickHelper.notifyItemClick.
 */
package app.home.function;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zendemex.health.adapter.IndexHobbyAdapter;

import app.ui.listener.ItemClickHelper;
import app.ui.listener.RecyclerItemListener;

public final class IndexHobbyClickListener implements RecyclerItemListener {

    private final IndexHobbyAdapter adapter;

    public IndexHobbyClickListener(IndexHobbyAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onItemLongClick(int position, RecyclerView.ViewHolder holder, View itemView) {
        adapter.onItemClick(position, holder, itemView);
    }

    @Override
    public void onItemClick(int position, RecyclerView.ViewHolder holder, View itemView) {
        ItemClickHelper.notifyItemClick(this, position, holder, itemView);
    }

}
