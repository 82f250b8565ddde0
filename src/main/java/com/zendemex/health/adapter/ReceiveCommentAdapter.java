/*
 * Binds MessageDetailBean items to rows of a received-comment list. onCreateItemViewHolder
 * inflates item_receive_comment, and the nested holder looks up its views once.
 * onBindItemViewHolder then fills the author avatar and name, a title-plus-relative-time line,
 * media markers chosen by content type, the cover, the ext text and the body text. The avatar
 * view's tag remembers the URI last loaded into it, so a recycled row can skip reloading it. Each
 * row click goes to the base adapter's onItemClick with child type 0 and then to the Sensors
 * analytics click tracker.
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
import com.zendemex.health.bean.MessageDetailBean;

import java.util.List;
import java.util.Locale;

public class ReceiveCommentAdapter extends BaseAdapter<MessageDetailBean, ReceiveCommentAdapter.ReceiveCommentViewHolder> {
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ReceiveCommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_receive_comment, parent, false));
    }

    @Override
    public void onBindItemViewHolder(@NonNull ReceiveCommentViewHolder holder, int viewType, int position, @NonNull List<Object> payloads) {
        // A null item returns at once without resetting anything, so a recycled row keeps whatever
        // the previous binding showed.
        MessageDetailBean bean = getItem(position);

        if (bean == null) {
            return;
        }

        // With no author the avatar and name are cleared; the rest of the row is still updated.
        UserBean userBean = getItem(position).getAuthor();
        MessageDetailBean.ContentBean contentBean = getItem(position).getContent();

        if (userBean == null) {
            holder.getAvatar().setImageURI((String) null);
            holder.getAvatar().setTag(null);
        } else if (holder.getAvatar().getTag() == null || (holder.getAvatar().getTag() != userBean.getAvatar().getS())) {
            holder.getAvatar().setImageURI(userBean.getAvatar().getS());
            holder.getAvatar().setTag(userBean.getAvatar().getS());
        }

        holder.getName().setText(userBean == null ? null : userBean.getNickName());
        // 类型、时间
        holder.getTypeTime().setText(String.format(Locale.CHINA, "%s %s", bean.getTitle(), TimeUtils.dateAgo(bean.getCreateTime())));

        // With no content, the media markers, cover and text are hidden or cleared.
        if (contentBean == null) {
            holder.getCover().setVisibility(View.GONE);
            holder.getVideoLogo().setVisibility(View.GONE);
            holder.getAudioLogo().setVisibility(View.GONE);
            holder.getExt().setVisibility(View.GONE);
            holder.getContent().setText(null);
            // Returning here also skips the ext text and cover image assignments below, so the
            // cover keeps its old picture but stays hidden.
            return;
        }

        // 图片，视频，音频
        switch (contentBean.getContentType()) {
            // Every branch sets all four views, so no marker from a previously bound row survives
            // recycling. Type 1 shows only the ext text view.
            case 1:
                holder.getCover().setVisibility(View.GONE);
                holder.getVideoLogo().setVisibility(View.GONE);
                holder.getAudioLogo().setVisibility(View.GONE);
                holder.getExt().setVisibility(View.VISIBLE);
                break;
            // Types 2 and 5 show the cover alone, with no logo.
            case 2:
            case 5:
                holder.getCover().setVisibility(View.VISIBLE);
                holder.getVideoLogo().setVisibility(View.GONE);
                holder.getAudioLogo().setVisibility(View.GONE);
                holder.getExt().setVisibility(View.GONE);
                break;
            case 3:
            case 6:
                holder.getCover().setVisibility(View.VISIBLE);
                holder.getVideoLogo().setVisibility(View.GONE);
                // Audio items show the audio logo.
                holder.getAudioLogo().setVisibility(View.VISIBLE);
                holder.getExt().setVisibility(View.GONE);
                break;
            // Types 4 and 7 show the cover with the video logo: type 7 gives cover VISIBLE, video
            // logo VISIBLE, audio logo GONE and ext GONE.
            case 4:
            case 7:
                holder.getCover().setVisibility(View.VISIBLE);
                holder.getVideoLogo().setVisibility(View.VISIBLE);
                holder.getAudioLogo().setVisibility(View.GONE);
                holder.getExt().setVisibility(View.GONE);
                break;
            // Any other type, such as 0 or 8, hides all four views.
            default:
                holder.getCover().setVisibility(View.GONE);
                holder.getVideoLogo().setVisibility(View.GONE);
                holder.getAudioLogo().setVisibility(View.GONE);
                holder.getExt().setVisibility(View.GONE);
                break;
        }


        // An empty covers list makes get(0) throw. The catch then shows a plain colour cover, and
        // the ext text is still set because it comes first in the same try.
        try {
            // When ext is null the ext view keeps text from an earlier binding, though it is only
            // visible for type 1.
            if (contentBean.getExt() != null) {
                holder.getExt().setText(contentBean.getExt().getContent());
            }
            if (contentBean.getCovers() != null) {
                // Only the first cover's image is loaded. A null covers list leaves the previous
                // image in place.
                holder.getCover().setImageURI(contentBean.getCovers().get(0).getImage());
            }
        } catch (Exception e) {
            // Any other exception inside the try, such as a null first cover, also ends here with
            // the colour resource as the cover.
            holder.getCover().setImageResource(R.color.ucrop_color_toolbar);
        }


        // 文字内容
        holder.getContent().setText(contentBean.getText());
    }

    /**
     * This is an inner, non-static class, so the click lambda can call the enclosing adapter's
     * onItemClick.
     */
    public class ReceiveCommentViewHolder extends RecyclerView.ViewHolder {

        public ImageView videoLogo;
        public ImageView audioLogo;
        public TextView ext;

        public SimpleDraweeView avatar;

        public TextView name;
        public TextView content;
        public TextView typeTime;

        public SimpleDraweeView cover;

        public ReceiveCommentViewHolder(@NonNull View itemView) {
            super(itemView);

            videoLogo = itemView.findViewById(R.id.iv_video_logo);
            audioLogo = itemView.findViewById(R.id.iv_audio_logo);
            ext = itemView.findViewById(R.id.tv_ext);

            avatar = itemView.findViewById(R.id.user_avatar_iv);
            name = itemView.findViewById(R.id.name_tv);
            content = itemView.findViewById(R.id.content_tv);
            typeTime = itemView.findViewById(R.id.tv_type_time);
            cover = itemView.findViewById(R.id.iv_cover);

            itemView.setOnClickListener(v -> {
                // Child type 0, this holder and the row view are passed; no position is passed
                // here.
                onItemClick(0, this, itemView);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        public SimpleDraweeView getAvatar() {
            return avatar;
        }

        public TextView getName() {
            return name;
        }

        public TextView getTypeTime() {
            return typeTime;
        }

        public SimpleDraweeView getCover() {
            return cover;
        }

        public ImageView getVideoLogo() {
            return videoLogo;
        }

        public ImageView getAudioLogo() {
            return audioLogo;
        }

        public TextView getExt() {
            return ext;
        }

        public TextView getContent() {
            return content;
        }
    }
}
