// stand-in for SmartRefreshLayout 1.x (not served): a footer that shows the load-more text
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ClassicsFooter extends LinearLayout {

    protected String mTextLoading = "正在加载...";
    protected String mTextFinish = "加载完成";
    protected TextView mTitleText;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        mTitleText = new TextView(context);
        addView(mTitleText);
    }

    /**
     * The footer shows while more is loading.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mTitleText.setText(mTextLoading);
    }
}
