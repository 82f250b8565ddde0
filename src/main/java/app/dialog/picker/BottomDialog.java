/*
 * A Dialog that docks to the bottom of the screen. Each setContentView call stretches the window
 * across the full display width and sets its height as a fraction of the display height.
 */
package app.dialog.picker;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zendemex.health.R;

public class BottomDialog extends Dialog {

    public Context context;
    /**
     * Fraction of the display height; for example, 0.5 on a 2000-pixel-tall screen gives 1000. Any
     * ratio whose product truncates to zero or below falls back to wrap-content.
     */
    public float heightRatio;

    public BottomDialog(Context context, float heightRatio, int theme) {
        super(context, theme);
        this.context = context;
        this.heightRatio = heightRatio;
    }

    public BottomDialog(Context context, float heightRatio) {
        this(context, heightRatio, R.style.BottomFullWidthDialog);
    }


    @Override
    public void setContentView(int layoutId) {
        super.setContentView(layoutId);
        Window window = getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        params.width = dm.widthPixels;    //设置宽度
        int height = (int) (dm.heightPixels * heightRatio);
        if (height <= 0) {
            height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        params.height = height;    //设置高度
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }
}
