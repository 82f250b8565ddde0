/*
 * Stand-in for the Aliyun player UI module's AliyunAdvPlayerView (alivcplayerexpand, not served; the
 * player is native code): the player of the start-up advert and the sign-in background clip, the
 * same plain view as AliyunVodPlayerView.
 */
package com.aliyun.player.alivcplayerexpand.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AliyunAdvPlayerView extends AliyunVodPlayerView {

    public interface OnSelfGestureListener extends AliyunVodPlayerView.OnSelfGestureListener {
    }

    public AliyunAdvPlayerView(Context context) {
        super(context);
    }

    public AliyunAdvPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
