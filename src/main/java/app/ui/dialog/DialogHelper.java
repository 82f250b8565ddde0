package app.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;

/**
 * Shows a dialog of a layout; the caller binds its views (and closes it) in {@link ViewBinder}.
 */
public final class DialogHelper {

    public interface ViewBinder {
        void onBind(View rootView, Dialog dialog);
    }

    private DialogHelper() {
    }

    public static Dialog show(Activity activity, @LayoutRes int layoutId, ViewBinder binder) {
        View rootView = LayoutInflater.from(activity).inflate(layoutId, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(rootView).create();
        binder.onBind(rootView, dialog);
        dialog.show();
        return dialog;
    }
}
