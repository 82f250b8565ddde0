/*
 * A video player view for live or replay streams. The constructor inflates the layout, wires taps
 * and the full-screen button, and creates a DefaultPlayer whose listener drives the loading view,
 * video size, retry count and error overlay. bind picks the URL from the feed item's live status,
 * and playback starts only while the player is not yet prepared. As a LifecycleObserver it
 * resumes, pauses and releases the player with the host lifecycle. Controller visibility depends
 * on one three-second hide timer held in controlsDisposable.
 */
package com.zendemex.health.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.ixrorel.basic.anim.AnimUtil;
import com.ixrorel.basic.anim.ViewAnimatorListener;
import com.ixrorel.basic.log.Log;
import com.ixrorel.basic.utils.UIUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.view.Button;
import com.zendemex.base.widgets.LoadingWhiteWidget;
import com.zendemex.health.R;
import com.zendemex.health.bean.UniversityFeedNormalBean;
import com.zendemex.health.video.media.DefaultPlayer;
import com.zendemex.health.video.view.ZoomVideoView;

import app.player.PlayerEvents;
import app.player.PlayerListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

/**
 * 直播播放器
 */
public class LivePlayerWidget extends FrameLayout implements LifecycleObserver {

    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Holds only the pending auto-hide timer; each new schedule disposes the old one first.
     */
    public Disposable controlsDisposable;

    // 视频宽度
    public int videoWidth;
    // 视频高度
    public int videoHeight;

    /**
     * Lets onStart resume playback only until the first prepare. onPrepared sets this to false,
     * and after that onStart no longer resumes.
     */
    public boolean resumeOnStart = true;

    // 是否全屏
    public boolean fullScreen = false;

    // 视频宽高发生变化监听器
    public interface FullScreenListener {
        // 全屏
        void onFullScreen();

        // 小窗口
        void onWindowed();

        void onStopped();

        // 视频宽高比发生变化
        void onSizeChanged(int videoWidth, int videoHeight);
    }

    /**
     * The full-screen button calls this without a null check, so it must be set before that button
     * or toggleFullScreen is used. The other callbacks check for null.
     */
    public FullScreenListener changedListener;

    public void setChangedListener(FullScreenListener listener) {
        this.changedListener = listener;
    }

    public ZoomVideoView videoView;

    public LoadingWhiteWidget loadingView;

    public View controllerLayout;

    public long publishTime;
    public DefaultPlayer player;

    public LivePlayerWidget(@NonNull Context context) {
        this(context, null, 0);
    }

