/*
 * A plain View whose height is read and written straight through its layout params, so its height
 * can be changed at runtime as an int; the setter requests a new layout pass so the new height
 * takes effect.
 */
package com.zendemex.health.ali;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class StandView extends View {


    public StandView(Context context) {
        super(context);
    }

    /**
     * Needs layout params to be present, which holds once the view has been added to a parent or
     * given params; otherwise getLayoutParams() returns null and this throws.
     */
    public int getTrueHeight() {
        return getLayoutParams().height;
    }

    public void setTrueHeight(int trueHeight) {
        getLayoutParams().height = trueHeight;
        requestLayout();
    }


    public StandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
