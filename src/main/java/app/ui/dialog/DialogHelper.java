package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * Shows a dialog whose content is a layout; the caller binds the layout's views and buttons.
 */
public class DialogHelper {

    /** Binds the inflated layout of a dialog that is about to show. */
    public interface Binder {
        void bind(View rootView, Dialog dialog);
    }

    public static Dialog show(Activity activity, int layoutId, Binder binder) {
        return show(activity, layoutId, binder, true, true);
    }

    /** Null when there is no live activity to show it on. */
    public static Dialog show(Activity activity, int layoutId, Binder binder, boolean cancelable, boolean cancelOnTouchOutside) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = LayoutInflater.from(activity).inflate(layoutId, null);
        dialog.setContentView(rootView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        binder.bind(rootView, dialog);
        dialog.show();
        return dialog;
    }
}
