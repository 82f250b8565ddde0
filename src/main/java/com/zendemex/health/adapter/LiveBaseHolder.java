/*
 * Base for live-comment rows whose whole item view is a single TextView. That same view is kept as
 * contentView, and subclasses write each comment's text into it in bind.
 */
package com.zendemex.health.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendemex.health.bean.LiveCommentBean;

public abstract class LiveBaseHolder extends RecyclerView.ViewHolder {

    public TextView contentView;

    public LiveBaseHolder(@NonNull TextView itemView) {
        super(itemView);
        contentView = itemView;
    }

    public abstract void bind(LiveCommentBean commentBean);
}
