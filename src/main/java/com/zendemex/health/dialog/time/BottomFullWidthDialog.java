/*
 * Dialog that sits at the bottom of the screen at full display width, with its height set as a
 * fraction of the display height. The constructors fix the theme. The sizing happens only in the
 * setContentView(int) overload, so it takes effect once a layout is set through that call.
 */
package com.zendemex.health.dialog.time;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;

import com.zendemex.health.R;

/**
 * Dialog 弹窗在底部，全宽
 */
public class BottomFullWidthDialog extends Dialog {

    private Context context;
    /**
     * 弹窗高度占主体高度的比例 0.3表示占30%
     */
    private float heightPercentage;

    public BottomFullWidthDialog(Context context, float heightPercentage) {
        this(context, heightPercentage, R.style.BottomFullWidthDialog);
    }

    /**
     * Private, so every instance gets the BottomFullWidthDialog style.
     */
    private BottomFullWidthDialog(Context context, float heightPercentage, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.heightPercentage = heightPercentage;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);

        Window window = getWindow();
        // Without a window the layout is still set but no size or gravity is applied.
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        params.width = metrics.widthPixels;
        // For example, heightPixels 2000 and heightPercentage 0.3 give 600 px; a percentage of 0
        // gives h = 0, which falls back to WRAP_CONTENT.
        int h = (int) (metrics.heightPixels * heightPercentage);
        params.height = h > 0 ? h : WindowManager.LayoutParams.WRAP_CONTENT;

        params.gravity = Gravity.BOTTOM;

        window.setAttributes(params);
    }
}
