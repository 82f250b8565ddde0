package app.web.bridge;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;

import com.zendemex.ws.bean.ButtonVo;

/**
 * Dresses an order's action button: its text, and an outlined background with the given corner radius
 * in dp (a large radius makes a pill).
 */
public final class ButtonStyler {

    private static final int ACCENT = Color.parseColor("#B582FF");

    private ButtonStyler() {
    }

    public static void applyButtonStyle(TextView button, ButtonVo buttonVo, float radiusDp) {
        float density = button.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setStroke(Math.max(1, Math.round(density)), ACCENT);
        background.setCornerRadius(radiusDp * density);
        button.setBackground(background);
        button.setTextColor(ACCENT);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setAllCaps(false);
        button.setText(buttonVo == null ? "" : buttonVo.text);
    }
}
