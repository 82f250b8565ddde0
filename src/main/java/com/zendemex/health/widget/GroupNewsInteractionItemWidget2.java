/*
 * Builds the interaction bar of a group news item: a pill-shaped "说点什么" button on the left and, on
 * the right, like and comment text views with icons, followed by a share icon. The constructor
 * creates each child, adds it, then lays out all four with one ConstraintSet applied to this
 * layout. The like and comment views are aligned vertically against the pill, and the right-hand
 * group is chained leftwards from the share icon at the parent's end. The player hook does nothing
 * in this bar.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.ixrorel.basic.utils.UIUtils;
import com.zendemex.base.view.Button;
import com.zendemex.base.view.ImageButton;
import com.zendemex.base.view.NumberTextView;
import com.zendemex.health.R;
import com.zendemex.health.video.media.SinglePlayer;

public class GroupNewsInteractionItemWidget2 extends GroupNewsInteractionBaseWidget {

    public int textColor = 0xff4896e6;

    public GroupNewsInteractionItemWidget2(Context context) {
        this(context, null, 0);
    }

    public GroupNewsInteractionItemWidget2(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public GroupNewsInteractionItemWidget2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Pixel sizes are converted once from dp: 12dp is the gap between like and comment, 32dp
        // the height of the right-hand views, and 27dp the height of the left button.
        int dp12 = UIUtils.dp2px(context,12);
        int dp32 = UIUtils.dp2px(context,32);
        int dp27 = UIUtils.dp2px(context,27);

        // 子控件
        groupNameView = createCircleButton(context);
        // Each create method sets a fixed resource id before the view is added; the ConstraintSet
        // below addresses children only by these ids, so a view without an id could not be
        // constrained.
        likeView = createLikeButton(context);
        groupCommentView = createCommentButton(context);
        ImageView shareView = createShareButton(context);

        addView(groupNameView);
        addView(likeView);
        addView(groupCommentView);
        addView(shareView);

        // The share icon is kept only in this local; after this call it is reachable through its
        // id.
        setButtonClick(shareView);

        // 布局
        ConstraintSet constraintSet = new ConstraintSet();

        // 圈子
        constraintSet.constrainWidth(groupNameView.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // Top and bottom are both tied to the parent, so the 27dp pill is centred vertically in
        // the bar.
        constraintSet.constrainHeight(groupNameView.getId(), dp27);
        constraintSet.connect(groupNameView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
        constraintSet.connect(groupNameView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(groupNameView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);

        // 点赞
        constraintSet.constrainWidth(likeView.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // Tying top and bottom to the 27dp pill while making this view 32dp tall centres it on the
        // pill, so it overhangs by 2.5dp above and below.
        constraintSet.constrainHeight(likeView.getId(), dp32);
        constraintSet.connect(likeView.getId(), ConstraintSet.TOP, groupNameView.getId(), ConstraintSet.TOP, 0);
        // The like view has no start constraint; it hangs off the comment view's start with a 12dp
        // gap, so its position follows the comment view's width.
        constraintSet.connect(likeView.getId(), ConstraintSet.END,groupCommentView.getId(), ConstraintSet.START, dp12);
        constraintSet.connect(likeView.getId(), ConstraintSet.BOTTOM, groupNameView.getId(), ConstraintSet.BOTTOM, 0);

        // 评论
        constraintSet.constrainWidth(groupCommentView.getId(), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        constraintSet.constrainHeight(groupCommentView.getId(), dp32);
        constraintSet.connect(groupCommentView.getId(), ConstraintSet.TOP, groupNameView.getId(), ConstraintSet.TOP, 0);
        // Likewise the comment view sits 10dp left of the share icon, so the right-hand group
        // grows leftwards from the parent's end.
        constraintSet.connect(groupCommentView.getId(),ConstraintSet.END,shareView.getId(), ConstraintSet.START, UIUtils.dp2px(getContext(),10));
        constraintSet.connect(groupCommentView.getId(),ConstraintSet.BOTTOM,groupNameView.getId(), ConstraintSet.BOTTOM, 0);

        // 分享
        constraintSet.constrainWidth(shareView.getId(), UIUtils.dp2px(context, 26));
        constraintSet.constrainHeight(shareView.getId(), dp32);
        // Unlike the other views, the share icon is pinned to the parent's top rather than centred
        // against the pill.
        constraintSet.connect(shareView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
        constraintSet.connect(shareView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);

        // applyTo must run after all the addView calls, because it only matches constraints to
        // children that are already present.
        constraintSet.applyTo(this);
    }

    private TextView createLikeButton(Context context) {
        NumberTextView textView = new NumberTextView(context);
        textView.setId(R.id.btn_like);
        // A colour state list lets the text colour follow the view's state, and the left drawable
        // is a selector for the same reason.
        textView.setTextColor(context.getResources().getColorStateList(R.color.btn_like));
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setCompoundDrawablePadding(UIUtils.dp2px(context, 6));
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selector_icon_group_news_like, 0, 0, 0);
        return textView;
    }

    private TextView createCommentButton(Context context) {
        NumberTextView textView = new NumberTextView(context);
        textView.setId(R.id.btn_comment_detail);
        // Uses the like button's colour list, so both texts react to view state in the same way.
        textView.setTextColor(context.getResources().getColorStateList(R.color.btn_like));
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setCompoundDrawablePadding(UIUtils.dp2px(context, 6));
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_group_news_comment, 0, 0, 0);
        return textView;
    }

    private ImageView createShareButton(Context context) {
        ImageButton imageView = new ImageButton(context);
        imageView.setId(R.id.btn_share);
        // CENTER draws the icon at its own size inside the 26dp by 32dp box, without scaling it.
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(R.drawable.icon_group_news_share);
        return imageView;
    }

    private com.zendemex.base.view.Button createCircleButton(Context context) {
        int dp16 = UIUtils.dp2px(context, 16);
        com.zendemex.base.view.Button button = new com.zendemex.base.view.Button(context);
        button.setId(R.id.btn_go_circle);
        button.setText("说点什么");
        button.setTextColor(0xffb8b8b8);
        button.setTextSize(13);
        button.setGravity(Gravity.CENTER_VERTICAL);
        // The 16dp horizontal padding combined with a wrap-content width sizes the pill to the
        // grey placeholder text.
        button.setPadding(dp16,0,dp16,0);
        button.setBackgroundResource(R.drawable.shape_color_334054_a05_r15);

        return button;
    }

    /**
     * Empty body, so any player passed in is ignored by this bar.
     */
    @Override
    public void setPlayer(SinglePlayer player) {
        // 视频不支持
    }
}
