/*
 * Binds system message items to layout_system_message_item rows: avatar, relative time, title, an
 * optional first cover, optional body text and a jump indicator. The keyword given to the
 * constructor is used only as the avatar URI when an item has no author, or its author has no
 * avatar. Every path through the try sets the visibility of the cover, text and indicator, so
 * recycled rows keep no stale visibility unless an exception cuts binding short. Row clicks go to
 * onItemClick with child type 0 and then to the Sensors click tracker.
 */
package com.zendemex.health.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.utils.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.BaseAdapter;
import com.zendemex.base.bean.UserBean;
import com.zendemex.health.R;
import com.zendemex.health.bean.MessageDetailBean;

import java.util.List;

public class SystemMessageAdapter extends BaseAdapter<MessageDetailBean, SystemMessageAdapter.SystemMessageViewHolder> {
    /**
     * This field is public, so it can be changed after construction; each binding reads its
     * current value.
     */
    public String keyword;

    public SystemMessageAdapter(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new SystemMessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_system_message_item, parent, false));
    }

    @Override
    public void onBindItemViewHolder(@NonNull SystemMessageViewHolder holder, int viewType, int position, @NonNull List<Object> payloads) {
        MessageDetailBean bean = getItem(position);

        // A null item returns before any view is touched, leaving the recycled row's previous
        // content.
        if (bean == null) {
            return;
        }

        UserBean userBean = getItem(position).getAuthor();

        if (userBean != null && userBean.getAvatar() != null) {
            holder.getAvatar().setImageURI(userBean.getAvatar().getS());
        } else {
            // With no author, or an author without an avatar, the constructor keyword is loaded as
            // the avatar URI.
            holder.getAvatar().setImageURI(keyword);
        }

        // The time is set before the try so it appears even if a later step throws; the try sets
        // the same text again.
        holder.getTimeView().setText(TimeUtils.dateAgo(bean.getCreateTime()));
        // An exception from here on is printed, and the remaining views keep what they held from
        // the previous binding.
        try {
            MessageDetailBean.ContentBean contentBean = bean.getContent();
            // 时间
            holder.getTimeView().setText(TimeUtils.dateAgo(bean.getCreateTime()));
            // 标题
            holder.getTitleView().setText(bean.getTitle());

            // With null content, cover, text and jump indicator are hidden.
            if (contentBean != null) {

                // 图片
                if (contentBean.getCovers() != null && !contentBean.getCovers().isEmpty() && !TextUtils.isEmpty(contentBean.getCovers().get(0).getImage())) {
                    // The cover is shown only when the list is non-null and non-empty and its
                    // first image is non-empty; only that first image is loaded.
                    holder.getCover().setVisibility(View.VISIBLE);
                    holder.getCover().setImageURI(contentBean.getCovers().get(0).getImage());
                } else {
                    holder.getCover().setVisibility(View.GONE);
                }

                // 文字内容
                if (!TextUtils.isEmpty(contentBean.getText())) {
                    holder.getContentView().setVisibility(View.VISIBLE);
                    holder.getContentView().setText(contentBean.getText());
                } else {
                    holder.getContentView().setVisibility(View.GONE);
                }

                // 是否有跳转
                if (!TextUtils.isEmpty(contentBean.getJumpUrl())) {
                    // A jump URL or, failing that, a scheme shows the indicator; with neither, it
                    // is hidden.
                    holder.getJumpUrl().setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(contentBean.getScheme())) {
                    holder.getJumpUrl().setVisibility(View.VISIBLE);
                } else {
                    holder.getJumpUrl().setVisibility(View.GONE);
                }
            } else {
                // Null content hides all three optional views, while the title and time set above
                // still show.
                holder.getCover().setVisibility(View.GONE);
                holder.getContentView().setVisibility(View.GONE);
                holder.getJumpUrl().setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class SystemMessageViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView avatar;
        public TextView timeView;
        public TextView titleView;
        // 图片
        public SimpleDraweeView cover;
        public FrameLayout bottomLayout;
        public TextView contentView;
        public TextView jumpUrl;

        public SystemMessageViewHolder(@NonNull View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.iv_image);
            titleView = itemView.findViewById(R.id.tv_title);
            contentView = itemView.findViewById(R.id.tv_content);

            cover = itemView.findViewById(R.id.cover_iv);
            bottomLayout = itemView.findViewById(R.id.layout_bottom);
            timeView = itemView.findViewById(R.id.tv_text);
            jumpUrl = itemView.findViewById(R.id.tv_jump_url);

            // Clicks pass child type 0, the holder and the clicked view to the enclosing adapter.
            itemView.setOnClickListener(v -> {
                onItemClick(0, this, v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        public SimpleDraweeView getAvatar() {
            return avatar;
        }


        public TextView getTimeView() {
            return timeView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public SimpleDraweeView getCover() {
            return cover;
        }

        public TextView getContentView() {
            return contentView;
        }

        public TextView getJumpUrl() {
            return jumpUrl;
        }
    }
}
