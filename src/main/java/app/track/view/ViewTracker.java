package app.track.view;

import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The root views of the pages shown, kept weakly for view tracking.
 */
public class ViewTracker {

    private static final ViewTracker INSTANCE = new ViewTracker();

    private final Set<View> trackedViews = Collections.newSetFromMap(new WeakHashMap<>());

    public static ViewTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void trackView(View view) {
        if (view != null) {
            trackedViews.add(view);
        }
    }
}
