/*
 * Shows a list of author avatars as circular 30dp image views created in code. The constructor
 * takes the item list once. Binding loads each author's small avatar address into the view, and
 * rows whose author or avatar is missing are left unchanged.
 */
package com.zendemex.health.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.utils.UIUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zendemex.base.BaseAdapter;
import com.zendemex.base.bean.UserBean;
import com.zendemex.health.R;
import com.zendemex.health.bean.AuthorBean;

import java.util.List;

/**
 * 直播讨论人的头像列表数据
 */

public class LiveUserAdapter extends BaseAdapter<AuthorBean, LiveUserAdapter.AvatarHolder> {

    public LiveUserAdapter(List<AuthorBean> items) {
        setItems(items);
    }

    @Override
    public void onBindItemViewHolder(@NonNull AvatarHolder holder, int type, int position, @NonNull List<Object> payloads) {
        // AuthorBean items are assigned to a UserBean, so AuthorBean must be a UserBean subtype
        // for this to compile.
        UserBean user = getItem(position);
        // When the user or the avatar is null nothing is set, so a recycled view keeps the image
        // of the row it showed before.
        if (null != user && user.getAvatar() != null) {
            AvatarHolder.getAvatarView(holder).setImageURI(user.getAvatar().getS());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
        // Width and height are both 30dp converted to pixels for this context. This gives square
        // cells that the circle rounding turns into round avatars.
        int size = UIUtils.dp2px(parent.getContext(), 30);
        SimpleDraweeView avatarView = new SimpleDraweeView(parent.getContext());
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(size, size);
        avatarView.setLayoutParams(layoutParams);
        return new AvatarHolder(avatarView);
    }

    public static class AvatarHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView avatarView;

        public AvatarHolder(@NonNull SimpleDraweeView itemView) {
            super(itemView);
            this.avatarView = itemView;
            // Rounding is set once per holder at creation, so every image bound later is drawn as
            // a circle.
            this.avatarView.getHierarchy().setRoundingParams(RoundingParams.asCircle());
            this.avatarView.getHierarchy().c(R.color.color_white_05);
        }

        public static SimpleDraweeView getAvatarView(AvatarHolder holder) {
            return holder.avatarView;
        }
    }
}
