/*
 * Stand-in for the Aliyun player UI module's TipsView (alivcplayerexpand, not served): the layer
 * over the player that shows its tips, and the listener of the tips' buttons.
 */
package com.aliyun.player.alivcplayerexpand.view.tipsview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TipsView extends RelativeLayout {

    public TipsView(Context context) {
        super(context);
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Each button of the tips; a listener overrides those it handles. */
    public interface OnTipClickListener {
        default void onContinuePlay() {
        }

        default void onStopPlay() {
        }

        default void onRetryPlay(int errorCode) {
        }

        default void onRefreshSts() {
        }

        default void onWait() {
        }

        default void onExit() {
        }

        default void onReplay() {
        }
    }
}
