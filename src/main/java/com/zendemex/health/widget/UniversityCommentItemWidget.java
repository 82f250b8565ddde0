/*
 * Renders one comment row: setComment fills the avatar, name line, content, relative time, reply
 * count and like state from a CommentBean, and the click handlers report item, reply, avatar and
 * delete events through OnEventListener. Liking and unliking update the view and the bean first,
 * then send a request tracked in disposables, and roll the state back on failure. Deleting sends a
 * request and on success only notifies the listener. ownerId and showReplyCount are read inside
 * setComment and businessId by the like requests, so they must be set before those run.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.utils.TimeUtils;
import com.ixrorel.basic.view.UIToast;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zendemex.base.bean.UserBean;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.view.SubmitButton;
import com.zendemex.health.R;
import com.zendemex.health.bean.AuthorBean;
import com.zendemex.health.bean.CommentBean;

import app.health.util.StringUtils;
import app.util2.UrlTracker;
import app.consult.route.ConsultRouter;
import app.request.CommentDeleteRequest;
import app.request.DigRequest2;
import app.request.UnDigRequest2;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * @Description 学堂评论项
 */
public class UniversityCommentItemWidget extends ConstraintLayout {

    /**
     * Read only inside setComment, so it has to be set before a comment is bound.
     */
    public boolean showReplyCount;
    public CommentBean comment;
    public OnEventListener eventListener;
    /**
     * An author whose display id equals this value gets the owner tag in setComment.
     */
    public String ownerId;
    /**
     * Passed to the like and unlike request constructors; setBusinessId replaces this default.
     */
    public String businessId = "70000";

    public SimpleDraweeView avatarView;
    public TextView nameText;
    public TextView timeText;
    public TextView contentText;
    public TextView digText;
    public TextView replyCountText;
    public TextView commentText;
    public View ownerTag;
    public SubmitButton deleteButton;

    public CompositeDisposable disposables = new CompositeDisposable();

    public UniversityCommentItemWidget(Context context) {
        this(context, null, 0);
    }

