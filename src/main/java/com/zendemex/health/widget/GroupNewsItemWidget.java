/*
 * Renders one feed post as a card (author, follow state, time, text, pictures, video, voice,
 * interaction bar and comment preview) and turns taps on it into server requests or listener
 * calls. The owner calls setType first, then setHobbyId, setCanShowEssence, setOnEventListener and
 * setPlayer as needed, and setData to bind a GroupNewsBean. Click handlers read the bound bean
 * when tapped, not when created. Moment and comment deletions go through HttpTool, and their
 * disposables are held until the view detaches. Follow and unfollow update the bean in place and
 * broadcast the new state on EventBus.
 */
package com.zendemex.health.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.utils.TimeUtils;
import com.ixrorel.basic.view.UIToast;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.view.Button;
import com.zendemex.base.view.SubmitButton;
import com.zendemex.base.view.dialog.UIAlertController;
import com.zendemex.health.R;
import com.zendemex.health.adapter.GroupNewsAdapter;
import com.zendemex.health.bean.CommentBean;
import com.zendemex.health.bean.FollowEventBean;
import com.zendemex.health.bean.GroupNewsBean;
import com.zendemex.health.ui.circle.AdultActivity;
import com.zendemex.health.video.media.SinglePlayer;

import app.share.ui.LoadingDialog;
import app.health.util.StringUtils;
import com.zendemex.base.view.dialog.AlertText;
import app.request.CommentDeleteRequest;
import app.request.FollowRequest;
import app.request.RemoveMomentRequest;
import app.request.UnFollowRequest;
import app.common.health.text.ExpandableTextHelper;
import app.util2.UrlTracker;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Card view reused across posts: everything set in the constructor applies to every post it shows,
 * while setData rebinds the per-post parts.
 */
public class GroupNewsItemWidget extends FrameLayout {

    public GroupNewsItemWidget(@NonNull Context context) {
        this(context, null, 0);
    }

    public GroupNewsItemWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Callbacks to the owning list. onPositionClick comes from goCircleButton with the position
     * bound in setData. onCommentAction receives TYPE_ONE with a null bean from the comment
     * buttons, and TYPE_TWO with the comment when someone else's comment is tapped. onDelete fires
     * after the server confirms a moment deletion.
     */
    public interface OnEventListener {

        void onPositionClick(int position);

        void onCommentAction(int type, @Nullable CommentBean bean);

        void onItemClick(GroupNewsItemWidget widget);

        void onDelete();
    }

    /**
     * One timestamp shared by the card, avatar, delete, comment-button and comment-list handlers,
     * so a tap on any of them within 1000 ms of the last accepted tap on any other is dropped; the
     * follow button does not check it.
     */
    public long lastClickTime;
    //UI
    public SimpleDraweeView avatarView;
    public ImageView sexIcon;
    public SubmitButton followButton;
    public TextView essenceTag, nameView, deleteView, timeView, contentView;
    public Display3PictureWidget multiPictureWidget;
    public PublishNewsDisplayVideoWidget videoWidget;
    public VoicePlayerItemWidget voicePlayerWidget;
    public GroupNewsInteractionItemWidget interactionWidget;
    public GroupNewsInteractionItemWidget2 interactionWidget2;
    public GroupNewsItemCommentListWidget commentListWidget;
    public Button goCircleButton;
    public boolean canShowEssence;
    /**
     * Set by setData and read by the click handlers and callbacks when they run, so they always
     * act on the most recently bound post.
     */
    public GroupNewsBean newsBean;
    /**
     * Selects which of the two interaction widgets is live; setHobbyId, setData, setPlayer and
     * DeleteCommentCallback all branch on it, so setType must run before them.
     */
    public int type;
    public String hobbyId;
    //Subscription
    public CompositeDisposable subscriptions = new CompositeDisposable();
    //监听回调
    public OnEventListener eventListener;
    public Context context;

    /**
     * Inflates the card layout into this view, caches the children and wires the listeners that do
     * not depend on a particular post; the per-post listeners for goCircleButton, the avatar and
     * the follow button are set during binding.
     */
    public GroupNewsItemWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setBackgroundResource(R.drawable.bg_shadow_r12_white);
        LayoutInflater.from(context).inflate(R.layout.item_group_news, this);

