/*
 * Receives player lifecycle events: preparation, video size, state changes with the playWhenReady
 * flag, pause, completion, and ExoPlayer playback errors.
 */
package app.player;

import com.google.android.exoplayer2.ExoPlaybackException;

public interface PlayerListener {


    void onPrepared();

    void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);

    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    void onPaused();

    void onCompleted();


    void onError(ExoPlaybackException error);
}
