/*
 * Shows a preview of up to three comments under a group news item, followed by a "查看全部N条评论" line.
 * The constructor builds a fixed set of comment text views plus one expand view, and setComments
 * refills them for each item, hiding rows that have no comment. Each row's text is a coloured span
 * string built from the author and, for replies, the addressee. Each row also gets a click
 * listener that forwards its index and comment to the registered OnCommentClickListener.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrorel.basic.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.bean.UserBean;
import com.zendemex.health.adapter.GroupNewsAdapter;
import com.zendemex.health.bean.CommentBean;

import java.util.List;
import java.util.Locale;

public class GroupNewsItemCommentListWidget extends LinearLayout {

    /**
     * The array length sets how many rows are created and filled; the threshold for showing the
     * expand line is a separate hard-coded 3 in setComments.
     */
    public TextView[] commentViews = new TextView[3];
    public TextView expandView;

    public interface OnCommentClickListener {
        void onCommentClick(int index, CommentBean comment);
    }

    /**
     * Read at click time, so a listener set after binding still receives clicks from rows that are
     * already bound.
     */
    public OnCommentClickListener commentListener;

    /**
     * nameColor is read each time a span is built, so changing it affects the next setComments
     * call; contentColor, and the expand view's colour, are read only once, when the views are
     * created in the constructor.
     */
    public int nameColor = 0xff4896e6;
    public int contentColor = 0xff303030;

    public GroupNewsItemCommentListWidget(Context context) {
        this(context, null, 0);
    }

    public GroupNewsItemCommentListWidget(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public GroupNewsItemCommentListWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Field initializers have already run at this point, so the array and both colours are
        // ready for the loop below.
        setOrientation(VERTICAL);
        // 5dp
        int dp5 = UIUtils.dp2px(context, 5);
        // 评论
        for (int i = 0; i < commentViews.length; i++) {
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            commentViews[i] = createCommentView(context);
            // 非首个加上上间距
            if (i != 0) {
                // The gap between rows is top padding inside the row rather than a margin, so the
                // gap is part of that row's clickable area.
                commentViews[i].setPadding(0,dp5,0,0);
            }
            addView(commentViews[i],layoutParams);
        }
        // 展开
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The expand line uses a 5dp top margin instead of padding.
        layoutParams.topMargin = dp5;
        expandView = createExpandView(context);
        addView(expandView,layoutParams);
    }

    private TextView createCommentView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextSize(14);
        textView.setTextColor(contentColor);

        return textView;
    }

    private TextView createExpandView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextSize(14);
        textView.setTextColor(nameColor);

        return textView;
    }

    /**
     * 添加评论
     *
     * @param count        评论数
     * @param commentBeans 评论
     */
    public void setComments(int count, List<CommentBean> commentBeans, int type) {
        // Items of TYPE_ONE never show the preview, whatever comments they carry.
        if (type == GroupNewsAdapter.TYPE_ONE) {
            setVisibility(GONE);
            return;
        }
        if (commentBeans == null || commentBeans.size() == 0) {
            setVisibility(GONE);
            return;
        }
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }

        // The first pass fills min(3, list size) rows and the second pass hides the rest; for
        // example, two comments fill rows 0 and 1 and hide row 2.
        int index = 0;
        while (index < commentViews.length && index < commentBeans.size()) {
            commentViews[index].setText(buildCommentText(commentBeans.get(index)));
            commentViews[index].setVisibility(VISIBLE);
            // A new listener on each bind captures this row's index and bean, replacing the
            // listener from the previous item when the view is reused.
            commentViews[index].setOnClickListener(new CommentItemClickListener(index, commentBeans.get(index)));
            index++;
        }

        while (index < commentViews.length) {
            commentViews[index].setVisibility(GONE);
            index++;
        }

        // count is the total passed in by the caller, independent of the list size: count 5 with
        // two beans shows two rows and "查看全部5条评论", while a count of 3 or less hides the line.
        if (count > 3) {
            expandView.setText(String.format(Locale.CHINA, "查看全部%d条评论", count));
            expandView.setVisibility(VISIBLE);
        } else {
            expandView.setVisibility(GONE);
        }
    }

    /**
     * 构建评论用户昵称和评论内容
     *
     * @param commentBean 评论信息
     */
    private SpannableString buildCommentText(CommentBean commentBean) {
        UserBean userBean = commentBean.getAuthor();
        String content = commentBean.getContent();

        // A null result is passed to setText, which leaves the row visible but empty.
        if (userBean == null || content == null) {
            return null;
        }

        SpannableString spannableString = null;

        try {
            // 原评
            if ("0".equals(commentBean.getParentId())){
                spannableString = buildCommentSpan(userBean.getNickName(), content);
            }
            // 回复
            else {
                spannableString = buildReplySpan(userBean.getNickName(), commentBean.getToAuthor().getNickName(), content);
            }
        } catch (Exception e) {
            // A reply whose target author is missing throws in the branch above; the exception is
            // printed and null is returned, which gives an empty row.
            e.printStackTrace();
        }

        return spannableString;
    }

    /**
     * 原评
     */
    private SpannableString buildCommentSpan(String name, String content) {
        if (name == null) {
            return null;
        }
        String commentContent = String.format(Locale.CHINA, "%s：%s", name, content);
        SpannableString spannableString = new SpannableString(commentContent);
        // 名字（1）
        spannableString.setSpan(new ForegroundColorSpan(nameColor), 0, name.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 回复
     */
    private SpannableString buildReplySpan(String name, String nameTo, String content) {
        if (name == null || nameTo == null) {
            return null;
        }
        String commentContent = String.format(Locale.CHINA, "%s回复%s：%s", name, nameTo, content);

        // The offsets assume "回复" is two characters long. For "Al" replying to "Bo", "Al回复Bo：x" is
        // coloured over 0–2 ("Al") and 4–7 ("Bo："), leaving "回复" and the content in the default
        // colour.
        int index = name.length();
        int indexTo = index + 2;

        SpannableString spannableString = new SpannableString(commentContent);
        // 名字1
        spannableString.setSpan(new ForegroundColorSpan(nameColor),0,index,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 对方名称
        spannableString.setSpan(new ForegroundColorSpan(nameColor),indexTo,indexTo + nameTo.length() + 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    public void setOnCommentClickListener(OnCommentClickListener commentListener) {
        this.commentListener = commentListener;
    }

    public class CommentItemClickListener implements View.OnClickListener {

        public int position;
        public CommentBean comment;

        public CommentItemClickListener(int position, CommentBean comment) {
            this.position = position;
            this.comment = comment;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Forwards the click only when a listener is set, then reports it to the analytics
            // helper in either case.
            if (commentListener != null) {
                commentListener.onCommentClick(position, comment);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
