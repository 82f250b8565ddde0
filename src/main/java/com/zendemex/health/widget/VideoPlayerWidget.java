/*
 * Combines a DefaultPlayer and a ZoomVideoView into one video view with a fading control bar, a
 * seek bar measured in milliseconds, full-screen switching and an optional free-preview limit. The
 * constructor inflates the layout and wires the tap, play, seek and full-screen handlers. It also
 * installs a PlayerListener whose callbacks drive the play button's selected state, the loading
 * indicator, the seek bar range and the video's aspect ratio. While running, the position is
 * polled every 250 ms into the seek bar and time labels; those polls and the one-second timers
 * share disposables, so clearing it stops them all. The three-second auto-hide lives apart in
 * timerDisposable, and lifecycle callbacks pause, resume and release the player, using
 * playRequested to decide whether to resume.
 */
package com.zendemex.health.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.player.PlayerListener;

import com.ixrorel.basic.anim.AnimUtil;
import com.ixrorel.basic.anim.ViewAnimatorListener;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.view.ImageButton;
import com.zendemex.base.widgets.LoadingMusicVideoWidget;
import com.zendemex.health.R;
import com.zendemex.health.video.media.DefaultPlayer;
import com.zendemex.health.video.view.ZoomVideoView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 视频播放器控件
 */
public class VideoPlayerWidget extends FrameLayout implements LifecycleObserver {
    public ZoomVideoView videoView;
    public LoadingMusicVideoWidget loadingView;
    public View controllerLayout;
    public ImageButton playButton;
    public TextView currentTimeText, totalTimeText;
    public SeekBar progressBar;
    /**
     * Holds the 250 ms progress polls and the one-second timers; clear() disposes every one of
     * them at once.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    public DefaultPlayer player;
    /**
     * Flipped only by the full-screen button handler, which also mirrors it into that button's
     * selected state.
     */
    public boolean isFullScreenMode = false;
    /**
     * Last size reported by onVideoSizeChanged, 0 until then; the full-screen handler picks a
     * resize mode from them.
     */
    public int videoWidth, videoHeight;
    /**
     * Starts true, so the first ON_START resumes the player unless a pause tap or a player
     * callback has set it false.
     */
    public boolean playRequested = true;
    /**
     * Pending three-second auto-hide timer, kept outside disposables so seeking and progress
     * clears can control it separately.
     */
    public Disposable timerDisposable;
    /**
     * Preview limit in milliseconds of playback position; -1 means no limit.
     */
    public long freeDuration = -1;

    public OnFreeDurationListener freeDurationListener;

    /**
     * onFinish is called from the main-thread progress tick once the position reaches
     * freeDuration.
     */
    public interface OnFreeDurationListener {
        void onFinish();
    }

    public OnDisplayChangedListener displayListener;

    /**
     * onEnterFullScreen and onExitFullScreen are called by the full-screen button before the
     * resize mode changes; onSizeChanged is called on every video size report.
     */
    public interface OnDisplayChangedListener {
        void onSizeChanged(int width, int height);

        void onEnterFullScreen();

        void onExitFullScreen();
    }

    /**
     * Takes milliseconds; zero or negative gives "00:00". For example, 3,725,000 ms is 3725 s,
     * which is 1 h, 2 min and 5 s, giving "01:02:05", while 59,999 ms truncates to 59 s and gives
     * "00:59".
     */
    public static String formatTime(long duration) {
        if (duration <= 0) {
            return "00:00";
        }

        long totalSeconds = duration / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds / 60) % 60;
        long seconds = totalSeconds % 60;

