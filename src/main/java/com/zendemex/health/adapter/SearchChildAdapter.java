/*
 * Binds child search results, each with an avatar, an optional medal and a name, into RecyclerView
 * rows through BaseAdapter, which supplies getItem and the click callback.
 */
package com.zendemex.health.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendemex.base.BaseAdapter;
import com.zendemex.base.bean.ChildDetailBean;
import com.zendemex.health.R;

import java.util.List;

public class SearchChildAdapter extends BaseAdapter<ChildDetailBean, SearchChildAdapter.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the layout params from the XML root
        // without attaching the view; RecyclerView attaches it itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_child, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindItemViewHolder(ViewHolder holder, int itemViewType, int position, @NonNull List<Object> payload) {
        ChildDetailBean item = getItem(position);
        // A null item returns early, so the recycled holder keeps whatever it showed last.
        if (item == null) return;
        // With no avatars the image is cleared. The medal below is hidden instead.
        if (item.getAvatars() != null) {
            holder.ivAvatar.setImageURI(item.getAvatars().getS());
        } else {
            holder.ivAvatar.setImageURI((String) null);
        }
        if (item.getMedalCover() != null) {
            // Visibility is set in both branches because a recycled holder may have been hidden by
            // an earlier item.
            holder.ivMedal.setImageURI(item.getMedalCover().getO());
            holder.ivMedal.setVisibility(View.VISIBLE);
        } else {
            holder.ivMedal.setVisibility(View.GONE);
        }
        holder.tvName.setText(item.getName());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView ivAvatar;
        private SimpleDraweeView ivMedal;
        private TextView tvName;
        private TextView tvGrade;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvGrade = itemView.findViewById(R.id.tv_grade);
            ivMedal = itemView.findViewById(R.id.iv_medal);
            // The clicked view v is the item view itself, since the listener is set on it.
            itemView.setOnClickListener(v -> onItemClick(0, this, v));
        }
    }
}
