/*
 * Keeps one ExoPlayer for the object's whole life and hands it to one PlayerListener at a time,
 * keyed by the hash of a media path. The constructor builds the player with the same buffer policy
 * as DefaultPlayer and registers with EventDispatcher so other players pause when this one starts.
 * prepare switches source and listener, while reset and stopForSource let go of them; in prepare
 * and reset the outgoing listener is told onPrepared. Lifecycle callbacks pause on ON_PAUSE,
 * restart on ON_RESUME if playback was running, and release the player on ON_DESTROY, after which
 * no method builds a new one.
 */
package com.zendemex.health.video.media;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import app.player.EventDispatcher;
import app.player.PlayProgress;
import app.player.PlayerListener;
import app.player.VideoCacheManager;

/**
 * 单个播放
 */
public class SinglePlayer implements LifecycleObserver {

    public SimpleExoPlayer exoPlayer;
    /**
     * The single current receiver of events; replaced by prepare and set to null by reset,
     * stopForSource and release.
     */
    public PlayerListener listener;
    /**
     * Kept so release can detach it from the ExoPlayer.
     */
    public com.google.android.exoplayer2.Player.EventListener playerListener;
    public EventDispatcher.Listener exclusiveListener;
    /**
     * Set by autoPause when playback was running and cleared by pause, prepare, stopForSource and
     * release.
     */
    public boolean resumeOnStart;
    /**
     * Hash of the path given to prepare; 0 after reset or stopForSource and -1 after an empty
     * path. prepare compares it to skip re-preparing the same path for the same listener.
     */
    public int sourceHash;

    /**
     * Saves progress under sourceHash while playing, remembers to restart, then pauses while
     * keeping the prepared source.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void autoPause() {
        if (exoPlayer.isPlaying()) {
            PlayProgress.getInstance().update(sourceHash, exoPlayer.getCurrentPosition());
        }
        if (exoPlayer.isPlaying()) {
            resumeOnStart = true;
        }
        exoPlayer.setPlayWhenReady(false);
    }

    /**
     * Restarts only playback that autoPause interrupted.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void autoStart() {
        if (resumeOnStart) {
            resume();
        }
    }

    /**
     * The flag and listener are cleared before stop, so state callbacks fired while stopping reach
     * nobody; the event listener is removed before the player is released.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void release() {
        resumeOnStart = false;
        EventDispatcher.getInstance().unregister(exclusiveListener);
        listener = null;
        exoPlayer.stop();
        exoPlayer.clearVideoSurface();
        exoPlayer.setVideoTextureView(null);
        exoPlayer.removeListener(playerListener);
        exoPlayer.release();
    }

    /**
     * Only READY or BUFFERING restarts; unlike DefaultPlayer this leaves resumeOnStart as it was.
     */
    public void resume() {
        if (exoPlayer.getPlaybackState() == com.google.android.exoplayer2.Player.STATE_READY || exoPlayer.getPlaybackState() == com.google.android.exoplayer2.Player.STATE_BUFFERING) {
            exoPlayer.setPlayWhenReady(true);
            EventDispatcher.getInstance().dispatch(exoPlayer);
        }
    }

    public boolean isPrepared() {
        return exoPlayer.getPlaybackState() != com.google.android.exoplayer2.Player.STATE_IDLE;
    }

    public long getCurrentPosition() {
        if (exoPlayer != null) {
            return exoPlayer.getCurrentPosition();
        }
        return 0;
    }

    public long getDuration() {
        if (exoPlayer != null) {
            return exoPlayer.getDuration();
        }
        return 0;
    }

    /**
     * True whenever playback is requested, including while buffering.
     */
    public boolean isPlaying() {
        return exoPlayer.getPlayWhenReady();
    }

    /**
     * Clearing the flag keeps an explicit pause, including one from the exclusive listener, from
     * being undone at the next ON_RESUME.
     */
    public void pause() {
        resumeOnStart = false;
        exoPlayer.setPlayWhenReady(false);
    }

