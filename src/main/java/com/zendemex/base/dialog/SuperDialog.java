/*
 * Dialog whose builder inflates a layout, installs it over a transparent background and keeps it
 * as the root view for callers. The constructor sizes the window to seven eighths of the display
 * width and turns off outside-touch cancel by default. Both create methods then override that
 * default with their argument, and the bottom variant widens the window to full width. Dialogs
 * made with the plain constructors have a null root view.
 */
package com.zendemex.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.zendemex.base.R;

/**
 * 系统main dialog窗口封装
 */
public class SuperDialog extends Dialog {

    private View rootView;

    public SuperDialog(Context context) {
        this(context, R.style.BaseDialog);
    }

    public SuperDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }

    private void initView(Context context) {
        this.setCanceledOnTouchOutside(false);
        int windowWidth = getWinWidth(context);
        LayoutParams lp = this.getWindow().getAttributes();
        // The width is reduced by one eighth of itself, so a 1080 px display gives 1080 - 135 =
        // 945 px.
        lp.width = windowWidth - (windowWidth >> 3);
        this.getWindow().setAttributes(lp);
    }

    /**
     * Reads the default display's width in pixels through the deprecated Display.getWidth.
     */
    @SuppressWarnings("deprecation")
    public int getWinWidth(Context mContext) {
        int width = 0;
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        width = display.getWidth();
        return width;
    }

    /**
     * Builds SuperDialog instances from a layout resource, using the context given here for both
     * inflation and the dialog.
     */
    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 使用默认宽度的dialog
         */
        public SuperDialog create(int layoutResID, boolean canceledOnTouchOutside, boolean cancelable) {
            View layoutView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(layoutResID, null);
            SuperDialog dialog = new SuperDialog(context);
            // The content goes straight to the window, and the 7/8 width from the constructor
            // stays in place.
            dialog.getWindow().setContentView(layoutView);
            // 透明背景
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Clearing these flags lets the dialog take focus and show the soft keyboard for input
            // views in the layout.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(2 | 16);
            // These arguments replace the constructor's outside-touch default.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            dialog.setRootView(layoutView);
            return dialog;
        }

        /**
         * 底部显示、宽度铺满的dialog
         */
        public SuperDialog create(int layoutResID, int animationsRes,
                                  boolean canceledOnTouchOutside, boolean cancelable) {
            View layoutView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(layoutResID, null);
            SuperDialog dialog = new SuperDialog(context);
            dialog.setContentView(layoutView);
            // 透明背景
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setSoftInputMode(2 | 16);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // This variant does not dim the screen behind it.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // 宽度铺满屏幕
            LayoutParams params = dialog.getWindow().getAttributes();
            // MATCH_PARENT replaces the 7/8 width set by the constructor.
            params.width = LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);
            dialog.setRootView(layoutView);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            // animationsRes is applied as the window animation style for showing and hiding.
            dialog.getWindow().setWindowAnimations(animationsRes);
            return dialog;
        }
    }
}
