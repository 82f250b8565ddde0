/*
 * Lists requests to join a hobby group, one inflated row each with the applicant's avatar,
 * nickname, optional invite message and target group name. Each row also shows either an apply
 * button or a status label, and the code from getType decides which. Avatar taps and apply-button
 * taps both go to the base adapter's onItemClick with the tapped view as the third argument.
 */
package com.zendemex.health.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.BaseAdapter;
import com.zendemex.base.view.SubmitButton;
import com.zendemex.health.R;
import com.zendemex.health.bean.HobbyApplyWrapperBean;

import java.util.List;
import java.util.Locale;

public class HobbyGroupApplyAdapter extends BaseAdapter<HobbyApplyWrapperBean, HobbyGroupApplyAdapter.ApplyViewHolder> {
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ApplyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hobby_apply, parent, false));
    }

    @Override
    public void onBindItemViewHolder(@NonNull ApplyViewHolder holder, int viewType, int position, @NonNull List<Object> payloads) {
        HobbyApplyWrapperBean applyWrapperBean = getItem(position);

        holder.avatar.setImageURI(applyWrapperBean.getAvatar().getM());
        holder.nameView.setText(applyWrapperBean.getNickName());
        // TextUtils.isEmpty treats null as empty too; visibility is set in both branches because
        // rows are reused.
        if (TextUtils.isEmpty(applyWrapperBean.getInviteContent())) {
            holder.inviteView.setVisibility(View.GONE);
        }else {
            holder.inviteView.setVisibility(View.VISIBLE);
            holder.inviteView.setText(applyWrapperBean.getInviteContent());
        }

        holder.groupNameView.setText(String.format(Locale.CHINA, "申请加入%s", applyWrapperBean.getGroupName()));
        // Type 0 shows 已忽略 and type 2 shows 已同意, with the button hidden; any other type shows the
        // button and hides the status.
        if (applyWrapperBean.getType() == 0 || applyWrapperBean.getType() == 2) {
            holder.applyButton.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText(applyWrapperBean.getType() == 0 ? "已忽略" : "已同意");
        } else {
            holder.applyButton.setVisibility(View.VISIBLE);
            holder.statusView.setVisibility(View.GONE);
        }
    }

    public class ApplyViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView avatar;
        public TextView nameView;
        public TextView inviteView;
        public TextView groupNameView;
        public SubmitButton applyButton;
        public TextView statusView;

        public ApplyViewHolder(@NonNull View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            inviteView = itemView.findViewById(R.id.tv_content);
            groupNameView = itemView.findViewById(R.id.tv_group_name);
            applyButton = itemView.findViewById(R.id.apply_btn);
            statusView = itemView.findViewById(R.id.tv_status);

            avatar.setOnClickListener(v -> {
                // The view passed is the holder's own field, so a receiver can compare it with
                // holder.avatar or holder.applyButton to tell the two taps apart.
                onItemClick(0, this, avatar);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            applyButton.setOnClickListener(v -> {
                onItemClick(0, this, applyButton);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

}
