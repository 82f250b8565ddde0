/*
 * Wraps PopupWindow so that a content view, size, outside-touch flag and dimming option are
 * collected by a builder and applied in one constructor. When dimming is on and the builder's
 * context is an Activity, the activity window's alpha is lowered just before each show and put
 * back to 1 on dismiss. The dismiss hook is kept inside the class, and callers' dismiss listeners
 * are chained after it, so the window is always restored before their code runs.
 */
package com.zendemex.base.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;

/**
 * A popup built from a layout; sized to its content when it shows unless a size is given, and able to
 * dim the activity behind it while it shows.
 */
public class CustomPopWindow extends PopupWindow {

    private final Window dimmedWindow;
    private final float dimAlpha;
    private OnDismissListener dismissListener;

    public CustomPopWindow(PopupWindowBuilder builder) {
        // The last argument makes the popup focusable, so it takes key input and back presses
        // while shown.
        super(builder.contentView, builder.width, builder.height, true);
        setOutsideTouchable(builder.outsideTouchable);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dimAlpha = builder.bgDarkAlpha;
        // Stays null when dimming is off or the context is not an Activity; setWindowAlpha then
        // does nothing, so show and dismiss run without touching any window.
        dimmedWindow = builder.backgroundDark && builder.context instanceof Activity
                ? ((Activity) builder.context).getWindow() : null;
        // Registered on the superclass directly because the override below only stores the
        // caller's listener; this one resets alpha first and then forwards the dismiss.
        super.setOnDismissListener(() -> {
            setWindowAlpha(1f);
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        // Storing rather than passing to super keeps the internal alpha-restoring listener in
        // place; a second call replaces only the caller's listener.
        dismissListener = listener;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // Alpha is applied before the popup is shown so the activity is already dimmed when it
        // appears.
        setWindowAlpha(dimAlpha);
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        setWindowAlpha(dimAlpha);
        super.showAtLocation(parent, gravity, x, y);
    }

    public View getView() {
        return getContentView();
    }

    public void dissmiss() {
        dismiss();
    }

    private void setWindowAlpha(float alpha) {
        if (dimmedWindow != null) {
            // The window's layout params are read, changed and written back, because a change to
            // alpha has no effect until setAttributes is called.
            WindowManager.LayoutParams params = dimmedWindow.getAttributes();
            params.alpha = alpha;
            dimmedWindow.setAttributes(params);
        }
    }

    public static class PopupWindowBuilder {
        private final Context context;
        private View contentView;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean outsideTouchable = true;
        private boolean backgroundDark;
        private float bgDarkAlpha = 0.7f;

        public PopupWindowBuilder(Context context) {
            this.context = context;
        }

        public PopupWindowBuilder setView(@LayoutRes int layoutRes) {
            // Inflated with no parent, so any layout params on the root of the layout are not
            // applied.
            contentView = LayoutInflater.from(context).inflate(layoutRes, null);
            return this;
        }

        public PopupWindowBuilder setLayoutRes(@LayoutRes int layoutRes) {
            return setView(layoutRes);
        }

        public PopupWindowBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean touchable) {
            outsideTouchable = touchable;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean dark) {
            backgroundDark = dark;
            return this;
        }

        /**
         * The alpha of the activity behind the popup, 0 (dark) to 1 (as is).
         */
        public PopupWindowBuilder setBgDarkAlpha(float alpha) {
            bgDarkAlpha = alpha;
            return this;
        }

        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }

    /**
     * The same builder under its other name.
     */
    public static class Builder extends PopupWindowBuilder {

        public Builder(Context context) {
            super(context);
        }
    }
}
