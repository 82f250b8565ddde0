/*
 * Adapts a single view click into a dialog item callback: onDo passes the stored dialog and item
 * index to the listener, which must be non-null by the time the click arrives.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.ixrorel.basic.view.SingleClick;

public class DialogItemClick extends SingleClick {

    public DialogInterface.OnClickListener listener;
    public int which;
    public AppCompatDialog dialog;

    public DialogItemClick(AppCompatDialog dialog, int which, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.which = which;
        this.listener = listener;
    }

    @Override
    public void onDo(View v) {
        listener.onClick(dialog, which);
    }
}
