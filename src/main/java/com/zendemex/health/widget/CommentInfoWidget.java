package com.zendemex.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixrorel.basic.utils.UIUtils;
import com.zendemex.health.R;

import java.util.Locale;

/**
 * 评论标题
 */
public class CommentInfoWidget extends LinearLayout {

    public TextView countText;
    /**
     * The count is cached so that increaseNumber can work relative to it.
     */
    public int number = 0;
    public ImageView sofaImage;
    public TextView emptyText;
    /**
     * What the empty state invites: 0 for comments (the default), any other value for evaluations.
     */
    public int type = 0;

    public CommentInfoWidget(Context context) {
        this(context, null, 0);
    }

    public CommentInfoWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentInfoWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);

        countText = new TextView(context);
        countText.setTextSize(16);
        countText.setTextColor(0xFF334054);
        countText.setText("0条评论");
        countText.getPaint().setFakeBoldText(true);
        countText.setGravity(Gravity.CENTER_VERTICAL);

         // The count row has a fixed height of 40 dp.
         addView(countText,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,UIUtils.dp2px(context,40)));
    }

    /**
     * 设置评论数
     *
     * @param number
     */
    public void setNumber(int number) {
        this.number = number;
        // A count of zero or less shows the sofa image and the empty text. Each view is created
        // and added only while it is not shown.
        if (number <= 0) {
            if (sofaImage == null || sofaImage.getParent() == null) {
                sofaImage = new ImageView(getContext());
                sofaImage.setImageResource(R.drawable.img_comment_sofa);
                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = UIUtils.dp2px(getContext(), 48);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                addView(sofaImage, layoutParams);
            }
            if (emptyText == null || emptyText.getParent() == null) {
                emptyText = new TextView(getContext());
                emptyText.setTextSize(15);
                emptyText.setTextColor(0x80334054);
                emptyText.setText(type == 0 ? "快来抢沙发吧" : "暂无评价");
                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = UIUtils.dp2px(getContext(), 26);
                layoutParams.bottomMargin = UIUtils.dp2px(getContext(), 48);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                addView(emptyText, layoutParams);
            }
        } else {
            if (sofaImage != null) {
                removeView(sofaImage);
            }
            if (emptyText != null) {
                removeView(emptyText);
            }
        }
        // With Locale.CHINA the digits stay ASCII whatever the device locale, e.g. 12 gives
        // "12条评论".
        countText.setText(String.format(Locale.CHINA, "%d条评论", number));
    }

    /**
     * 增加评论数
     *
     * @param incremental
     */
    public void increaseNumber(int incremental) {
        // A negative increment lowers the count; reaching zero takes the empty-state branch.
        setNumber(number + incremental);
    }

    /**
     * 隐藏获取评论文字
     *
     * @param flag
     */
    public void setGoneTextView(boolean flag) {
        // This only removes the row; passing false never adds it back. setNumber still updates
        // countText after removal.
        if (flag && countText != null)
            removeView(countText);
    }

    /**
     * 设置空态类型 (0 评论, 其他 评价)
     * <p>
     * Records the type and lays the widget out again for the current count, so that a widget
     * whose count is still 0 shows its empty state (sofa image and text) right away.
     *
     * @param type 0 for comments, any other value for evaluations
     */
    public void setType(int type) {
        this.type = type;
        if (emptyText != null) {
            emptyText.setText(type == 0 ? "快来抢沙发吧" : "暂无评价");
        }
        setNumber(number);
    }
}
