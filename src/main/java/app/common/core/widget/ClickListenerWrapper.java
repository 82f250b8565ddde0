package app.common.core.widget;

import android.view.View;

/**
 * Hands a click on to the wrapped listener; a wrapper of null ignores clicks.
 */
public class ClickListenerWrapper implements View.OnClickListener {

    private final View.OnClickListener listener;

    public ClickListenerWrapper(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
