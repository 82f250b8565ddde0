/*
 * Extends AlertDialog with a builder that gathers AlertText values for the title, message and two
 * buttons and applies only those that were set. Each AlertText is turned into styled text with
 * toCharSequence before it reaches the dialog. The result is returned unshown.
 */
package com.zendemex.base.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * An alert with a title, a content text and up to two buttons.
 */
public class UIAlert extends AlertDialog {

    public UIAlert(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private AlertText title;
        private AlertText content;
        private AlertText positiveText;
        private AlertText negativeText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(AlertText title) {
            this.title = title;
            return this;
        }

        public Builder setContent(AlertText content) {
            this.content = content;
            return this;
        }

        public Builder setMessage(AlertText content) {
            return setContent(content);
        }

        /**
         * The button that only closes the alert.
         */
        public Builder setNegativeButton(AlertText text) {
            negativeText = text;
            return this;
        }

        public Builder setNegativeButton(String text) {
            // A plain string gets the default look: not bold, with the dialog's own size and
            // colour.
            return setNegativeButton(new AlertText(text));
        }

        /**
         * The button that closes the alert and calls listener.
         */
        public Builder setPositiveButton(AlertText text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public UIAlert create() {
            return build();
        }

        public UIAlert build() {
            UIAlert alert = new UIAlert(context);
            if (title != null) {
                // Parts that were never set are skipped, so an alert can have any mix of title,
                // message and buttons.
                alert.setTitle(title.toCharSequence());
            }
            if (content != null) {
                alert.setMessage(content.toCharSequence());
            }
            if (negativeText != null) {
                // The cast picks the listener overload of setButton, since a bare null would also
                // match the overload that takes a Message; with no listener the button only closes
                // the alert.
                alert.setButton(BUTTON_NEGATIVE, negativeText.toCharSequence(), (DialogInterface.OnClickListener) null);
            }
            if (positiveText != null) {
                // The listener may be null, and then this button behaves like the negative one.
                alert.setButton(BUTTON_POSITIVE, positiveText.toCharSequence(), positiveListener);
            }
            return alert;
        }
    }
}
