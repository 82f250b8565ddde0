/*
 * Static helper that makes a Dialog styled with BaseDialog around an inflated layout, sets its
 * cancel flags and hands the view and dialog to a binder. The dialog is returned without being
 * shown.
 */
package com.zendemex.base.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.zendemex.base.R;

/**
 * Builds a dialog on a layout; the caller binds the layout's views once it is inflated.
 */
public class Dialogs {

    public interface ViewBinder {
        void bind(View view, Dialog dialog);
    }

    public static Dialog getCustomDialog(Activity activity, int layoutRes, ViewBinder binder,
                                         boolean cancelable, boolean canceledOnTouchOutside) {
        Dialog dialog = new Dialog(activity, R.style.BaseDialog);
        View view = View.inflate(activity, layoutRes, null);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (binder != null) {
            // The binder runs after the content view and flags are set, so it can look up views
            // and wire them, for example to dismiss the dialog.
            binder.bind(view, dialog);
        }
        return dialog;
    }
}
