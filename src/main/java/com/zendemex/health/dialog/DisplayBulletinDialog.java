/*
 * Builds a dialog that shows one message. The Builder keeps the context and message; create
 * inflates the layout, fills its text view and wraps it in a new dialog using the Dialog style.
 */
package com.zendemex.health.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.zendemex.health.R;

public class DisplayBulletinDialog extends AppCompatDialog {

    public DisplayBulletinDialog(Context context) {
        super(context);
    }

    public DisplayBulletinDialog(Context context, int theme) {
        super(context, theme);
    }

    public DisplayBulletinDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {

        public Context context;
        public String message;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Returns nothing, so it cannot be chained. Call it before create, which reads message
         * once.
         */
        public void setMessage(String message) {
            this.message = message;
        }

        public DisplayBulletinDialog create() {
            View view = View.inflate(context, R.layout.dialog_display_bulletin2, null);
            DisplayBulletinDialog dialog = new DisplayBulletinDialog(context, R.style.Dialog);
            ((TextView) view.findViewById(com.zendemex.base.R.id.tv_msg)).setText(message);
            // A touch outside the dialog dismisses it.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(view);
            return dialog;
        }
    }
}