    /**
     * Requests playback, announces this ExoPlayer so other registered players pause, and rewinds
     * an ended item to 0.
     */
    public void play() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
            EventDispatcher.getInstance().dispatch(exoPlayer);
            if (exoPlayer.getPlaybackState() == com.google.android.exoplayer2.Player.STATE_ENDED) {
                exoPlayer.seekTo(0);
            }
        }
    }

    public void seekTo(long position) {
        if (exoPlayer != null) {
            exoPlayer.seekTo(position);
        }
    }

    public SinglePlayer(Context context) {
        final DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder();
        //创建默认的缓冲控制器
        final LoadControl loadControl = builder.setAllocator(new DefaultAllocator(true, 64 * 1024))
                .setBufferDurationsMs(15 * 1000, 50 * 1000, 2500, 5000)
                .setTargetBufferBytes(-1)
                .setPrioritizeTimeOverSizeThresholds(true).createDefaultLoadControl();
        //创建一个播放器
        exoPlayer = new SimpleExoPlayer.Builder(context.getApplicationContext()).setLoadControl(loadControl).build();
        // Same state mapping as DefaultPlayer, with each call skipped while no listener is
        // attached: ENDED as onPrepared, READY while playing as onCompleted, READY while paused as
        // onPaused, and every change also raw.
        exoPlayer.addListener(playerListener = new com.google.android.exoplayer2.Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == com.google.android.exoplayer2.Player.STATE_ENDED) {
                    if (null != listener) {
                        listener.onPrepared();
                    }
                } else if (playbackState == com.google.android.exoplayer2.Player.STATE_READY) {
                    if (playWhenReady) {
                        if (null != listener) {
                            listener.onCompleted();
                        }
                    } else {
                        if (null != listener) {
                            listener.onPaused();
                        }
                    }
                }
                if (null != listener) {
                    listener.onPlayerStateChanged(playWhenReady, playbackState);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // A live stream behind its window is retried silently; other errors go to the
                // current listener only.
                if (error.getCause() instanceof BehindLiveWindowException) {
                    exoPlayer.retry();
                } else {
                    if (null != listener) {
                        listener.onError(error);
                    }
                }
            }
        });
        // Pauses this player when another ExoPlayer is dispatched; pause also clears
        // resumeOnStart.
        exclusiveListener =
                new EventDispatcher.Listener() {
                    @Override
                    public void onEvent(Object player) {
                        if (player != exoPlayer) {
                            pause();
                        }
                    }
                };
        EventDispatcher.getInstance().register(exclusiveListener);
    }

    /**
     * An empty path sets sourceHash to -1 and reports onPrepared straight to the given listener
     * without storing it or touching the player. Calling twice with the same path and listener
     * returns early, so loading is not restarted; a new path or listener makes the old listener
     * get onPrepared before the new one is stored.
     */
    public void prepare(Context context, String audioPath, PlayerListener listener) {
        if (TextUtils.isEmpty(audioPath)) {
            this.sourceHash = -1;
            listener.onPrepared();
            return;
        }
        final int key = audioPath.hashCode();
        if (this.sourceHash == key && this.listener == listener) {
            return;
        }
        this.sourceHash = key;
        if (this.listener != null) {
            this.listener.onPrepared();
        }
        this.listener = listener;
        resumeOnStart = false;
        // Paths starting with "http", which includes "https", go through VideoCacheManager;
        // anything else, such as a local path, is read by a progressive source over
        // DefaultDataSourceFactory.
        if (audioPath.startsWith("http")) {
            final MediaSource mediaSource = VideoCacheManager.getInstance(context).createMediaSource(Uri.parse(audioPath));
            exoPlayer.prepare(mediaSource);
        } else {
            final DataSource.Factory factory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "Application Agent"));
            final MediaSource mediaSource = new ProgressiveMediaSource.Factory(factory).createMediaSource(Uri.parse(audioPath));
            exoPlayer.prepare(mediaSource);
        }
    }

    /**
     * The old listener is told onPrepared and dropped, so the next prepare always counts as a
     * change.
     */
    public void reset() {
        sourceHash = 0;
        exoPlayer.stop();
        if (this.listener != null) {
            this.listener.onPrepared();
            this.listener = null;
        }
    }

    /**
     * Acts only on the current hash, so a call made with the hash of an older source has no
     * effect. The player is stopped with a full reset only in READY or BUFFERING, but the hash and
     * listener are cleared in every matching case, without the onPrepared call that reset makes.
     */
    public void stopForSource(int sourceHash) {
        if (this.sourceHash != sourceHash) return;
        resumeOnStart = false;
        if (exoPlayer.getPlaybackState() == com.google.android.exoplayer2.Player.STATE_READY || exoPlayer.getPlaybackState() == com.google.android.exoplayer2.Player.STATE_BUFFERING) {
            exoPlayer.stop(true);
        }
        this.sourceHash = 0;
        this.listener = null;
    }

}
