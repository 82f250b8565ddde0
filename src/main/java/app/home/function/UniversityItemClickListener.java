/*
 * Handles item gestures for the university list. A long press is forwarded to
 * UniversityAdapter.onItemClick with the same position, holder and view. A normal click is passed,
 * together with this listener, to ItemClickHelper.notifyItemClick.
 */
package app.home.function;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zendemex.health.adapter.UniversityAdapter;

import app.ui.listener.ItemClickHelper;
import app.ui.listener.RecyclerItemListener;

public final class UniversityItemClickListener implements RecyclerItemListener {
    private final UniversityAdapter adapter;

    public UniversityItemClickListener(UniversityAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onItemLongClick(int position,RecyclerView.ViewHolder holder,View itemView) {
        adapter.onItemClick(position, holder, itemView);
    }

    @Override
    public void onItemClick(int position, RecyclerView.ViewHolder holder, View itemView) {
        ItemClickHelper.notifyItemClick(this,position,holder,itemView);
    }
}
