/*
 * Detail-page variant of the interaction row: it builds a left-aligned row of like, comment and
 * share in code and positions it with a ConstraintSet. It also keeps the media player it is given.
 * Liking, the count labels and sharing work as in the base class, which it wires up through
 * setButtonClick.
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
import com.zendemex.base.view.ImageButton;
import com.zendemex.base.view.NumberTextView;
import com.zendemex.health.R;
import com.zendemex.health.video.media.SinglePlayer;

/**
 * 详情互动内容
 */
public class GroupNewsInteractionDetailsWidget extends GroupNewsInteractionBaseWidget {

    public SinglePlayer player;

    public int likeColor = 0xFF4896E6;

    public GroupNewsInteractionDetailsWidget(@NonNull Context context) {
        this(context, null, 0);
    }

    public GroupNewsInteractionDetailsWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views are created and assigned to the inherited likeView and commentView before
     * setButtonClick, which needs likeView. The ConstraintSet then finds them by their ids.
     */
    public GroupNewsInteractionDetailsWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // dp and dp32 hold the UIUtils.dp2px results for 12 and 32, used as the gap before share
        // and the common height of each child.
        final int dp = UIUtils.dp2px(context, 12);
        final int dp32 = UIUtils.dp2px(context, 32);

        // 点赞
        likeView = createLikeView(context);
        // 评论
        commentView = createCommentView(context);
        // 分享
        ImageView shareView = createShareView(context);
        // 添加按钮
        addView(likeView);
        addView(commentView);
        addView(shareView);

        // 点击事件
        setButtonClick(shareView);

        // Like sits at the parent's top-start, and comment and share follow to its right. Each has
        // its top and bottom tied to like, so all three share one vertical band.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.constrainWidth(R.id.btn_like, ConstraintSet.WRAP_CONTENT);
        constraintSet.constrainHeight(R.id.btn_like, dp32);
        constraintSet.connect(R.id.btn_like, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.btn_like, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);

        constraintSet.constrainWidth(R.id.btn_comment, ConstraintSet.WRAP_CONTENT);
        constraintSet.constrainHeight(R.id.btn_comment, dp32);
        constraintSet.connect(R.id.btn_comment, ConstraintSet.TOP, R.id.btn_like, ConstraintSet.TOP, 0);
        // The gap between like and comment uses 10 converted, slightly narrower than the 12 used
        // before share.
        constraintSet.connect(R.id.btn_comment, ConstraintSet.START, R.id.btn_like, ConstraintSet.END, UIUtils.dp2px(getContext(), 10));
        constraintSet.connect(R.id.btn_comment, ConstraintSet.BOTTOM, R.id.btn_like, ConstraintSet.BOTTOM, 0);

        constraintSet.constrainWidth(R.id.btn_share, UIUtils.dp2px(getContext(), 26));
        constraintSet.constrainHeight(R.id.btn_share, dp32);
        constraintSet.connect(R.id.btn_share, ConstraintSet.TOP, R.id.btn_like, ConstraintSet.TOP, 0);
        constraintSet.connect(R.id.btn_share, ConstraintSet.START, R.id.btn_comment, ConstraintSet.END, dp);
        constraintSet.connect(R.id.btn_share, ConstraintSet.BOTTOM, R.id.btn_like, ConstraintSet.BOTTOM, 0);

        // applyTo matches constraints to children by id, which is why every view got its id before
        // being added.
        constraintSet.applyTo(this);
    }

    @Override
    public void setPlayer(SinglePlayer player) {
        this.player = player;
    }

    private TextView createLikeView(Context context) {
        NumberTextView likeView = new NumberTextView(context);
        likeView.setId(R.id.btn_like);
        // Uses a color state list, so the text color follows likeView.setSelected, which the base
        // class toggles on like and unlike.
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
        // The comment count shares the like color list but uses a fixed icon.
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
        // ScaleType.CENTER keeps the icon unscaled and centered in the 26-wide, 32-high cell set
        // by the ConstraintSet.
        ImageView shareView = new ImageButton(context);
        shareView.setId(R.id.btn_share);
        shareView.setScaleType(ImageView.ScaleType.CENTER);
        shareView.setImageResource(R.drawable.icon_group_news_share);
        return shareView;
    }

    @Override
    public void like() {
        super.like();
    }


}
