/*
 * Converts dp to pixels with the context's display density, rounded to nearest.
 */
package com.ixrorel.basic.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class UIUtils {

    public static int dp2px(Context context, float dp) {
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28 after truncation.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dip2px(Context context, float dip) {
        return dp2px(context, dip);
    }

    public static int dip2px(Context context, int dip) {
        return dp2px(context, (float) dip);
    }
}
