/*
 * Builds a vertical video header in code from a 20sp title, a subtitle TextView and a 56dp author
 * row, all with 16dp side insets. The title shows placeholder text until setContent replaces it
 * and fills the author row from a UniversityFeedNormalBean. setContent never touches the subtitle.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixrorel.basic.utils.UIUtils;
import com.zendemex.health.bean.UniversityFeedNormalBean;

public class HeaderVideoWidget extends LinearLayout {

    public NormalAuthorWidget authorWidget;

    public TextView titleView;

    public TextView subtitleView;

    public HeaderVideoWidget(Context context) {
        this(context, null);
    }

    public HeaderVideoWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderVideoWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);

        int pad = UIUtils.dp2px(context, 16);

        titleView = new TextView(context);
        // The colour is an ARGB int whose top byte is 0xFF, making it fully opaque.
        titleView.setTextColor(0xFF334054);
        titleView.setTextSize(20);
        LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.leftMargin = pad;
        titleLayoutParams.rightMargin = pad;
        // The gaps above the rows are 4dp, 13dp and 16dp. With the fixed 56dp author row, the
        // header is 4 + 13 + 16 + 56 = 89dp plus the heights of the two text views.
        titleLayoutParams.topMargin = UIUtils.dp2px(context, 4);
        addView(titleView, titleLayoutParams);

        subtitleView = new TextView(context);
        subtitleView.setVerticalScrollBarEnabled(false);
        LayoutParams subtitleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        subtitleLayoutParams.leftMargin = pad;
        subtitleLayoutParams.rightMargin = pad;
        subtitleLayoutParams.topMargin = UIUtils.dp2px(context, 13);
        addView(subtitleView, subtitleLayoutParams);

        authorWidget = new NormalAuthorWidget(context);
        LayoutParams authorLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, UIUtils.dp2px(context, 56));
        authorLayoutParams.leftMargin = pad;
        authorLayoutParams.rightMargin = pad;
        authorLayoutParams.topMargin = UIUtils.dp2px(context, 16);
        addView(authorWidget, authorLayoutParams);

        // Placeholder text, shown until setContent runs.
        titleView.setText("标题");
    }

    /**
     * Expects a non-null bean. Only the title and author row change; the subtitle keeps whatever
     * text it already has.
     */
    public void setContent(UniversityFeedNormalBean videoBean){
        titleView.setText(videoBean.getTitle());
        authorWidget.setInfo(videoBean.getAuthor(),videoBean.getTime());
    }
}