    public LivePlayerWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs on ON_DESTROY once this view observes a lifecycle. It releases the player and cancels
     * the hide timer and any timers in disposables.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        player.release();
        if (controlsDisposable != null) {
            controlsDisposable.dispose();
        }
        disposables.clear();
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_START)
    private void onStart() {
        if (resumeOnStart) {
            player.resume();
        }
    }

    /**
     * Pauses on every stop, while onStart resumes only if resumeOnStart is still true.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    private void onStop() {
        player.pause();
    }

    public void toggleFullScreen() {
        // Goes through the button's own click handler, so the callbacks, the flag flip, the
        // selected state and the hide timer follow the same path as a real tap.
        findViewById(R.id.btn_full_screen).callOnClick();
    }
    public boolean isFullScreen() {
        return fullScreen;
    }

    public LivePlayerWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.widget_live_player, this);

        videoView = findViewById(R.id.zoom_video_view);
        loadingView = findViewById(R.id.widget_anim_loading);
        controllerLayout = findViewById(R.id.layout_controller);

        // Until a size is reported both dimensions are 0, so the portrait check fails and taps
        // still toggle the controller.
        setOnClickListener(view -> {
            // 竖屏不调整控制器的可见性
            if (videoHeight > videoWidth) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (controllerLayout.getVisibility() != VISIBLE) {
                showController();
            } else {
                hideController();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // 全屏按钮
        findViewById(R.id.btn_full_screen).setOnClickListener(v -> {
            // The callbacks run before fullScreen flips, so they see the old state. For portrait
            // or square video (height >= width) the resize mode changes: fixed width in full
            // screen, fixed height when windowed.
            if (fullScreen) {
                changedListener.onWindowed();
                if (videoHeight >= videoWidth) {
                    videoView.setResizeMode(ZoomVideoView.RESIZE_MODE_FIXED_HEIGHT);
                    videoView.requestLayout();
                }

            } else {
                changedListener.onFullScreen();
                if (videoHeight >= videoWidth) {
                    videoView.setResizeMode(ZoomVideoView.RESIZE_MODE_FIXED_WIDTH);
                }
            }
            fullScreen = !fullScreen;
            v.setSelected(fullScreen);
            // Restarts the three-second hide timer after every toggle.
            scheduleHide();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        player = new DefaultPlayer();
        player.setLooping(false);
        player.addListener2(new PlayerListener() {

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The loading view shows only during STATE_BUFFERING and hides in every other
                // state.
                loadingView.animateVisibility(playbackState == Player.STATE_BUFFERING);
            }

            @Override
            public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
                if (changedListener != null) {
                    changedListener.onSizeChanged(width, height);
                }
                videoWidth = width;
                videoHeight = height;
                // The pixel ratio is included, so 1920x1080 with ratio 1 gives 1920/1080 ≈ 1.78. A
                // zero side falls back to 1 so nothing is divided by zero.
                videoView.setAspectRatio(height == 0 || width == 0 ? 1 : (width * pixelWidthHeightRatio / height));
                // 如果播放的是横屏视频
                if (width > height) {
                    videoView.setResizeMode(ZoomVideoView.RESIZE_MODE_FIXED_WIDTH);
                } else {
                    videoView.setResizeMode(ZoomVideoView.RESIZE_MODE_FIXED_HEIGHT);
                }
            }

            @Override
            public void onPrepared() {
                disposables.add(Observable.timer(1L, TimeUnit.SECONDS)
                        .subscribe(aLong -> disposables.clear()));
                // After the first prepare, lifecycle starts no longer resume playback. Any error
                // overlay left from a failed attempt is removed.
                resumeOnStart = false;
                removeView(findViewById(R.id.layout_error));
            }

            @Override
            public void onError(ExoPlaybackException e) {
                e.printStackTrace();
                // Only HTTP response-code errors are retried automatically. The count rises to 1,
                // 2 and 3 with a retry each time, and the fourth such error reaches the error
                // view. Any other error shows the error view at once.
                if (e.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
                    retryCount++;
                    if (retryCount < 4) {
                        player.retry();
                        return;
                    }
                }

                showErrorView();
            }

            @Override
            public void onPaused() {
                // Passes the listener itself, not the widget, as the argument.
                PlayerEvents.notifyPaused(this);
            }

            @Override
            public void onCompleted() {
                // Shows the controller at the end only for landscape video, as the tap handler
                // does, and resets the retry budget for the next playback.
                if (videoWidth > videoHeight) {
                    showController();
                }
                retryCount = 0;
            }
        });
    }

    // 重试次数
    public int retryCount;

    /**
     * Any pending hide is cancelled before a new one is scheduled, so only the latest call's three
     * seconds count. The hide runs on the main thread because it changes views.
     */
    private void scheduleHide() {
        if (controlsDisposable != null) {
            controlsDisposable.dispose();
        }
        controlsDisposable = Observable.timer(3L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> hideController(), Throwable::printStackTrace);
    }

    private void hideController() {
        // Cancelling the timer here stops a manual hide from being followed by a second fade
        // later.
        if (controlsDisposable != null) {
            controlsDisposable.dispose();
        }
        // The fade lasts 250 and INVISIBLE is set only when it ends, so the layout still counts as
        // VISIBLE while it fades.
        if (controllerLayout.getVisibility() == VISIBLE) {
            ObjectAnimator animator = AnimUtil.alpha(controllerLayout, 250, 1, 0);
            animator.addListener(new ViewAnimatorListener(controllerLayout) {
                @Override
                public void onAnimationEnd(Animator animation) {
                    v.setVisibility(INVISIBLE);
                }
            });
            animator.start();
        }
    }

    private void showController() {
        // VISIBLE is set when the fade starts so the fade can be seen. The hide timer restarts
        // even if the controller was already showing.
        if (controllerLayout.getVisibility() != VISIBLE) {
            ObjectAnimator animator = AnimUtil.alpha(controllerLayout, 250, 0, 1);
            animator.addListener(new ViewAnimatorListener(controllerLayout) {
                @Override
                public void onAnimationStart(Animator animation) {
                    v.setVisibility(VISIBLE);
                }
            });
            animator.start();
        }
        scheduleHide();
    }

    public void bind(UniversityFeedNormalBean data) {
        // Statuses 1 and 2 read the play URL from the lives object, and status 3 stops playback
        // and returns. Any other status leaves url at its initial value and still calls playUrl.
        // Exceptions from playUrl are printed, not thrown.
        publishTime = data.getPublishTime();
        // 开始播放
        String url = "";
        if (data.getLiveStatus() == 1) {
            url = data.getLives().getPlayUrl();
        } else if (data.getLiveStatus() == 2) {
            url = data.getLives().getPlayUrl();
        } else if (data.getLiveStatus() == 3) {
            stopPlayback();
            return;
        }
        try {
            Log.d("url", url);
            playUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long getCurrentDuration() {
        // The difference is in milliseconds from System.currentTimeMillis, so publishTime must be
        // epoch milliseconds. For example, published at 1,000,000 with the clock at 1,090,000
        // gives 90,000.
        return System.currentTimeMillis() - publishTime;
    }

    // 停止播放
    public void stopPlayback() {
        // Stops the player first, then tells the listener, if one is set, through onStopped.
        player.stop();
        if (changedListener != null) {
            changedListener.onStopped();
        }
    }

    private void showErrorView() {
        // A new overlay is built only when none is shown. 0x80000000 is black at alpha 0x80 of 0xFF, about
        // half opacity. The -1/-1 size is MATCH_PARENT.
        if (findViewById(R.id.layout_error) != null) {
            return;
        }
        FrameLayout errorView = new FrameLayout(getContext());
        errorView.setId(R.id.layout_error);
        errorView.setBackgroundColor(0x80000000);
        addView(errorView, new FrameLayout.LayoutParams(-1, -1));
        Button button = new Button(getContext());
        button.setTextSize(13);
        button.setTextColor(0xFFFFFFFF);
        button.setText("重试");
        button.setCompoundDrawablePadding(UIUtils.dp2px(getContext(), 5));
        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_video_replay, 0, 0, 0);
        button.setOnClickListener(v -> {
            // A manual retry resets the counter, so automatic retries get a fresh budget of three.
            // The overlay is removed right away instead of waiting for onPrepared.
            retryCount = 0;
            player.retry();
            removeView(findViewById(R.id.layout_error));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // -2 is WRAP_CONTENT, so the button keeps its natural size and sits centered in the
        // overlay.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.CENTER;
        errorView.addView(button, layoutParams);
    }

    private void playUrl(String url) {
        // Once prepared, the player keeps its current stream, so a later bind with a new URL
        // returns here without switching.
        if (player.isPrepared()) {
            return;
        }
        // The player is initialized with this context and then given the video view and URL before
        // play starts.
        player.initialize(getContext());
        player.setTextureView(videoView);
        player.setUrl(url);
        player.play();
    }

}