        this.avatarView = findViewById(R.id.avatar);
        this.sexIcon = findViewById(R.id.iv_sex);
        this.followButton = findViewById(R.id.btn_action);
        this.essenceTag = findViewById(R.id.tv_essence);
        this.nameView = findViewById(R.id.tv_name);
        this.deleteView = findViewById(R.id.tv_delete);
        this.timeView = findViewById(R.id.tv_time);
        this.contentView = findViewById(R.id.tv_content);
        this.multiPictureWidget = findViewById(R.id.widget_multi_picture);
        this.videoWidget = findViewById(R.id.widget_display_video);
        this.voicePlayerWidget = findViewById(R.id.widget_voice_player);
        this.interactionWidget = findViewById(R.id.widget_interaction);
        this.interactionWidget2 = findViewById(R.id.widget_interaction2);
        this.commentListWidget = findViewById(R.id.widget_comments);

        // Debounce example: a tap at t=5000 is accepted, one at 5600 is dropped (600 < 1000), and
        // one at 6100 is accepted and becomes the new reference.
        setOnClickListener(v -> {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime < 1000) {
                return;
            }
            lastClickTime = currentTime;
            if (eventListener != null) {
                eventListener.onItemClick(this);
            }
        });

        deleteView.setOnClickListener(v -> {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime < 1000) {
                return;
            }
            lastClickTime = currentTime;

            // Action sheet with delete ("删除") at index 0 and cancel ("取消") at index 1; only index
            // 0 starts deleteMoment.
            UIAlertController.Builder builder = new UIAlertController.Builder(context);
            builder.addActions(new AlertText[]{new AlertText("删除", false, 17.0F, Color.RED)});
            builder.addAction(new AlertText("取消", false, 17.0F, 0));
            builder.setOnItemClickListener((dialog, which) -> {
                if (which == 0) {
                    deleteMoment();
                }
            });
            builder.create().show();
        });

        // Shared by the three comment buttons; it reports TYPE_ONE with no comment attached.
        OnClickListener goCircleListener = v -> {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime < 1000) {
                return;
            }
            lastClickTime = currentTime;
            if (eventListener != null) {
                eventListener.onCommentAction(GroupNewsAdapter.TYPE_ONE, null);
            }
        };
        // Only looked up here, because its click listener needs the item position, which is known
        // only in setData.
        goCircleButton = findViewById(R.id.btn_go_circle);
        findViewById(R.id.btn_go_comment).setOnClickListener(goCircleListener);
        //comment
        findViewById(R.id.btn_comment).setOnClickListener(goCircleListener);
        findViewById(R.id.btn_comment_detail).setOnClickListener(goCircleListener);
        commentListWidget.setOnCommentClickListener((position, comment) -> {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime < 1000) {
                return;
            }
            lastClickTime = currentTime;
            // The tap is still recorded in lastClickTime before a comment without a user id is
            // ignored.
            if (comment == null || comment.getUserId() == null) {
                return;
            }
            // The user's own comment opens the delete sheet; any other comment is passed to the
            // listener as TYPE_TWO.
            if (comment.getUserId().equals(CurrentData.getDataStore().getMember().getId())) {
                UIAlertController.Builder builder = new UIAlertController.Builder(context);
                builder.addActions(new AlertText[]{new AlertText("删除", false, 17.0F, Color.RED)});
                builder.addAction(new AlertText("取消", false, 17.0F, 0));
                builder.setOnItemClickListener(new CommentDeleteClickListener(position, comment));
                builder.create().show();
            } else {
                if (eventListener != null) {
                    eventListener.onCommentAction(GroupNewsAdapter.TYPE_TWO, comment);
                }
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Clearing, unlike dispose, leaves the container usable, so deletions started after the
        // view is attached again are still tracked.
        subscriptions.clear();
        super.onDetachedFromWindow();
    }

    /**
     * Forwards to whichever interaction widget matches the current type, so calling it before
     * setType targets the wrong widget.
     */
    public void setHobbyId(String hobbyId, boolean showToCircle) {
        this.hobbyId = hobbyId;
        if (type == GroupNewsAdapter.TYPE_ONE) {
            this.interactionWidget2.setHobbyId(hobbyId, showToCircle);
        } else {
            this.interactionWidget.setHobbyId(hobbyId, showToCircle);
        }
    }

    public void setCanShowEssence(boolean canShowEssence) {
        this.canShowEssence = canShowEssence;
    }

    /**
     * Response for deleteMoment, holding the loading dialog that method opened.
     */
    public class DeleteMomentCallback implements Response<Boolean> {

        public Dialog dialog;

        public DeleteMomentCallback(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onSuccess(Boolean result) {
            // The Boolean result is not inspected; removing the post from the list is left to the
            // listener.
            if (eventListener != null) {
                eventListener.onDelete();
            }
        }

        @Override
        public void onFailure(int statusCode, String message) {
            UIToast.show(getContext(), message);
        }

        @Override
        public void onWillComplete(int statusCode) {
            // Undoes the setClickable(false) done in deleteMoment and closes its loading dialog.
            deleteView.setClickable(true);
            dialog.dismiss();
        }
    }


    /**
     * TYPE_ONE shows interactionWidget2 and hides interactionWidget; every other type does the
     * reverse.
     */
    public void setType(int type) {
        this.type = type;
        if (type == GroupNewsAdapter.TYPE_ONE) {
            interactionWidget.setVisibility(GONE);
            interactionWidget2.setVisibility(VISIBLE);
        } else {
            interactionWidget.setVisibility(VISIBLE);
            interactionWidget2.setVisibility(GONE);
        }
    }

    /**
     * Binds a post. An empty payloads list means a full bind; a non-empty one means a partial
     * refresh in which the voice widget resumes its cached state instead of loading the voices
     * again.
     */
    public void setData(GroupNewsBean newsBean, int position, @NonNull List<Object> payloads) {
        this.newsBean = newsBean;

        // Created on every bind so the listener captures this call's position, not a position from
        // an earlier bind.
        View.OnClickListener goCircleListener = v -> {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime < 1000) {
                return;
            }
            lastClickTime = currentTime;
            if (eventListener != null) {
                eventListener.onPositionClick(position);
            }
        };
        //置顶 + 精华
        goCircleButton.setOnClickListener(goCircleListener);
        // When canShowEssence is false the tag's visibility is left as it was; a top post and an
        // essence post both show the same "精华" label.
        if (canShowEssence) {
            if (newsBean.isTop() || newsBean.isEssence()) {
                essenceTag.setText("精华");
                essenceTag.setVisibility(VISIBLE);
            } else {
                essenceTag.setVisibility(GONE);
            }
        }

        // An anonymous value of 1 hides the author's name, gender, follow button and avatar link.
        if (newsBean.getAnonymous() == 1) {
            nameView.setText("匿名");
            sexIcon.setVisibility(GONE);
            followButton.setVisibility(GONE);
            avatarView.setImageResource(R.drawable.iv_default_avatar1);
            // a recycled view must not keep the profile link of a previous author
            avatarView.setOnClickListener(null);
        } else {
            followButton.setVisibility(VISIBLE);
            nameView.setText(newsBean.getNickName());
            // A sex value of 1 shows the male icon and 2 the female icon; any other value hides
            // the icon.
            if (newsBean.getSex() == 1) {
                sexIcon.setVisibility(VISIBLE);
                sexIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_man));
            } else if (newsBean.getSex() == 2) {
                sexIcon.setVisibility(VISIBLE);
                sexIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_female));
            } else {
                sexIcon.setVisibility(GONE);
            }
            // The avatar image is set only when both the avatar object and its getS value are
            // non-null.
            if (newsBean.getAvatar() != null && newsBean.getAvatar().getS() != null) {
                avatarView.setImageURI(newsBean.getAvatar().getS());
            }
            //点击跳转到用户详情
            avatarView.setOnClickListener(v -> {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = currentTime;
                Intent intent = new Intent(getContext(), AdultActivity.class);
                intent.putExtra("userId", this.newsBean.getUid());
                getContext().startActivity(intent);
            });
        }

        // Runs after the anonymous branch so it overrides the VISIBLE set there: the follow button
        // is hidden on the user's own posts, matched by display id.
        if (StringUtils.isEqual(newsBean.getDisplayId(), CurrentData.getDataStore().getMember().getDisplayId())) {
            followButton.setVisibility(GONE);
        }
        updateFollowButton();

        // dateAgo turns the creation time into a relative string; the format call only wraps it.
        String dateString = TimeUtils.dateAgo(newsBean.getCreateTime());
        timeView.setText(String.format(Locale.CHINA, "%s", dateString));

        // INVISIBLE rather than GONE keeps the label's space, so the layout is the same for the
        // user's own posts and other people's.
        deleteView.setVisibility(StringUtils.isEqual(CurrentData.getDataStore().getMember().getId(), newsBean.getUid()) ? VISIBLE : INVISIBLE);

        if (!TextUtils.isEmpty(newsBean.getContent())) {
            contentView.setVisibility(VISIBLE);
            // Collapses the text to 3 lines with a colored "全文" expand link.
            ExpandableTextHelper.INSTANCE.setExpandableText(context, contentView, 3, newsBean.getContent(), "  全文", R.color.color_4896e6, false);
        } else {
            contentView.setVisibility(GONE);
        }

        multiPictureWidget.setImages(newsBean.getImages());
        videoWidget.setVideos(newsBean.getVideos());

        // A full bind resets the voice widget; a payload refresh resumes it, so a recording that
        // is playing is not restarted.
        if (payloads.isEmpty()) {
            voicePlayerWidget.setVoices(newsBean.getVoices());
        } else {
            voicePlayerWidget.resumeIfCached();
        }

        // The author's avatar becomes the voice cover only when the post has at least one voice.
        if (newsBean.getVoices() != null && newsBean.getVoices().size() > 0) {
            voicePlayerWidget.setCover(newsBean.getAvatar());
        }

        if (type == GroupNewsAdapter.TYPE_ONE) {
            interactionWidget2.setData(type, newsBean);
        } else {
            interactionWidget.setData(type, newsBean);
        }
        // Receives the total count as well as the preview list, so the widget can show more
        // comments exist than are listed.
        commentListWidget.setComments(newsBean.getCommentCount(), newsBean.getComments(), type);
    }

    /**
     * 删除
     */
    private void deleteMoment() {
        // Disabled until DeleteMomentCallback.onWillComplete, so a second tap cannot send a
        // duplicate request while one is pending.
        deleteView.setClickable(false);
        Dialog dialog = new LoadingDialog(getContext());
        dialog.show();
        InternalTask<Boolean> momentDeleteRequest = new RemoveMomentRequest(getContext());
        momentDeleteRequest.addParams("momentId", newsBean.getId());

        // The group id is sent only when setHobbyId supplied a non-empty value.
        if (!TextUtils.isEmpty(hobbyId)) {
            momentDeleteRequest.addParams("groupId", hobbyId);
        }
        subscriptions.add(HttpTool.start(momentDeleteRequest, new DeleteMomentCallback(dialog)));
    }

    /**
     * Sends an analytics event only when the author has a nickname, then asks the server to
     * unfollow; on success the returned state replaces hasFlow, the button is redrawn and other
     * screens are told through EventBus.
     */
    public void unfollow() {
        if (newsBean == null) {
            return;
        }
        if (StringUtils.isNotEmpty(newsBean.getNickName())) {
            Map<String, Object> map = new HashMap<>();
            map.put("business_id", newsBean.getUid());
            map.put("business_name", newsBean.getNickName());
            map.put("cate_type", "圈子");
            map.put("follow_operation", "取消关注");
            UrlTracker.INSTANCE.trackEvent("Follow", map);
        }
        followButton.startLoading();
        InternalTask<Integer> request = new UnFollowRequest();
        // Prefers the display id and falls back to uid: an empty display id with uid "42" sends
        // "42".
        request.addParams("displayFollowId", StringUtils.isNotEmpty(newsBean.getDisplayId()) ? newsBean.getDisplayId() : newsBean.getUid());
        HttpTool.start(request, new Response<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                // The server's integer becomes the new follow state, so updateFollowButton shows
                // whatever state it reports rather than assuming "not followed".
                newsBean.setHasFlow(result);
                updateFollowButton();
                //关注 其他页面实时更新
                EventBus.getDefault().post(new FollowEventBean(newsBean.getUid(), result));
            }

            @Override
            public void onWillComplete(int statusCode) {
                followButton.stopLoading();
            }
        });
    }

    /**
     * Like unfollow, but the button is marked selected before the request is sent and reverted in
     * onFailure.
     */
    public void follow() {
        if (newsBean == null) {
            return;
        }
        if (StringUtils.isNotEmpty(newsBean.getNickName())) {
            Map<String, Object> map = new HashMap<>();
            map.put("business_id", newsBean.getUid());
            map.put("business_name", newsBean.getNickName());
            map.put("cate_type", "圈子");
            map.put("follow_operation", "关注");
            UrlTracker.INSTANCE.trackEvent("Follow", map);
        }
        // Optimistic selection so the button changes look at once; onSuccess then sets it from the
        // returned state.
        followButton.setSelected(true);
        followButton.startLoading();
        InternalTask<Integer> request = new FollowRequest();
        request.addParams("displayFollowId", StringUtils.isNotEmpty(newsBean.getDisplayId()) ? newsBean.getDisplayId() : newsBean.getUid());
        HttpTool.start(request, new Response<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                newsBean.setHasFlow(result);
                updateFollowButton();
                //关注 其他页面实时更新
                EventBus.getDefault().post(new FollowEventBean(newsBean.getUid(), result));
            }

            @Override
            public void onFailure(int statusCode, String message) {
                // Reverts the optimistic selection and shows the server's message.
                followButton.setSelected(false);
                UIToast.show(getContext(), message);
            }

            @Override
            public void onWillComplete(int statusCode) {
                followButton.stopLoading();
            }
        });
    }

    /**
     * Maps hasFlow to the button: 1 gives selected and "已关注", 3 gives selected and "相互关注", any
     * other value gives unselected and "关注".
     */
    private void updateFollowButton() {
        followButton.setSelected(newsBean.getHasFlow() == 1 || newsBean.getHasFlow() == 3);
        switch (newsBean.getHasFlow()) {
            case 1:
                followButton.setText("已关注");
                break;
            case 3:
                followButton.setText("相互关注");
                break;
            default:
                followButton.setText("关注");
        }

        // The listener re-reads hasFlow at tap time, so after a follow returns 1 the same listener
        // then unfollows.
        followButton.setOnClickListener(v -> {
            if (newsBean.getHasFlow() == 1 || newsBean.getHasFlow() == 3) {
                unfollow();
            } else {
                follow();
            }
        });
    }

    public void setOnEventListener(OnEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * The voice widget and the active interaction widget share the same player instance.
     */
    public void setPlayer(SinglePlayer player) {
        voicePlayerWidget.setPlayer(player);
        if (type == GroupNewsAdapter.TYPE_ONE) {
            interactionWidget2.setPlayer(player);
        } else {
            interactionWidget.setPlayer(player);
        }
    }

    /**
     * Handles the comment delete sheet for one comment at its position in the preview list.
     */
    public class CommentDeleteClickListener implements DialogInterface.OnClickListener {

        public int position;
        public CommentBean comment;

        public CommentDeleteClickListener(int position, CommentBean comment) {
            this.position = position;
            this.comment = comment;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(DialogInterface dialog, int which) {
            // Any index other than 0 (cancel) only records the dialog click for analytics.
            if (which != 0) {
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                return;
            }
            Dialog loadingDialog = new LoadingDialog(getContext());
            loadingDialog.show();
            CommentDeleteRequest commentDeleteRequest = new CommentDeleteRequest();
            // A fixed businessId is sent with every comment deletion, along with the post id and
            // the comment id.
            commentDeleteRequest.addParams("businessId", "60005");
            commentDeleteRequest.setCommentDeleteParams(newsBean.getId(), comment.getCommentId());
            subscriptions.add(
                     HttpTool.start(commentDeleteRequest,
                             new DeleteCommentCallback(loadingDialog, position)
                     )
             );
            // Records the click after the request has been started, as the cancel branch does.
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        }
    }


    /**
     * Response for a comment deletion; updates the bound bean locally instead of reloading it.
     */
    public class DeleteCommentCallback implements Response<CommentBean> {

        public Dialog dialog;
        public int position;

        public DeleteCommentCallback(Dialog dialog, int position) {
            this.dialog = dialog;
            this.position = position;
        }

        @Override
        public void onSuccess(CommentBean commentBean) {
            // Removes the comment at its preview position and always decrements the count.
            // Example: count 5 and position 2 remove list index 2 and leave count 4, then both
            // widgets are redrawn from the bean.
            if (newsBean.getComments() != null && position < newsBean.getCommentCount()) {
                newsBean.getComments().remove(position);
            }
            newsBean.setCommentCount(newsBean.getCommentCount() - 1);
            if (type == GroupNewsAdapter.TYPE_ONE) {
                interactionWidget2.setData(type, newsBean);
            } else {
                interactionWidget.setData(type, newsBean);
            }
            commentListWidget.setComments(newsBean.getCommentCount(), newsBean.getComments(), type);
        }

        @Override
        public void onFailure(int statusCode, String message) {
            UIToast.show(getContext(), message);
        }

        @Override
        public void onWillComplete(int statusCode) {
            // Closes the loading dialog opened in CommentDeleteClickListener.onClick.
            dialog.dismiss();
        }
    }


}
