/*
 * Changes only how the text view measures itself: once a text layout exists, height comes from
 * font ascent and descent alone, so vertical padding and extra line spacing are not counted, and
 * the width measured by super is kept.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixrorel.basic.utils.UIUtils;

/**
 * Reports a height computed from the laid-out line count plus 10dp, replacing the height that
 * super measured.
 */
public class RelativeAutoTextView extends AppCompatTextView {
    /**
     * Kept for the dp conversion in onMeasure.
     */
    public Context context;

    public RelativeAutoTextView(Context context) {
        super(context);
        this.context=context;
    }

    public RelativeAutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    public RelativeAutoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }

    /**
     * 返回值为文本所占据的高度，考虑到了多行的情况，
     都是基于画笔的一些属性来计算的
     * @return 文本所占据的高度
     */
    private float measureTextHeight() {
        //获取文本段落总行数
        int line = getLayout().getLineCount();
        //获取当前view一行的高度
        float lineHeight = getPaint().getFontMetrics().descent - getPaint().getFontMetrics().ascent;
        //返回段落高度
        return lineHeight*line;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Before a layout exists, the height measured by super stays unchanged.
        if (getLayout() != null) {
            int height = (int) Math.ceil(measureTextHeight());
            int width = getMeasuredWidth();
            // Example at density 3: three lines with a 40px font height give 120, plus 30px, for
            // 150.
            setMeasuredDimension(width, height+ UIUtils.dp2px(context, 10));
        }
    }
}
