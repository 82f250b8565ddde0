/*
 * Base type for home hobby feed rows. The adapter calls bind with the feed item, position and
 * payloads, then calls setListener, so subclasses read listener in their click handlers and find
 * it null until the first bind.
 */
package com.zendemex.health.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendemex.health.bean.FindFeedBean;

import app.ui.listener.RecyclerItemListener;

import java.util.List;

public abstract class  IndexHobbyBaseHolder extends RecyclerView.ViewHolder {

    public RecyclerItemListener listener;

    public IndexHobbyBaseHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * 监听器
     * @param listener 监听器
     */
    public void setListener(RecyclerItemListener listener) {
        this.listener = listener;
    }

    public abstract void bind(FindFeedBean findFeedBean, int position, @NonNull List<Object> payloads);
}
