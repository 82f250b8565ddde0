/*
 * Feed-item variant of the interaction row: besides like, comment count and share, it adds a wide
 * prompt button. The row is right-aligned, and the prompt fills whatever space is left over. Views
 * are created in code, assigned to the inherited fields and wired through setButtonClick before a
 * ConstraintSet positions them by id. It keeps no media player.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintSet;

import com.ixrorel.basic.utils.UIUtils;
import com.zendemex.base.view.Button;
import com.zendemex.base.view.NumberTextView;
import com.zendemex.health.R;
import com.zendemex.health.video.media.SinglePlayer;

/**
 * 条目互动内容
 */
public class GroupNewsInteractionItemWidget extends GroupNewsInteractionBaseWidget {

    public int likeColor = 0xFF4896E6;

    public GroupNewsInteractionItemWidget(@NonNull Context context) {
        this(context, null, 0);
    }

    public GroupNewsInteractionItemWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupNewsInteractionItemWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // dp and dp32 hold the UIUtils.dp2px results for 12 and 32, the gap between neighbours and
        // the common height of every child.
        final int dp = UIUtils.dp2px(context, 12);
        final int dp32 = UIUtils.dp2px(context, 32);

        // The prompt button is held only in this local; neither this class nor the base keeps a
        // field for it.
        Button goCommentView = createGoCommentButton(context);
        // 点赞
        likeView = createLikeView(context);
        // 评论
        commentView = createCommentView(context);
        // 分享
        ImageView shareView = createShareView(context);
        // 添加按钮
        addView(goCommentView);
        addView(likeView);
        addView(commentView);
        addView(shareView);
        // 点击事件
        setButtonClick(shareView);

        ConstraintSet constraintSet = new ConstraintSet();
        // Width 0 lets the prompt stretch from the parent's start to dp short of like's start, so
        // it takes whatever the like, comment and share cells leave free.
        constraintSet.constrainWidth(R.id.btn_go_comment, 0);
        constraintSet.constrainHeight(R.id.btn_go_comment, dp32);
        constraintSet.connect(R.id.btn_go_comment, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(R.id.btn_go_comment, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.btn_go_comment, ConstraintSet.END, R.id.btn_like, ConstraintSet.START, dp);

        // Like, comment and share are anchored horizontally only by their end edges, forming a
        // chain that runs leftward from the parent's end. Share is pinned there, comment sits 10
        // converted to its left, and like sits dp to the left of comment.
        constraintSet.constrainWidth(R.id.btn_like, ConstraintSet.WRAP_CONTENT);
        constraintSet.constrainHeight(R.id.btn_like, dp32);
        // Tying top and bottom to the prompt places like inside the prompt's 32-high band, and the
        // same is done for comment.
        constraintSet.connect(R.id.btn_like, ConstraintSet.TOP, R.id.btn_go_comment, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.btn_like, ConstraintSet.END, R.id.btn_comment, ConstraintSet.START, dp);
        constraintSet.connect(R.id.btn_like, ConstraintSet.BOTTOM, R.id.btn_go_comment, ConstraintSet.BOTTOM, 0);

        constraintSet.constrainWidth(R.id.btn_comment, ConstraintSet.WRAP_CONTENT);
        constraintSet.constrainHeight(R.id.btn_comment, dp32);
        constraintSet.connect(R.id.btn_comment, ConstraintSet.TOP, R.id.btn_go_comment, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.btn_comment, ConstraintSet.END, R.id.btn_share, ConstraintSet.START, UIUtils.dp2px(getContext(), 10));
        constraintSet.connect(R.id.btn_comment, ConstraintSet.BOTTOM, R.id.btn_go_comment, ConstraintSet.BOTTOM, 0);

        constraintSet.constrainWidth(R.id.btn_share, UIUtils.dp2px(context, 26));
        constraintSet.constrainHeight(R.id.btn_share, dp32);
        // Share is the only child tied to the parent on both its top and end, so the whole
        // right-aligned row hangs from it.
        constraintSet.connect(R.id.btn_share, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.btn_share, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);

        constraintSet.applyTo(this);
    }

    @Override
    public void setPlayer(SinglePlayer player) {

    }

    /**
     * The prompt has an edit icon 16 converted before its text, 8 converted padding on each side,
     * and a background drawable.
     */
    private Button createGoCommentButton(Context context) {
        final int dp8 = UIUtils.dp2px(context, 8);
        Button goCommentButton = new com.zendemex.base.view.Button(context);
        goCommentButton.setId(R.id.btn_go_comment);
        goCommentButton.setText("说点什么");
        // The top byte 0x4D is the alpha, about 30% opacity (77 of 255), which gives a faded hint
        // color.
        goCommentButton.setTextColor(0x4D334054);
        goCommentButton.setTextSize(13);
        goCommentButton.setGravity(Gravity.CENTER_VERTICAL);
        goCommentButton.setPadding(dp8, 0, dp8, 0);
        goCommentButton.setCompoundDrawablePadding(UIUtils.dp2px(context, 16));
        goCommentButton.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.icon_group_news_edit,
                0,
                0,
                0
        );
        goCommentButton.setBackgroundResource(R.drawable.shape_color_334054_a05_r15);
        return goCommentButton;
    }

    private TextView createLikeView(Context context) {
        NumberTextView likeView = new NumberTextView(context);
        likeView.setId(R.id.btn_like);
        // Uses a color state list, so the text color follows the selected state that like and
        // unlike set.
        likeView.setTextColor(context.getResources().getColorStateList(R.color.btn_like));
        likeView.setTextSize(16);

        likeView.setGravity(Gravity.CENTER_VERTICAL);
        likeView.setCompoundDrawablePadding(UIUtils.dp2px(context, 6));
        likeView.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.selector_icon_group_news_like,
                0,
                0,
                0
        );
        return likeView;
    }

    private TextView createCommentView(Context context) {
        NumberTextView commentView = new NumberTextView(context);
        commentView.setId(R.id.btn_comment);
        commentView.setTextColor(context.getResources().getColorStateList(R.color.btn_like));
        commentView.setTextSize(16);

        commentView.setGravity(Gravity.CENTER_VERTICAL);
        commentView.setCompoundDrawablePadding(UIUtils.dp2px(context, 6));

        commentView.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.icon_group_news_comment,
                0,
                0,
                0
        );

        return commentView;
    }

    private ImageView createShareView(Context context) {
        ImageView shareView = new com.zendemex.base.view.ImageButton(context);
        shareView.setId(R.id.btn_share);
        // ScaleType.CENTER keeps the share icon unscaled in its 26-wide cell.
        shareView.setScaleType(ImageView.ScaleType.CENTER);
        shareView.setImageResource(R.drawable.icon_group_news_share);
        return shareView;
    }
}
