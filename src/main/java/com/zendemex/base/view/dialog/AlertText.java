package com.zendemex.base.view.dialog;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * A text of an alert (title, message, button or action) with its look: bold, size in sp and
 * colour; a size or colour of 0 keeps the dialog's own.
 */
public class AlertText {

    public final String text;
    public final boolean bold;
    public final float size;
    public final int color;

    public AlertText(String text) {
        this(text, false, 0f, 0);
    }

    public AlertText(String text, boolean bold, int color) {
        this(text, bold, 0f, color);
    }

    public AlertText(String text, boolean bold, float size, int color) {
        this.text = text;
        this.bold = bold;
        this.size = size;
        this.color = color;
    }

    /**
     * The text with its look applied, as a dialog shows it.
     */
    public CharSequence toCharSequence() {
        if (text == null) {
            return null;
        }
        SpannableString spannable = new SpannableString(text);
        int end = text.length();
        if (bold) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (size > 0) {
            spannable.setSpan(new AbsoluteSizeSpan(Math.round(size), true), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (color != 0) {
            spannable.setSpan(new ForegroundColorSpan(color), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
