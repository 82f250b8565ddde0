/*
 * On API 21 and later, clips a view's outline to its bounds; earlier releases leave the view
 * untouched.
 */
package app.animation;

import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

public class ViewOutlineHelper {

    public static void applyBoundsOutline(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }
    }
}
