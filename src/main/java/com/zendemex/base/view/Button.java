package com.zendemex.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's plain text button: a clickable TextView.
 */
public class Button extends AppCompatTextView {

    public Button(Context context) {
        this(context, null);
    }

    public Button(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public Button(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    /**
     * As ImageButton's: skipWrap installs the listener as is; this button wraps no listener, so
     * both ways install it unchanged.
     */
    public void setOnClickListener(OnClickListener l, boolean skipWrap) {
        super.setOnClickListener(l);
    }
}
