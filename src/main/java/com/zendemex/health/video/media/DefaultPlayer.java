/*
 * Wraps one ExoPlayer behind the Player interface and ties it to an Android lifecycle. initialize
 * builds the ExoPlayer with a custom buffer policy and forwards its state, error and video-size
 * events to each registered PlayerListener. setUrl or setFileSource then prepare a media source,
 * and play, pause, resume and seekTo drive playback. Every control method checks exoPlayer for
 * null, so calls made before initialize leave playback untouched. play and resume broadcast this
 * ExoPlayer through the shared EventDispatcher, and the exclusive listeners in these classes pause
 * their own player when the dispatched one is not theirs, while resumeOnStart carries "was
 * playing" from ON_PAUSE to ON_RESUME.
 */
package com.zendemex.health.video.media;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.TextureView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.video.VideoListener;

import app.player.EventDispatcher;
import app.player.PlayProgress;
import app.player.PlayerListener;
import app.player.VideoCacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 默认播放器
 */
public class DefaultPlayer implements Player, LifecycleObserver {

    /**
     * Null until the first initialize call builds it.
     */
    public SimpleExoPlayer exoPlayer;
    /**
     * Notified in insertion order from ExoPlayer callbacks; addListener keeps it free of
     * duplicates.
     */
    public List<PlayerListener> listeners = new ArrayList<>();
    public Context context;
    /**
     * Registered in initialize and unregistered in release; it pauses this player when a different
     * ExoPlayer is dispatched.
     */
    public EventDispatcher.Listener exclusiveListener;
    /**
     * Hash of the source URI string, used as the key for saved play progress; autoPause skips
     * saving while it is 0.
     */
    public int sourceId;
    /**
     * Set only by autoPause when playback was running; play, pause, resume and stop clear it, so
     * an explicit call overrides the automatic restart.
     */
    public boolean resumeOnStart;

