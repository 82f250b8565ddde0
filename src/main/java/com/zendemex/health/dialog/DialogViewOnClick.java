/*
 * Turns a view click into a DialogInterface.OnClickListener call, passing the dialog and the
 * position fixed at construction. SingleClick decides when onDo runs.
 */
package com.zendemex.health.dialog;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.ixrorel.basic.view.SingleClick;

class DialogViewOnClick extends SingleClick {

    private AppCompatDialog dialog;
    private int position;
    private DialogInterface.OnClickListener listener;

    DialogViewOnClick(AppCompatDialog dialog, int position, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.position = position;
        this.listener = listener;
    }

    @Override
    protected void onDo(View view) {
        // The listener must be non-null, or a click throws.
        listener.onClick(dialog, position);
    }
}
