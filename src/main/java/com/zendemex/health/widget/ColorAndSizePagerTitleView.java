/*
 * Pager title view that resizes and recolours its text as the indicator scrolls. onEnter sets the
 * selected size and blends from the normal to the selected colour by enterPercent. onLeave shrinks
 * the text and blends back by leavePercent. When boldText is set, selection switches the typeface
 * to bold.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 带放大缩小效果的指示器布局
 */
public class ColorAndSizePagerTitleView extends SimplePagerTitleView {

    /**
     * When true, leaving uses normalTextSize; when false, the leave size is selectedTextSize minus
     * 2, which is 14 with the default of 16, and normalTextSize is ignored.
     */
    public boolean define;
    public float selectedTextSize = 16;
    public float normalTextSize = 14;
    public boolean boldText;

    public ColorAndSizePagerTitleView(Context context) {
        super(context);
    }

    /**
     * 设置各分类的默认大小
     *
     * @param define
     */
    public void setDefine(boolean define) {
        this.define = define;
    }


    @Override
    public void onSelected(int index, int totalCount) {
        if (boldText) {
            setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (boldText) {
            setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextSize(selectedTextSize);//缩放大小
        setTextColor(ArgbEvaluatorHolder.eval(enterPercent, mNormalColor, mSelectedColor));//颜色
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (define) {
            setTextSize(normalTextSize);
        } else {
            setTextSize(selectedTextSize - 2);
        }
        setTextColor(ArgbEvaluatorHolder.eval(leavePercent, mSelectedColor, mNormalColor));
    }

    public void setNormalTextSize(float normalTextSize) {
        this.normalTextSize = normalTextSize;
    }
}