        // At 100 hours or more the hours print unpadded, so 360,000,000 ms gives "100:00:00".
        if (hours >= 100) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        } else if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.US, "%02d:%02d", minutes, seconds);
        }
    }

    /**
     * 播放在线地址
     *
     * @param url 网络视频地址
     */
    public void playUrl(String url) {
        // Once the player reports itself prepared the call does nothing, so a later URL is not
        // loaded.
        if (player.isPrepared()) {
            return;
        }
        player.initialize(getContext());
        player.setTextureView(videoView);
        player.setUrl(url);
        // Seeking to 0 before play() makes playback start from the beginning of the new source.
        player.seekTo(0);
        player.play();
    }

    /**
     * 继续播放
     */
    public void play() {
        // Setting playRequested as well makes the next ON_START resume playback.
        player.play();
        playRequested = true;
    }

    public DefaultPlayer getmPlayer() {
        return player;
    }

    /**
     * 是否全屏
     *
     * @return boolean
     */
    public boolean isFullScreen() {
        return isFullScreenMode;
    }

    /**
     * 切换全屏
     */
    public void toggleFullScreen() {
        // Going through the button's click handler keeps the flag, button state, listener
        // callbacks and auto-hide in step with a real tap.
        findViewById(R.id.btn_full_screen).callOnClick();
    }

    public VideoPlayerWidget(Context context) {
        this(context, null, 0);
    }

    public VideoPlayerWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the layout's views directly to the widget, so
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.widget_video_player, this);

        videoView = findViewById(R.id.zoom_video_view);
        loadingView = findViewById(R.id.widget_anim_loading);
        controllerLayout = findViewById(R.id.layout_controller);
        playButton = findViewById(R.id.btn_play);
        currentTimeText = findViewById(R.id.tv_current_time);
        totalTimeText = findViewById(R.id.tv_sum_time);
        progressBar = findViewById(R.id.progress_bar);

        currentTimeText.setText("00:00");

        // A tap anywhere on the widget fades the control bar in or out; showing it also restarts
        // the auto-hide countdown.
        setOnClickListener(v -> {
            if (controllerLayout.getVisibility() != VISIBLE) {
                showController();
            } else {
                hideController();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // A selected button means a tap pauses; the tap itself never changes the selection, which
        // the player callbacks set instead.
        playButton.setOnClickListener(v -> {
            if (playButton.isSelected()) {
                player.pause();
                playRequested = false;
            } else {
                player.play();
                playRequested = true;
            }
            scheduleAutoHide();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });


        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in milliseconds, so the label follows both user drags and the
                // programmatic setProgress calls from the progress tick.
                currentTimeText.setText(formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stopping the auto-hide and the progress polls keeps the bar from hiding or the
                // thumb from being moved back while the user drags.
                if (timerDisposable != null) {
                    timerDisposable.dispose();
                }
                disposables.clear();
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // With freeDuration 30000, a drag released at 45000 is pulled back to 30000; the
                // next progress tick then pauses and reports the limit.
                if (freeDuration != -1 && seekBar.getProgress() >= freeDuration) {
                    seekBar.setProgress((int) freeDuration);
                }
                // The seek uses the possibly clamped progress, then polling and the auto-hide
                // countdown restart.
                player.seekTo(seekBar.getProgress());
                startProgressUpdates();
                scheduleAutoHide();
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        // 切换全屏
        findViewById(R.id.btn_full_screen).setOnClickListener(v -> {
            // displayListener is called without a null check, so it must be set before this button
            // is tapped or toggleFullScreen is called.
            if (isFullScreenMode) {
                displayListener.onExitFullScreen();
                // On exit only portrait or square video (height >= width) has its resize mode
                // reset to fixed height.
                if (videoHeight >= videoWidth) {
                    videoView.setResizeMode(ZoomVideoView.RESIZE_MODE_FIXED_HEIGHT);
                    videoView.requestLayout();
                }
            } else {
                displayListener.onEnterFullScreen();
                // On entry portrait or square video fits by width and landscape video by height.
                if (videoHeight >= videoWidth) {
                    videoView.setResizeMode(ZoomVideoView.RESIZE_MODE_FIXED_WIDTH);
                } else {
                    videoView.setResizeMode(ZoomVideoView.RESIZE_MODE_FIXED_HEIGHT);
                }
                videoView.requestLayout();
            }
            isFullScreenMode = !isFullScreenMode;
            v.setSelected(isFullScreenMode);
            scheduleAutoHide();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Created after the listeners are wired; the handlers read player only when they run, so
        // this order works.
        player = new DefaultPlayer();
        player.setLooping(false);
        player.addListener(new PlayerListener() {

            @Override
            public void onPrepared() {
                // Deselects the play button, clears disposables after one second, marks playback
                // as not requested and calls the onPlaybackCompleted hook.
                playButton.setSelected(false);
                // The timer runs on RxJava's computation scheduler; when it fires, clear() also
                // stops any running progress polls.
                disposables.add(
                        Observable.timer(1, TimeUnit.SECONDS)
                                .subscribe(o -> {
                                    disposables.clear();
                                })
                );
                playRequested = false;
                onPlaybackCompleted();
            }

            @Override
            public void onPaused() {
                playButton.setSelected(false);
                disposables.add(
                        Observable.timer(1, TimeUnit.SECONDS)
                                .subscribe(o -> {
                                    disposables.clear();
                                })
                );
            }

            @Override
            public void onCompleted() {
                // Sets the seek bar range to the duration in milliseconds, shows the controls,
                // starts progress polling and selects the play button.
                long duration = player.getDuration();
                progressBar.setMax((int) duration);
                totalTimeText.setText(formatTime(duration));
                currentTimeText.setText(formatTime(0));
                showController();
                startProgressUpdates();
                playButton.setSelected(true);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The loading animation is shown while the player is buffering or idle and hidden
                // in any other state.
                loadingView.animateVisibility(
                        playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_IDLE
                );
            }

            @Override
            public void onError(ExoPlaybackException error) {
                playButton.setSelected(false);
                // Same one-second clear as onPaused; playRequested becomes false so ON_START will
                // not resume after an error.
                disposables.add(
                        Observable.timer(1, TimeUnit.SECONDS)
                                .subscribe(o -> {
                                    disposables.clear();
                                })
                );
                playRequested = false;
            }

            @Override
            public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
                // Stored for the full-screen handler, which branches on height >= width.
                videoWidth = width;
                videoHeight = height;
                if (displayListener != null) {
                    displayListener.onSizeChanged(width, height);
                }
                // With 1920x1080 and a pixel ratio of 1.0 the aspect ratio is about 1.78; a zero
                // width or height falls back to 1.
                videoView.setAspectRatio(
                        height == 0 || width == 0 ? 1 : (width * pixelWidthHeightRatio) / height
                );
                // Landscape video fits by width; portrait or square video fits by height.
                videoView.setResizeMode(
                        width > height ? ZoomVideoView.RESIZE_MODE_FIXED_WIDTH : ZoomVideoView.RESIZE_MODE_FIXED_HEIGHT
                );
            }
        });


    }

    // Hook for subclasses; does nothing by default.
    public void onPlaybackCompleted() {

    }

    public void setOnDisplayChangedListener(OnDisplayChangedListener listener) {
        displayListener = listener;
    }

    /**
     * Pass milliseconds, or -1 to remove the limit; both the seek handler and the progress tick
     * read it.
     */
    public void setFreeDuration(long duration) {
        freeDuration = duration;
    }

    public void setOnFreeDurationListener(OnFreeDurationListener listener) {
        freeDurationListener = listener;
    }

    private void startProgressUpdates() {
        // Polls immediately and then every 250 ms on the main thread; each call adds another
        // interval to disposables, and clearing that composite stops them all.
        disposables.add(
                Observable.interval(0, 250L, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                index -> {
                                    long currentPosition = player.getCurrentPosition();
                                    // The interval keeps running past the limit, so each tick at
                                    // or beyond freeDuration repeats the pause, pins the bar at
                                    // the limit and calls onFinish again.
                                    if (freeDuration != -1 && currentPosition >= freeDuration) {
                                        player.pause();
                                        progressBar.setProgress((int) freeDuration);
                                        currentTimeText.setText(formatTime(freeDuration));
                                        if (freeDurationListener != null) {
                                            freeDurationListener.onFinish();
                                        }
                                    } else {
                                        // Narrowing to int caps the progress at Integer.MAX_VALUE
                                        // ms, roughly 24.8 days.
                                        progressBar.setProgress((int) currentPosition);
                                        currentTimeText.setText(formatTime(currentPosition));
                                    }
                                },
                                Throwable::printStackTrace
                        )
        );
    }

    private void showController() {
        // Fades in from alpha 0 to 1 over 250 ms, becoming visible as the animation starts so the
        // fade can be seen.
        if (controllerLayout.getVisibility() != VISIBLE) {
            ObjectAnimator animator = AnimUtil.alpha(
                    controllerLayout,
                    250L,
                    0,
                    1
            );
            animator.addListener(new ViewAnimatorListener(controllerLayout) {

                @Override
                public void onAnimationStart(Animator animation) {
                    v.setVisibility(VISIBLE);
                }
            });
            animator.start();
        }
        // Runs even when the bar is already showing, so every tap restarts the three-second
        // countdown.
        scheduleAutoHide();
    }

    private void hideController() {
        // Dropping the pending auto-hide keeps it from firing again after a manual hide.
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        if (controllerLayout.getVisibility() == VISIBLE) {
            ObjectAnimator animator = AnimUtil.alpha(
                    controllerLayout,
                    250L,
                    1,
                    0
            );
            animator.addListener(new ViewAnimatorListener(controllerLayout) {

                @Override
                public void onAnimationEnd(Animator animation) {
                    // INVISIBLE keeps the controller's layout space, and the root tap handler
                    // treats any non-VISIBLE state as hidden.
                    v.setVisibility(INVISIBLE);
                }
            });
            animator.start();
        }
    }

    private void scheduleAutoHide() {
        // Replacing the previous timer counts 3 s from the latest interaction: a tap at 0 s and a
        // seek at 2 s hide the bar at 5 s.
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        timerDisposable = Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (s) -> hideController(),
                        Throwable::printStackTrace
                );
    }

    /**
     * These lifecycle methods run only once the widget is added as an observer to a Lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onStart() {
        if (playRequested) {
            player.resume();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onStop() {
        // playRequested is left unchanged, so the choice to play or pause carries over to the next
        // ON_START.
        player.pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        // Releases the player, then stops the auto-hide timer and every subscription in
        // disposables so none of them touches views afterwards.
        player.release();
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        disposables.clear();
    }

}