    public UniversityCommentItemWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UniversityCommentItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.item_university_comment, this);

        avatarView = findViewById(R.id.iv_avatar);
        ownerTag = findViewById(R.id.tag_owner);
        nameText = findViewById(R.id.tv_name);
        timeText = findViewById(R.id.tv_time);
        contentText = findViewById(R.id.tv_content);
        digText = findViewById(R.id.tv_praise);
        replyCountText = findViewById(R.id.btn_reply_count);
        commentText = findViewById(R.id.tv_comment);
        deleteButton = findViewById(R.id.btn_delete);


        // A tap anywhere on the row that no child consumes counts as an item click.
        View.OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onItemClick(UniversityCommentItemWidget.this);
                }
            }
        };
        setOnClickListener(clickListener);

        // The variable is reused for a second listener, shared by the reply count and comment
        // prompt views; the row listener above is already installed.
        clickListener = view -> {
            if (eventListener != null) {
                eventListener.onReplyClick(UniversityCommentItemWidget.this);
            }
        };
        // Fires only while a comment with an author is bound, and passes the author's display id.
        avatarView.setOnClickListener(view -> {
            if (eventListener != null && comment != null && comment.getAuthor() != null) {
                eventListener.onAvatarClick(comment.getAuthor().getDisplayId());
            }
        });
        replyCountText.setOnClickListener(clickListener);
        commentText.setOnClickListener(clickListener);

        deleteButton.setOnClickListener(view -> deleteComment());

        // The selected state of the like view stands for the current user's like, so a tap toggles
        // it. Logged-out users are sent through ConsultRouter instead.
        digText.setOnClickListener(view -> {
            if (CurrentData.getDataStore().isLogin()) {
                if (view.isSelected()) {
                    unlike();
                } else {
                    like();
                }
            } else {
                ConsultRouter.instance.openByType(context, 0, null);
            }

        });
    }

    /**
     * 删除评论
     */
    private void deleteComment() {
        // The button stays in its loading state until onWillComplete stops it.
        deleteButton.startLoading();
        CommentDeleteRequest request = new CommentDeleteRequest();
        request.addParams("businessId", "60006");
        // The request identifies the comment by both its content id and its comment id.
        request.setCommentDeleteParams(comment.getContentId(), comment.getCommentId());
        disposables.add(HttpTool.start(request, new Response<CommentBean>() {
            @Override
            public void onSuccess(CommentBean data) {
                // The row does not remove itself; the listener decides what happens to it.
                if (eventListener != null) {
                    eventListener.onDeleteClick(UniversityCommentItemWidget.this);
                }
            }

            @Override
            public void onFailure(int code, String error) {
                UIToast.show(getContext(), error);
            }

            @Override
            public void onWillComplete(int code) {
                deleteButton.stopLoading();
            }
        }));
    }

    @Override
    public void onDetachedFromWindow() {
        // Nulling comment makes the like success callback return early, and clearing disposables
        // disposes the requests still in flight, so their callbacks do not touch a detached row.
        comment = null;
        eventListener = null;
        disposables.clear();
        super.onDetachedFromWindow();
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setComment(CommentBean comment) {
        comment.getToAuthor();
        this.comment = comment;
        // isSelf is true only when the comment's user id equals the logged-in user's display id; a
        // null user id counts as another user.
        boolean isSelf = comment.getUserId() != null && comment.getUserId().equals(CurrentData.getDataStore().getAuthorizedType().getDisplayId());
        boolean hasReply = comment.getReplayCount() > 0;

        // With no author, the avatar and name keep what the view showed before, and only the owner
        // tag is hidden.
        if (this.comment.getAuthor() != null) {
            if (comment.getAuthor().getAvatar() != null) {
                avatarView.setImageURI(comment.getAuthor().getAvatar().getS());
            }
            nameText.setText(formatReplyName(comment.getAuthor().getNickName(), comment.getToAuthor()));
            if (!TextUtils.isEmpty(ownerId) && ownerId.equals(comment.getAuthor().getDisplayId())) {
                ownerTag.setVisibility(VISIBLE);
            } else {
                ownerTag.setVisibility(GONE);
            }
        } else {
            ownerTag.setVisibility(GONE);
        }
        contentText.setText(comment.getContent());
        timeText.setText(TimeUtils.dateAgo(comment.getCreateTime()));

        // 回复数量
        if (hasReply && showReplyCount) {
            replyCountText.setText(String.format(Locale.CHINA, "%d回复", comment.getReplayCount()));
            replyCountText.setVisibility(VISIBLE);
        } else {
            replyCountText.setVisibility(GONE);
        }
        // 评论按钮
        if (hasReply || isSelf) {
            commentText.setVisibility(GONE);
        } else {
            commentText.setVisibility(VISIBLE);
        }
        if (isSelf) {
            deleteButton.setVisibility(VISIBLE);
        } else {
            deleteButton.setVisibility(GONE);
        }

        // A hasDig of 1 means the current user liked it; any other value shows as not liked.
        digText.setSelected(comment.getHasDig() == 1);
        digText.setText(formatDigCount(comment.getDigCount()));
    }

    public void setOnEventListener(OnEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setShowReplyCount(boolean showReplyCount) {
        this.showReplyCount = showReplyCount;
    }

    /**
     * 格式化回复用户名称，并设置颜色
     */
    private SpannableString formatReplyName(String fromName, AuthorBean toAuthor) {
        // A null author name returns null, and TextView.setText then shows empty text.
        if (fromName == null) {
            return null;
        }
        if (toAuthor == null || toAuthor.getNickName() == null) {
            return new SpannableString(String.format(Locale.CHINA, "%s：", fromName));
        }
        // For "Ann" replying to "Bo" the text is "Ann回复Bo：". The span runs from index 3 to 5, so
        // only the two characters after the first name are coloured.
        String name = String.format(Locale.CHINA, "%s回复%s：", fromName, toAuthor.getNickName());
        SpannableString spannable = new SpannableString(name);
        spannable.setSpan(new ForegroundColorSpan(0xFF334054), fromName.length(), fromName.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public void like() {
        if (comment == null) {
            return;
        }
        // hasDig is set to 1 before the request goes out, so this also blocks a second like while
        // the first is still pending.
        if (comment.getHasDig() == 1) {
            return;
        }
        Map<String, Object> demo = new HashMap<>();
        //业务id
        demo.put("business_id", comment.getContentId());
        //业务名称
        demo.put("business_name", comment.getContent());
        //类别
        demo.put("cate_type", "评论");
        //点赞操作
        demo.put("fabulous_operation", "点赞");
        UrlTracker.INSTANCE.trackEvent("Fabulous", demo);

        // This is an optimistic update: the selection and hasDig change now, and the view stops
        // taking taps.
        digText.setSelected(true);
        digText.setClickable(false);
        comment.setHasDig(1);
        // A comment id that is empty or "0" gets only a local count increase and no request.
        if (StringUtils.isEmpty(comment.getCommentId()) || "0".equals(comment.getCommentId())) {
            comment.setDigCount(comment.getDigCount() + 1);
            digText.setText(formatDigCount(comment.getDigCount()));
            UserBean userBean = CurrentData.getDataStore().getAuthorizedType();
            AuthorBean authorBean = new AuthorBean();
            authorBean.setDisplayId(userBean.getDisplayId());
            authorBean.setNickName(userBean.getNickName());
            return;
        }
        DigRequest2 request = new DigRequest2(businessId);
        request.addParams("toUserId", comment.getToUserId());
        request.addParams("contentId", comment.getCommentId());
        disposables.add(HttpTool.start(request, new Response<String>() {
            @Override
            public void onSuccess(String data) {
                // 如果当前动态被移除
                if (comment == null) {
                    return;
                }
                // 增加点赞数量
                comment.setDigCount(comment.getDigCount() + 1);
                // The count rises only after the server confirms, while the selected state was
                // already set before the request.
                digText.setText(formatDigCount(comment.getDigCount()));
                UserBean userBean = CurrentData.getDataStore().getAuthorizedType();
                AuthorBean authorBean = new AuthorBean();
                authorBean.setDisplayId(userBean.getDisplayId());
                authorBean.setNickName(userBean.getNickName());
            }

            @Override
            public void onFailure(int code, String error) {
                // Rolls back the optimistic change so the view and the bean match the server
                // again.
                digText.setSelected(false);
                comment.setHasDig(0);
                UIToast.show(getContext(), error);
            }

            @Override
            public void onWillComplete(int code) {
                // Taps are accepted again once the request finishes.
                digText.setClickable(true);
            }
        }));
    }

    /**
     * Zero shows a text label instead of a number: 0 gives "赞" and 12 gives "12".
     */
    public String formatDigCount(int digCount) {
        if (digCount == 0) {
            return "赞";
        }
        return String.valueOf(digCount);
    }

    private void unlike() {
        if (comment == null) {
            return;
        }
        // hasDig is set to 0 before the request, so a repeated tap while the first unlike is
        // pending returns here.
        if (comment.getHasDig() == 0) {
            return;
        }
        Map<String, Object> demo = new HashMap<>();
        //业务id
        demo.put("business_id", comment.getContentId());
        //业务名称
        demo.put("business_name", comment.getContent());
        //类别
        demo.put("cate_type", "评论");
        //点赞操作
        demo.put("fabulous_operation", "取消点赞");
        UrlTracker.INSTANCE.trackEvent("Fabulous", demo);
        // Optimistic, as in like: the state flips now and onFailure puts it back.
        digText.setSelected(false);
        digText.setClickable(false);
        comment.setHasDig(0);
        UnDigRequest2 request = new UnDigRequest2(businessId);
        // The unlike request sends only the comment id, while the like request also sends
        // toUserId.
        request.addParams("contentId", comment.getCommentId());
        disposables.add(HttpTool.start(request, new Response<String>() {
            @Override
            public void onSuccess(String data) {
                // 减少点赞数量
                if (comment.getDigCount() > 0) {
                    // The count never drops below zero: 1 becomes 0, and 0 stays 0.
                    comment.setDigCount(comment.getDigCount() - 1);
                }
                digText.setText(formatDigCount(comment.getDigCount()));
            }

            @Override
            public void onFailure(int code, String error) {
                // Restores the liked state so the view and the bean match the server after a
                // failed unlike.
                digText.setSelected(true);
                comment.setHasDig(1);
                UIToast.show(getContext(), error);
            }

            @Override
            public void onWillComplete(int code) {
                digText.setClickable(true);
            }
        }));
    }

    /**
     * Callbacks from a comment row. The view-based ones receive the row widget itself.
     */
    public interface OnEventListener {
        /**
         * 点击子项
         */
        void onItemClick(View view);

        /**
         * 点击回复
         */
        void onReplyClick(View view);

        /**
         * 点击删除
         */
        void onDeleteClick(View view);

        /**
         * Receives the author's display id, not the comment's user id.
         */
        void onAvatarClick(String userId);
    }
}
