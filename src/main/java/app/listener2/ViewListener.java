/*
 * A single callback that receives the View it concerns.
 */
package app.listener2;

import android.view.View;

public interface ViewListener {
    void onViewClick(View view);
}
