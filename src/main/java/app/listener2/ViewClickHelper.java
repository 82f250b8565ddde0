/*
 * Static helper that takes a ViewListener and a View; its body is empty, so calling it does
 * nothing.
 */
package app.listener2;

import android.view.View;

public final class ViewClickHelper {

    public static void bindClickListener(ViewListener listener, View view) {
    }

}
