/*
 * Stand-in for the Aliyun player UI module's ErrorView (alivcplayerexpand, not served): the tip shown over the player
 * when playing fails, with its message, a back button and a retry button.
 */
package com.aliyun.player.alivcplayerexpand.view.tipsview;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ErrorView extends RelativeLayout {

    private final TextView tipsView;
    private final Button backButton;
    private final Button retryButton;

    public ErrorView(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        tipsView = new TextView(context);
        backButton = new Button(context);
        backButton.setText("返回");
        retryButton = new Button(context);
        retryButton.setText("重试");
        box.addView(tipsView);
        box.addView(retryButton);
        box.addView(backButton);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(box, lp);
    }

    public void updateTips(String msg) {
        tipsView.setText(msg);
    }

    public void setOnBackClickListener(OnTipsViewBackClickListener listener) {
        backButton.setOnClickListener(v -> listener.onBackClick());
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        retryButton.setOnClickListener(v -> listener.onRetryClick());
    }

    /** The retry button. */
    public interface OnRetryClickListener {
        void onRetryClick();
    }
}
