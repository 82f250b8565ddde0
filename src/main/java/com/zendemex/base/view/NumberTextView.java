/*
 * AppCompatTextView subclass that adds no behaviour; both shorter constructors chain into the
 * three-argument one.
 */
package com.zendemex.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 数字TextView
 */
public class NumberTextView extends androidx.appcompat.widget.AppCompatTextView {

    public NumberTextView(Context context) {
        this(context, null);
    }

    public NumberTextView(Context context, @Nullable AttributeSet attrs) {
        // Passing 0 means no default style attribute is taken from the theme.
        this(context, attrs, 0);
    }

    public NumberTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
