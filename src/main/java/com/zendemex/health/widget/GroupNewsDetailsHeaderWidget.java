/*
 * Shows the header of a group news detail screen: author row, relative post time, text, picture
 * and video carousels, voice player and an interaction bar. The constructor inflates the layout
 * and binds child views, then setData fills them from a GroupNewsBean. Taps are handed to one
 * OnEventListener set by the host, and double taps on pictures or videos call like() on the
 * interaction bar. The host supplies the audio player through setAudioPlayer and can rebind only
 * the interaction bar through refreshInteraction, which reuses the bean stored by the last setData
 * call.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixrorel.basic.utils.ArrayUtil;
import com.ixrorel.basic.utils.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zendemex.health.R;
import com.zendemex.health.adapter.GroupNewsAdapter;
import com.zendemex.health.bean.CommentBean;
import com.zendemex.health.bean.GroupNewsBean;
import com.zendemex.health.video.media.DefaultPlayer;
import com.zendemex.health.video.media.SinglePlayer;

import app.listener2.ViewListener;

import java.util.Locale;

public class GroupNewsDetailsHeaderWidget extends LinearLayout {

    /**
     * Callbacks the header relays to its host; the header does no navigation or commenting itself.
     */
    public interface OnEventListener {
        void onAvatarClick(View view);

        void onCommentClick(@Nullable CommentBean comment);

        void onPictureClick(View view, int position);
    }

    public GroupNewsBean news;
    public SimpleDraweeView avatarView;
    public TextView nameView;
    public TextView timeView;
    public TextView contentView;
    public GroupNewsDetailsPicturesWidget picturesWidget;
    public GroupNewsDetailsVideosWidget videosWidget;
    public VoicePlayerItemWidget voicePlayerWidget;
    public GroupNewsInteractionDetailsWidget interactionWidget;
    /**
     * May be null; every relay checks it first, so events before setOnEventListener are dropped.
     */
    public OnEventListener listener;

    public GroupNewsDetailsHeaderWidget(Context context) {
        this(context, null);
    }

    public GroupNewsDetailsHeaderWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view, so the findViewById calls below must run after the
     * inflate.
     */
    public GroupNewsDetailsHeaderWidget(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_group_news_details_header, this);
        setOrientation(VERTICAL);


        avatarView = findViewById(R.id.avatar_view);
        nameView = findViewById(R.id.tv_name);
        timeView = findViewById(R.id.tv_time);
        contentView = findViewById(R.id.tv_content);
        picturesWidget = findViewById(R.id.widget_display_images);
        videosWidget = findViewById(R.id.widget_display_videos);
        voicePlayerWidget = findViewById(R.id.widget_voice_player);
        interactionWidget = findViewById(R.id.widget_interaction);

//回复
        interactionWidget.findViewById(R.id.btn_comment).setOnClickListener(v -> {
            if (listener != null)
                listener.onCommentClick(null);
        });

        picturesWidget.setOnPictureClickListener(new GroupNewsDetailsPicturesWidget.OnPictureClickListener() {
            @Override
            public void onPictureClick(View view, int position) {
                if (listener != null)
                    listener.onPictureClick(view, position);
            }

            @Override
            public void onViewClick(View view) {
                // The pictures widget calls onViewClick when it detects a double tap, so a double
                // tap on a picture likes the post.
                interactionWidget.like();
            }
        });

        videosWidget.setOnDoubleClickListener(new ViewListener() {
            @Override
            public void onViewClick(View view) {
                interactionWidget.like();
            }
        });
    }

    public DefaultPlayer getVideoPlayer() {
        return videosWidget.getPlayer();
    }

    /**
     * The same SinglePlayer instance goes to both the voice player and the interaction bar.
     */
    public void setAudioPlayer(SinglePlayer audioPlayer) {
        voicePlayerWidget.setPlayer(audioPlayer);
        interactionWidget.setPlayer(audioPlayer);
    }

    /**
     * A null bean is still stored, then the method returns with all views unchanged. With
     * isInteraction true, only the author row and interaction bar are rebound; time, media, text
     * and the no-comment hint keep their current values.
     */
    public void setData(GroupNewsBean data, boolean isInteraction) {
        this.news = data;
        if (data == null) {
            return;
        }
        // For anonymous posts a fixed placeholder name replaces the nickname and avatar clicks are
        // removed; the avatar image is not reset here.
        if (data.getAnonymous() == 1) {
            nameView.setText("匿名");
            avatarView.setOnClickListener(null);
        } else {
            avatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAvatarClick(v);
                    }
                }
            });
            // A null avatar leaves whatever image the view already had.
            if (data.getAvatar() != null) {
                avatarView.setImageURI(data.getAvatar().getS());
            }
            nameView.setText(data.getNickName());
        }
        if (!isInteraction) {
            String letterTime = TimeUtils.dateAgo(data.getCreateTime());
            timeView.setText(String.format(Locale.CHINA, "%s", letterTime));

            picturesWidget.setImages(data.getImages());
            videosWidget.setVideos(data.getVideos());
            voicePlayerWidget.setVoices(data.getVoices());
            // Runs after setVoices so it acts on the voices just bound.
            voicePlayerWidget.resumeIfCached();
            if (TextUtils.isEmpty(data.getContent())) {
                contentView.setVisibility(GONE);
            } else {
                contentView.setText(data.getContent());
                contentView.setVisibility(VISIBLE);
            }
            // The avatar becomes the voice cover only when voices exist and an avatar is present.
            if (!ArrayUtil.isEmpty(data.getVoices()) && data.getAvatar() != null) {
                voicePlayerWidget.setCover(data.getAvatar());
            }
        }
        // The interaction bar is rebound on every call, whatever isInteraction is.
        interactionWidget.setData(GroupNewsAdapter.TYPE_THREE, data);
        if (!isInteraction) {
            // A null or empty comment list shows the no-comment hint.
            if (data.getComments() == null || data.getComments().size() == 0) {
                setNoCommentVisible(true);
            } else {
                setNoCommentVisible(false);
            }
        }
    }

    public void setHobbyId(String newsId, boolean isHobby) {
        interactionWidget.setHobbyId(newsId, isHobby);
    }


    public void setNoCommentVisible(boolean visible) {
        findViewById(R.id.tv_no_comment).setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Uses the bean from the last setData call, so it should come after at least one setData call.
     */
    public void refreshInteraction() {
        interactionWidget.setData(GroupNewsAdapter.TYPE_THREE, news);
    }


    public void setOnEventListener(OnEventListener listener) {
        this.listener = listener;
    }
}
