/*
 * Lists the members of a hobby group for management, binding each member's avatar image and
 * nickname from the wrapped member response into an inflated row.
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
import com.zendemex.health.R;
import com.zendemex.health.bean.HobbyChildWrapperBean;

import java.util.List;

public class HobbyManageAdapter extends BaseAdapter<HobbyChildWrapperBean, HobbyManageAdapter.MemberViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hobby_manage_member, parent, false));
    }

    @Override
    public void onBindItemViewHolder(@NonNull MemberViewHolder holder, int viewType, int position, @NonNull List<Object> payloads) {
        HobbyChildWrapperBean item = getItem(position);
        // Null items are skipped; any other item must carry a member response with an avatar,
        // since both are read directly below.
        if (item == null) {
            return;
        }
        holder.avatar.setImageURI(item.getMemberResponse().getAvatar().getS());
        holder.nameView.setText(item.getMemberResponse().getNickName());
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView avatar;
        public TextView nameView;

        /**
         * Only looks up the two views; this holder sets no click handling.
         */
        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }

}
