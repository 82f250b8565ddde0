/*
 * Adds a loading state to Button: startLoading saves the current text, shows "..." and disables
 * the button; stopLoading restores the saved text and enables it again. showLoading and reset are
 * other names for these two.
 */
package com.zendemex.base.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A button that takes no clicks while its request runs: startLoading shows a waiting text,
 * stopLoading brings back the label.
 */
public class SubmitButton extends Button {

    private CharSequence label;
    private boolean loading;

    public SubmitButton(Context context) {
        super(context);
    }

    public SubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubmitButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startLoading() {
        // Without this guard a second start would save "..." as the label and the original text
        // would be lost.
        if (loading) {
            return;
        }
        loading = true;
        label = getText();
        setText("...");
        setEnabled(false);
    }

    public void showLoading() {
        startLoading();
    }

    public void stopLoading() {
        // Keeps a stop without a start from writing the still-null label into the text.
        if (!loading) {
            return;
        }
        loading = false;
        setText(label);
        setEnabled(true);
    }

    public void reset() {
        stopLoading();
    }
}
