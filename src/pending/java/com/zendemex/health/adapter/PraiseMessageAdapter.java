/*
 * Shows praise messages. Each row has the author's avatar and name, a relative time, a title and a
 * preview of the related content. The content type decides which of the cover image, video badge,
 * audio badge and text preview are visible. The cover and text are then filled in separately, each
 * guarded by its own catch. A tap on a row goes to the base adapter's onItemClick.
 */
package com.zendemex.health.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.utils.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.BaseAdapter;
import com.zendemex.base.bean.UserBean;
import com.zendemex.health.R;
import com.zendemex.health.bean.CoversBean;
import com.zendemex.health.bean.MessageDetailBean;

import app.health.util.HealthLog;

import java.util.List;

/**
 * 赞的消息
 */

public class PraiseMessageAdapter extends BaseAdapter<MessageDetailBean, PraiseMessageAdapter.PraiseHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
        // The holder is given the adapter so its click listener can call onItemClick on it.
        return new PraiseHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_praise_message, parent, false), this);
    }

    @Override
    public void onBindItemViewHolder(@NonNull PraiseHolder holder, int type, int position, @NonNull List<Object> payloads) {
        MessageDetailBean bean = getItem(position);
        // When there is no item at this position the row is left as it was, still showing whatever
        // the recycled view last held.
        if (bean == null) {
            return;
        }
        UserBean user = getItem(position).getAuthor();
        // With no author the avatar and name are cleared; the rest of the row is still updated.
        if (user == null) {
            // The cast selects the String overload of setImageURI, since a bare null would be
            // ambiguous between the overloads.
            PraiseHolder.getAvatarView(holder).setImageURI((String) null);
            PraiseHolder.getNameView(holder).setText(null);
        } else {
            PraiseHolder.getAvatarView(holder).setImageURI(user.getAvatar().getS());
            PraiseHolder.getNameView(holder).setText(user.getNickName());
        }
        PraiseHolder.getTimeView(holder).setText(TimeUtils.dateAgo(bean.getCreateTime()));
        PraiseHolder.getTitleView(holder).setText(bean.getTitle());

        MessageDetailBean.ContentBean contentBean = bean.getContent();
        // Without content, the cover, badges and text are hidden and the updates are skipped.
        if (contentBean == null) {
            PraiseHolder.getCoverView(holder).setVisibility(View.GONE);
            PraiseHolder.getVideoLogoView(holder).setVisibility(View.GONE);
            PraiseHolder.getAudioLogoView(holder).setVisibility(View.GONE);
            PraiseHolder.getExtView(holder).setVisibility(View.GONE);
            return;
        }
        // 根据类型设置默认ui
        switch (contentBean.getContentType()) {
            case 1:
                PraiseHolder.getCoverView(holder).setVisibility(View.GONE);
                PraiseHolder.getVideoLogoView(holder).setVisibility(View.GONE);
                PraiseHolder.getAudioLogoView(holder).setVisibility(View.GONE);
                PraiseHolder.getExtView(holder).setVisibility(View.VISIBLE);
                break;
            case 2:
            case 5:
                PraiseHolder.getCoverView(holder).setVisibility(View.VISIBLE);
                PraiseHolder.getVideoLogoView(holder).setVisibility(View.GONE);
                PraiseHolder.getAudioLogoView(holder).setVisibility(View.GONE);
                PraiseHolder.getExtView(holder).setVisibility(View.GONE);
                break;
            case 3:
            case 6:
                PraiseHolder.getCoverView(holder).setVisibility(View.VISIBLE);
                PraiseHolder.getVideoLogoView(holder).setVisibility(View.GONE);
                PraiseHolder.getAudioLogoView(holder).setVisibility(View.VISIBLE);
                PraiseHolder.getExtView(holder).setVisibility(View.GONE);
                break;
            case 4:
            case 7:
                PraiseHolder.getCoverView(holder).setVisibility(View.VISIBLE);
                PraiseHolder.getVideoLogoView(holder).setVisibility(View.VISIBLE);
                PraiseHolder.getAudioLogoView(holder).setVisibility(View.GONE);
                PraiseHolder.getExtView(holder).setVisibility(View.GONE);
                break;
            default:
                PraiseHolder.getCoverView(holder).setVisibility(View.GONE);
                PraiseHolder.getVideoLogoView(holder).setVisibility(View.GONE);
                PraiseHolder.getAudioLogoView(holder).setVisibility(View.GONE);
                PraiseHolder.getExtView(holder).setVisibility(View.GONE);
                break;
        }

        // Each step has its own catch. If the cover fails, for example an empty list throwing on
        // get(0) or an element that is not a CoversBean, the text is still set. The failure
        // is only logged.
        try {
            // This runs for every content type, so a type 1 item that has covers still loads an
            // image into its hidden cover view.
            if (null != contentBean.getCovers()) {
                // 封面
                PraiseHolder.getCoverView(holder).setImageURI(((CoversBean) contentBean.getCovers().get(0)).getImage());
            }
        } catch (Exception e) {
            HealthLog.error("devtag--", "   点赞 content内容报错 ");
        }

        try {
            // This also runs whatever the type is, so the text is set even when the type has
            // hidden the text view.
            if (null != contentBean.getExt()) {
                // 内容
                PraiseHolder.getExtView(holder).setText(contentBean.getExt().getContent());
            }
        } catch (Exception e) {
            HealthLog.error("devtag--", "   点赞 content内容报错 ");
        }


    }

    public static class PraiseHolder extends RecyclerView.ViewHolder {

        public ImageView videoLogoView;
        public ImageView audioLogoView;
        public TextView extView;
        public SimpleDraweeView avatarView;
        public SimpleDraweeView coverView;
        public TextView nameView;
        public TextView timeView;
        public TextView titleView;

        public PraiseHolder(@NonNull View itemView, PraiseMessageAdapter adapter) {
            super(itemView);
            videoLogoView = itemView.findViewById(R.id.iv_video_logo);
            audioLogoView = itemView.findViewById(R.id.iv_audio_logo);
            extView = itemView.findViewById(R.id.tv_ext);
            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.tv_name);
            timeView = itemView.findViewById(R.id.tv_time);
            titleView = itemView.findViewById(R.id.tips);
            coverView = itemView.findViewById(R.id.iv_cover);
            // The click is first handed to the adapter's onItemClick and only then reported to the
            // analytics tracker.
            itemView.setOnClickListener(v -> {
                adapter.onItemClick(0, this, itemView);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            });
        }

        public static SimpleDraweeView getAvatarView(PraiseHolder holder) {
            return holder.avatarView;
        }

        public static TextView getNameView(PraiseHolder holder) {
            return holder.nameView;
        }

        public static TextView getTimeView(PraiseHolder holder) {
            return holder.timeView;
        }

        public static TextView getTitleView(PraiseHolder holder) {
            return holder.titleView;
        }

        public static SimpleDraweeView getCoverView(PraiseHolder holder) {
            return holder.coverView;
        }

        public static ImageView getVideoLogoView(PraiseHolder holder) {
            return holder.videoLogoView;
        }

        public static ImageView getAudioLogoView(PraiseHolder holder) {
            return holder.audioLogoView;
        }

        public static TextView getExtView(PraiseHolder holder) {
            return holder.extView;
        }
    }
}
