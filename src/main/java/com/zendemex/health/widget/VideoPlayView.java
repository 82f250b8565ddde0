/*
 * A video view with a cover image, a loading spinner and a fading controller bar that holds a
 * play/pause button, a seek bar and time labels. The player is fetched through PlayerDelegate on
 * each use, and the listener from getPlayStateListener drives the button state, the controller and
 * the progress ticker. Tapping the view toggles the controller, and each controller action
 * restarts a 3 second auto-hide. When the view leaves the window, all timers are cancelled and
 * that listener is removed from the player.
 */
package com.zendemex.health.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player.PlayerListener;

import com.ixrorel.basic.anim.AnimUtil;
import com.ixrorel.basic.anim.ViewAnimatorListener;
import com.ixrorel.basic.utils.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.view.ImageButton;
import com.zendemex.base.widgets.LoadingWhiteWidget;
import com.zendemex.health.R;
import com.zendemex.health.bean.AppraisalVideoBean;
import com.zendemex.health.video.media.Player;
import com.zendemex.health.video.view.ZoomVideoView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class VideoPlayView extends FrameLayout {
    /**
     * Holds the progress ticker and the one-second clear timers, so clearing it stops the ticker.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public ZoomVideoView videoView;
    public LoadingWhiteWidget loadingWidget;
    public View controllerLayout;
    public SimpleDraweeView coverImage;
    public ImageButton playButton;
    public TextView currentTimeText;
    public TextView sumTimeText;
    public SeekBar progressBar;

    /**
     * The single pending auto-hide; each new schedule disposes the previous one, so only the
     * latest 3 second countdown hides the controller.
     */
    public Disposable hideTimer;



    /**
     * May be null, and every use checks both the delegate and the player it returns, so without a
     * player taps and seeks do nothing.
     */
    public PlayerDelegate playerDelegate;

    public static interface PlayerDelegate {
        //获取播放器
        Player getPlayer();
    }

    public VideoPlayView(@NonNull Context context) {
        this(context, null);
    }

    public VideoPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context)
                .inflate(R.layout.view_video_player, this);
        videoView = findViewById(R.id.zoom_video_view);
        loadingWidget = findViewById(R.id.widget_anim_loading);
        controllerLayout = findViewById(R.id.layout_controller);
        coverImage = findViewById(R.id.simple_drawee_view_cover);
        playButton = findViewById(R.id.btn_play);
        currentTimeText = findViewById(R.id.tv_current_time);
        sumTimeText = findViewById(R.id.tv_sum_time);
        progressBar = findViewById(R.id.progress_bar);

        // Taps on the view itself toggle the controller, and a controller left INVISIBLE after
        // fading out counts as hidden.
        setOnClickListener(v -> {
            if (controllerLayout.getVisibility() != View.VISIBLE) {
                showController();
            } else {
                hideController();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        playButton.setOnClickListener(v -> {
            if (playerDelegate != null && playerDelegate.getPlayer() != null) {
                // A selected button means playing, so a tap pauses; otherwise it plays. The button
                // state is set later by the player callbacks, not here.
                if (playButton.isSelected()) {
                    playerDelegate.getPlayer().pause();
                } else {
                    playerDelegate.getPlayer().play();
                }
                scheduleAutoHide();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires both for drags and for setProgress from the ticker, so the time label
                // follows the thumb.
                currentTimeText.setText(TimeUtils.formatDuration(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancelling the auto-hide and clearing the ticker keeps the controller up and
                // stops the thumb being pulled back to the playing position mid-drag.
                if (hideTimer != null) {
                    hideTimer.dispose();
                }
                disposables.clear();
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (playerDelegate != null && playerDelegate.getPlayer() != null) {
                    // Progress values are milliseconds, since max is set from the duration, so the
                    // thumb position seeks directly.
                    playerDelegate.getPlayer().seekTo(seekBar.getProgress());
                }
                startProgressUpdates();
                scheduleAutoHide();
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
    }

    public PlayerListener playStateListener = new PlayerListener() {
        @Override
        public void onPrepared() {
            // Shows the button as not playing, then after one second clears every subscription,
            // which stops the progress ticker.
            playButton.setSelected(false);
            disposables.add(Observable.timer(1, TimeUnit.SECONDS)
            .subscribe(aLong -> {
                disposables.clear();
            }));
        }

        @Override
        public void onPaused() {
            // Same as onPrepared: shown as not playing, with the ticker stopped a second later.
            playButton.setSelected(false);
            disposables.add(Observable.timer(1, TimeUnit.SECONDS)
                    .subscribe(aLong -> {
                        disposables.clear();
                    }));
        }

        @Override
        public void onCompleted() {
            if (playerDelegate != null && playerDelegate.getPlayer() != null) {
                // Sets the seek range in milliseconds: a 90,000 ms duration gives a bar max of
                // 90000, and ticker positions land on the same scale.
                long duration = playerDelegate.getPlayer().getDuration();
                progressBar.setMax((int) duration);
                sumTimeText.setText(TimeUtils.formatDuration(duration));
                currentTimeText.setText(TimeUtils.formatDuration(0));
                showController();
                startProgressUpdates();
                hideCoverImage();
                // To the play button, selected means playing, so its next tap pauses.
                playButton.setSelected(true);
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // state 2: buffering
            loadingWidget.animateVisibility(playbackState == 2);
        }

        @Override
        public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {

        }

        @Override
        public void onError(ExoPlaybackException error) {
            // An error is handled like a pause.
            playButton.setSelected(false);
            disposables.add(Observable.timer(1, TimeUnit.SECONDS)
                    .subscribe(aLong -> {
                        disposables.clear();
                    }));
        }
    };

    /**
     * 设置播放代理
     */
    public void setPlayerDelegate(PlayerDelegate playerDelegate) {
        this.playerDelegate = playerDelegate;
    }

    public void setImageURI(@Nullable String url, int previewWidth, int previewHeight) {
        if (url != null) {
            // Anything starting with http, https included, is loaded as a URL, and every other
            // string is treated as a local file path.
            if (url.startsWith("http")) {
                coverImage.setImageURI(url);
            } else {
                coverImage.setImageURI(Uri.fromFile(new File(url)));
            }
        }
    }

    public void setImageURI(AppraisalVideoBean videoBean) {
        if (videoBean == null) {
            return;
        }
        // When covers is present, its getS value is used even if null, and then nothing is loaded
        // rather than falling back to getCover.
        String url = videoBean.getCovers() != null ? videoBean.getCovers().getS() : videoBean.getCover();
        if (url == null) {
            return;
        }
        if (url.startsWith("http")) {
            coverImage.setImageURI(url);
        } else {
            coverImage.setImageURI(Uri.fromFile(new File(url)));
        }
    }

    /**
     * 获取播放状态通知器
     */
    public PlayerListener getPlayStateListener() {
        return this.playStateListener;
    }

    public ZoomVideoView getVideoView() {
        return videoView;
    }

    public void hideCoverImage() {
        if (coverImage != null) {
            coverImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the ticker, the pending clears and the auto-hide, so none of them touch this view
        // after it is detached.
        disposables.clear();
        if (hideTimer != null) {
            hideTimer.dispose();
        }
        if (playerDelegate != null && playerDelegate.getPlayer() != null) {
            playerDelegate.getPlayer().removeListener(playStateListener);
        }
        super.onDetachedFromWindow();
    }

    private void startProgressUpdates() {
        // Polls the position every 250 ms, first at once, on the main thread because it writes
        // views.
        disposables.add(Observable.interval(0, 250, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // Ticks while the controller is hidden do nothing but keep running, so the bar
                    // catches up when it reappears.
                    if (playerDelegate == null || playerDelegate.getPlayer() == null || controllerLayout.getVisibility() != VISIBLE) {
                        return;
                    }
                    long timestampMillis = playerDelegate.getPlayer().getCurrentPosition();
                    // The int cast holds milliseconds up to about 24 days.
                    this.progressBar.setProgress((int) timestampMillis);
                    currentTimeText.setText(TimeUtils.formatDuration(timestampMillis));
                }, Throwable::printStackTrace));
    }

    private void showController() {
        // Fades in over 250 ms only when not already shown, but the auto-hide is restarted either
        // way, so each tap while visible keeps it up longer.
        if (controllerLayout.getVisibility() != View.VISIBLE) {
            ObjectAnimator animator = AnimUtil.alpha(controllerLayout, 250, 0, 1);
            animator.addListener(new ViewAnimatorListener(controllerLayout) {
                @Override
                public void onAnimationStart(Animator animator) {
                    v.setVisibility(VISIBLE);
                }
            });
            animator.start();
        }
        scheduleAutoHide();
    }

    private void hideController() {
        if (hideTimer != null) {
            hideTimer.dispose();
        }
        if (controllerLayout.getVisibility() == View.VISIBLE) {
            ObjectAnimator animator = AnimUtil.alpha(controllerLayout, 250, 1, 0);
            animator.addListener(new ViewAnimatorListener(controllerLayout) {
                @Override
                public void onAnimationEnd(Animator animator) {
                    // INVISIBLE is set only after the fade ends, and it keeps the controller's
                    // space in the layout.
                    v.setVisibility(INVISIBLE);
                }
            });
            animator.start();
        }
    }

    private void scheduleAutoHide() {
        if (hideTimer != null) {
            hideTimer.dispose();
        }
        // The timer fires off the main thread, so it is moved there before touching views.
        hideTimer = Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    hideController();
                }, Throwable::printStackTrace);
    }
}
