package com.zendemex.health.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A notice with a title, a text and one button that closes it; a forced one can't be dismissed
 * otherwise.
 */
public class CheckVersionDialog extends AlertDialog {

    public CheckVersionDialog(Context context, String title, String content, boolean force) {
        super(context);
        setTitle(title);
        setMessage(content);
        setCancelable(!force);
        setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> dismiss());
    }
}
