/*
 * Callbacks for a general action, for checking items and for item taps with an edit flag.
 */
package app.listener;

import android.view.View;

public interface ItemActionListener {

    void onAction();


    void onItemCheck(int position, boolean checked, View view);

    void onItemTap(boolean edit, int position,View view);
}
