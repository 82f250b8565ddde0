/*
 * Callbacks for player events. Every method has an empty default body, so an implementer overrides
 * only the events it needs.
 */
package com.zendemex.health.video.media;

import com.google.android.exoplayer2.ExoPlaybackException;

public interface OnPlayStateListener {

    default void onPlayStart() {

    }

    default void onPlayPause() {

    }

    default void onPlayEnd() {

    }

    /**
     * The playbackState argument is passed through as the player reports it.
     */
    default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    default void onPlayError(ExoPlaybackException error) {

    }

    /*
     * 视频大小改变
     *
     * @param width
     * @param height
     * @param pixelWidthHeightRatio
     */
    default void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {

    }
}