    /**
     * Saves the position under sourceId while playing, remembers to restart, then pauses; the
     * ExoPlayer is kept so ON_RESUME can continue from the same spot.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void autoPause() {
        if (exoPlayer != null && exoPlayer.isPlaying() && getSourceId() != 0) {
            PlayProgress.getInstance().update(getSourceId(), exoPlayer.getCurrentPosition());
        }
        if (exoPlayer != null && exoPlayer.isPlaying()) {
            resumeOnStart = true;
        }
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Restarts only playback that autoPause interrupted; resume clears the flag, so a second
     * ON_RESUME does nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void autoStart() {
        if (resumeOnStart) {
            resume();
        }
    }

    /**
     * Runs on ON_DESTROY or when called directly. Listeners are cleared first so no callback
     * reaches them while the player stops, and the video surface is detached before the player is
     * released.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void release() {
        listeners.clear();
        EventDispatcher.getInstance().unregister(exclusiveListener);
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.clearVideoSurface();
            exoPlayer.setVideoTextureView(null);
            exoPlayer.release();
        }
    }

    /**
     * Only the first call builds the player; later calls just replace the stored application
     * context.
     */
    @Override
    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        if (null == exoPlayer) {
            // Buffer policy: keep at least 15 s and at most 50 s buffered, start playback after
            // 2.5 s, or after 5 s following a rebuffer. Target bytes -1 lets the size be computed
            // from the selected tracks, and prioritizing time makes the duration thresholds win
            // over that size; the allocator hands out 64 KiB segments.
            final DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder();
            //创建默认的缓冲控制器
            final LoadControl loadControl = builder.setAllocator(new DefaultAllocator(true, 64 * 1024))
                    .setBufferDurationsMs(15 * 1000, 50 * 1000, 2500, 5000)
                    .setTargetBufferBytes(-1)
                    .setPrioritizeTimeOverSizeThresholds(true).createDefaultLoadControl();
            //创建一个播放器
            exoPlayer = new SimpleExoPlayer.Builder(context.getApplicationContext()).setLoadControl(loadControl).build();
            // Maps ExoPlayer states onto PlayerListener calls: STATE_ENDED goes out as onPrepared,
            // STATE_READY with playWhenReady as onCompleted and without it as onPaused; every
            // change, those included, is also passed on raw through onPlayerStateChanged.
            exoPlayer.addListener(new com.google.android.exoplayer2.Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    if (playbackState == com.google.android.exoplayer2.Player.STATE_ENDED) {
                        for (PlayerListener listener : listeners) {
                            listener.onPrepared();
                        }
                    } else if (playbackState == com.google.android.exoplayer2.Player.STATE_READY) {
                        if (playWhenReady) {
                            for (PlayerListener listener : listeners) {
                                listener.onCompleted();
                            }
                        } else {
                            for (PlayerListener listener : listeners) {
                                listener.onPaused();
                            }
                        }
                    }
                    for (PlayerListener listener : listeners) {
                        listener.onPlayerStateChanged(playWhenReady, playbackState);
                    }
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    // A live stream that fell behind its window is retried at once without telling
                    // listeners; any other error reaches each listener through onError.
                    if (error.getCause() instanceof BehindLiveWindowException) {
                        exoPlayer.retry();
                    } else {
                        for (PlayerListener listener : listeners) {
                            listener.onError(error);
                        }
                    }
                }
            });
            exoPlayer.addVideoListener(new VideoListener() {
                @Override
                public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                    for (PlayerListener listener : listeners) {
                        listener.onVideoSizeChanged(width, height, pixelWidthHeightRatio);
                    }
                }
            });
            // When the dispatched ExoPlayer is not this one, pause stops playback here and clears
            // resumeOnStart, so only one player keeps playing.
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
    }

    @Override
    public void addListener(PlayerListener listener) {
        // Duplicates are detected with equals, so one listener gets each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setFileSource(File file) {
        // A null file is ignored and the previous source stays in place.
        if (file == null) return;
        final Uri uri = Uri.fromFile(file);
        // The id is set before the exoPlayer null check, so it changes even when nothing gets
        // prepared; the same path always gives the same hash, so progress saved under it is found
        // again.
        sourceId = uri.toString().hashCode();
        if (exoPlayer == null) return;
        exoPlayer.prepare(VideoCacheManager.getInstance(context).createFileMediaSource(file));
    }

    @Override
    public void setUrl(String url) {
        // A null or empty URL is ignored.
        if (TextUtils.isEmpty(url)) return;
        final Uri uri = Uri.parse(url);
        sourceId = uri.toString().hashCode();
        if (exoPlayer == null) return;
        exoPlayer.prepare(VideoCacheManager.getInstance(context).createMediaSource(uri));
    }

    @Override
    public void setLooping(boolean loop) {
        // Before initialize the setting is dropped and not applied later.
        if (exoPlayer == null) return;
        if (loop) {
            exoPlayer.setRepeatMode(com.google.android.exoplayer2.Player.REPEAT_MODE_ONE);
        } else {
            exoPlayer.setRepeatMode(com.google.android.exoplayer2.Player.REPEAT_MODE_OFF);
        }
    }

    @Override
    public void setTextureView(TextureView view) {
        if (exoPlayer != null) {
            exoPlayer.setVideoTextureView(view);
        }
    }

    @Override
    public void setVolume(float volume) {
        if (exoPlayer != null) {
            exoPlayer.setVolume(volume);
        }
    }

    @Override
    public void play() {
        if (exoPlayer != null) {
            // Playback is requested before the broadcast, and an item that had ended is rewound to
            // 0 so play restarts it instead of staying at the end.
            exoPlayer.setPlayWhenReady(true);
            EventDispatcher.getInstance().dispatch(exoPlayer);
            if (exoPlayer.getPlaybackState() == com.google.android.exoplayer2.Player.STATE_ENDED) {
                exoPlayer.seekTo(0);
            }
        }
        resumeOnStart = false;
    }

    @Override
    public void pause() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
        resumeOnStart = false;
    }

    @Override
    public void resume() {
        // Only READY or BUFFERING is restarted; in IDLE or ENDED the call just clears
        // resumeOnStart, unlike play, which also rewinds an ended item.
        if (exoPlayer != null && (exoPlayer.getPlaybackState() == com.google.android.exoplayer2.Player.STATE_READY || exoPlayer.getPlaybackState() == com.google.android.exoplayer2.Player.STATE_BUFFERING)) {
            exoPlayer.setPlayWhenReady(true);
            EventDispatcher.getInstance().dispatch(exoPlayer);
        }
        resumeOnStart = false;
    }

    @Override
    public void stop() {
        if (exoPlayer != null) {
            // stop(true) also resets the player and drops the prepared source, so setUrl or
            // setFileSource is needed again before play.
            exoPlayer.stop(true);
        }
        resumeOnStart = false;
    }

    @Override
    public void retry() {
        if (exoPlayer != null) {
            // Re-prepares after an error with the source last given to prepare.
            exoPlayer.retry();
        }
    }

    @Override
    public boolean isPrepared() {
        // True once a source was prepared, so BUFFERING, READY and ENDED all count.
        return exoPlayer != null && exoPlayer.getPlaybackState() != com.google.android.exoplayer2.Player.STATE_IDLE;
    }

    @Override
    public int getSourceId() {
        return sourceId;
    }

    @Override
    public long getCurrentPosition() {
        if (exoPlayer != null) {
            return exoPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (exoPlayer != null) {
            // While the length is still unknown ExoPlayer reports its unset time value.
            return exoPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        // Reflects the play request, so it is also true while buffering.
        return exoPlayer != null && exoPlayer.getPlayWhenReady();
    }

    @Override
    public void seekTo(long position) {
        if (exoPlayer != null) {
            exoPlayer.seekTo(position);
        }
    }

}
