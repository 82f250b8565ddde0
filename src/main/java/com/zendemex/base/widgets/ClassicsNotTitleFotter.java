/*
 * Extends the SmartRefresh ClassicsFooter. The attribute constructor sets mTextFinish to an empty
 * string and mTextLoading to 正在加载, while the context-only constructor leaves both as the parent
 * sets them.
 */
package com.zendemex.base.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public class ClassicsNotTitleFotter extends ClassicsFooter {
    public ClassicsNotTitleFotter(Context context) {
        super(context);
    }

    public ClassicsNotTitleFotter(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextFinish = "";
        mTextLoading = "正在加载";
    }
}
