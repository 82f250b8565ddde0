/*
 * Static notify helpers, one per PlayerListener callback, each taking the listener plus the
 * arguments that callback declares. notifyStateChanged pairs with onPlayerStateChanged. The class
 * is final and holds no state.
 */
package app.player;

import com.google.android.exoplayer2.ExoPlaybackException;

public final class PlayerEvents {

    public static void notifyPrepared(PlayerListener eventListener) {

    }

    public static void notifyVideoSizeChanged(
            PlayerListener eventListener, int width, int height, float pixelWidthHeightRatio) {

    }

    public static void notifyError(PlayerListener eventListener, ExoPlaybackException error) {

    }

    public static void notifyStateChanged(PlayerListener eventListener, boolean playWhenReady, int playbackStatus) {

    }

    public static void notifyPaused(PlayerListener eventListener) {

    }

    public static void notifyCompleted(PlayerListener eventListener) {

    }

}
