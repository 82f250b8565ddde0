/*
 * Feeds FindFeedBean items to holders derived from IndexHobbyBaseHolder, and every holder it
 * creates is an IndexHobbyGroupNewsHolder whatever the view type. One RecyclerItemListener, built
 * with this adapter, is shared by all holders. It is handed to each holder on bind, after the
 * holder has filled its views.
 */
package com.zendemex.health.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zendemex.base.BaseAdapter;
import com.zendemex.health.R;
import com.zendemex.health.bean.FindFeedBean;

import app.home.function.IndexHobbyClickListener;
import app.ui.listener.RecyclerItemListener;

import java.util.List;

public class IndexHobbyAdapter extends BaseAdapter<FindFeedBean, IndexHobbyBaseHolder> {

    /**
     * Created once in the constructor and passed to every holder, so all rows report to the same
     * listener.
     */
    public RecyclerItemListener listener;

    public IndexHobbyAdapter() {
        listener = new IndexHobbyClickListener(this);
    }

    @Override
    public void onBindItemViewHolder(@NonNull IndexHobbyBaseHolder holder, int viewType, int position, @NonNull List<Object> payloads) {
        FindFeedBean findFeedBean = getItem(position);
        // A null item leaves the holder without new content or a listener.
        if (findFeedBean == null) {
            return;
        }
        holder.bind(findFeedBean, position, payloads);
        // The listener is set after bind, so the holder's click handler sees it only from its
        // first bind onward.
        holder.setListener(listener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(), R.layout.item_index_hobby, null);
        // Full-width params are applied only when the list holds exactly one item at creation
        // time. In every other case the view has no params from inflation, and RecyclerView fills
        // in its layout manager's defaults.
        if (size() == 1) {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
            ));
        }
        return new IndexHobbyGroupNewsHolder(itemView);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams tempLayoutParams = holder.itemView.getLayoutParams();
        if (tempLayoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) tempLayoutParams;

        }
    }
}
