/*
 * Wraps the AppCompat rating bar. Unless the layout says otherwise, it shows five stars rated in
 * whole steps, and it passes rating changes on to a listener of either of two types.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.zendemex.health.listener.OnRatingChangedListener;

import app.listener2.ProgressListener;

/**
 * A star rating bar (five whole stars) that tells a listener each rating the user picks.
 */
public class MyRatingBar extends AppCompatRatingBar {

    public MyRatingBar(Context context) {
        this(context, null);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.ratingBarStyle);
    }

    public MyRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults apply only when the layout leaves the android-namespace attribute unset, so a
        // numStars or stepSize set in XML wins over 5 and 1.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "numStars") == null) {
            setNumStars(5);
        }
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "stepSize") == null) {
            setStepSize(1f);
        }
    }

    public void setOnRatingChangedListener(OnRatingChangedListener listener) {
        // Null clears the callback. Otherwise the bar and fromUser arguments are dropped and only
        // the rating reaches the listener.
        setOnRatingBarChangeListener(listener == null ? null
                : (bar, rating, fromUser) -> listener.onRatingChanged(rating));
    }

    public void setOnRatingChangedListener(ProgressListener listener) {
        setOnRatingBarChangeListener(listener == null ? null
                : (bar, rating, fromUser) -> listener.onProgress(rating));
    }
}
