/*
 * Plays a single video inside a constraint layout, sizing the media area from the first bean's
 * width and height, driving a DefaultPlayer and overlaying a play button, seek bar and time labels
 * that fade in and out. A touch listener on the whole widget separates single taps from double
 * taps. Single taps show the controller after 300 ms, and double taps cancel that pending show and
 * play a praise animation at the tap point. Player callbacks drive the play button's selected
 * state, the loading indicator and the progress views. Progress subscriptions live in
 * compositeDisposable and the auto-hide timer in hideDisposable. Playback starts only once
 * setVideos has initialized the player.
 */
package com.zendemex.health.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.ixrorel.basic.anim.AnimUtil;
import com.ixrorel.basic.anim.ViewAnimatorListener;
import com.ixrorel.basic.utils.ArrayUtil;
import com.ixrorel.basic.utils.TimeUtils;
import com.ixrorel.basic.utils.UIUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.zendemex.base.view.ImageButton;
import com.zendemex.base.widgets.LoadingWhiteWidget;
import com.zendemex.health.R;
import com.zendemex.health.bean.AppraisalVideoBean;
import com.zendemex.health.video.media.DefaultPlayer;
import com.zendemex.health.video.view.ZoomVideoView;

import app.player.PlayProgress;
import app.player.PlayerListener;
import app.listener2.ViewListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * 视频播放器展示控件。
 */
public class GroupNewsDetailsVideosWidget extends ConstraintLayout {

    /**
     * Holds the progress subscriptions. It is cleared on prepare, pause and the start of a seek
     * drag, and clearing it also stops any polling started by startProgressUpdates.
     */
    public CompositeDisposable compositeDisposable = new CompositeDisposable();
    // 控制层自动隐藏的定时任务
    public Disposable hideDisposable;
    // 视频播放器管理器
    public DefaultPlayer player;

    /**
     * The what-code of the delayed single-tap message. A double tap removes it before it is
     * handled.
     */
    public static final int MSG_SHOW_CONTROLLER = 1;

    public FrameLayout mediaLayout;
    public ZoomVideoView zoomVideoView;
    public LoadingWhiteWidget loadingWidget;
    public View controllerLayout;
    public ImageButton playButton;
    public TextView currentTimeView, sumTimeView;
    public SeekBar progressBar;

    public ViewListener doubleClickListener;

    /**
     * The last size reported by the player's onVideoSizeChanged callback.
     */
    public int videoWidth;
    public int videoHeight;

    /**
     * Built with the Handler(Callback) constructor, so it runs on the looper of the thread that
     * creates the widget. It only reacts to MSG_SHOW_CONTROLLER.
     */
    public Handler handler = new Handler(message -> {
        if (message.what == MSG_SHOW_CONTROLLER)
            showController();
        return true;
    });

    public DefaultPlayer getPlayer() {
        return player;
    }

    public GroupNewsDetailsVideosWidget(@NonNull Context context) {
        this(context, null);
    }

    public GroupNewsDetailsVideosWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupNewsDetailsVideosWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view, which is why the findViewById calls below can
        // resolve its children.
        LayoutInflater.from(context).inflate(R.layout.widget_video_player_group_news_details, this);

        mediaLayout = findViewById(R.id.layout_media);
        zoomVideoView = findViewById(R.id.zoom_video_view);
        loadingWidget = findViewById(R.id.widget_anim_loading);
        controllerLayout = findViewById(R.id.layout_controller);
        playButton = findViewById(R.id.btn_play);
        currentTimeView = findViewById(R.id.tv_current_time);
        sumTimeView = findViewById(R.id.tv_sum_time);
        progressBar = findViewById(R.id.progress_bar);

        setOnTouchListener(new OnTouchListener() {
            private float downX;
            private float downY;

            private long lastClickTime = 0;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        // Returning true on DOWN keeps this listener receiving the matching UP
                        // event.
                        return true;
                    case MotionEvent.ACTION_UP:
                        // A tap is a release within 10 pixels of the press on both axes. For
                        // example, a press at (100,100) and release at (105,108) counts, while a
                        // release at (115,100) does not.
                        if (Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10) {
                            // 处理点击事件
                            long clickTime = System.currentTimeMillis();
                            // A second tap within 300 ms of the previous one is a double tap.
                            if (clickTime - lastClickTime < 300) {  // 双击
                                lastClickTime = 0;
                                // Cancels the show queued by the first tap. For taps at t=0 and
                                // t=200, the first queued a show for t=300, and the second removes
                                // it before it fires.
                                handler.removeMessages(MSG_SHOW_CONTROLLER);
                                showPraiseAnimation(downX, downY);
                            } else {    // 单击
                                // The 300 ms delay matches the double-tap window, so the
                                // controller only appears once no second tap has arrived.
                                handler.sendEmptyMessageDelayed(MSG_SHOW_CONTROLLER, 300);
                            }
                            lastClickTime = clickTime;
                        }
                        return false;
                }

                return false;
            }
        });
        playButton.setOnClickListener(v -> {
            // The button's selected state records playback here: onCompleted sets it, while
            // onPrepared and onPaused clear it. A selected button therefore pauses.
            if (playButton.isSelected()) {
                player.pause();
            } else {
                player.play();
            }
            // Restarts the 3-second countdown so the controller stays up after the user interacts
            // with it.
            scheduleHide();
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for both user drags and polling, so the time label always matches the
                // thumb. Progress values are player positions.
                currentTimeView.setText(TimeUtils.formatDuration(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While dragging, the hide timer and polling are stopped so the controller cannot
                // vanish and polling cannot move the thumb away from the finger.
                if (hideDisposable != null)
                    hideDisposable.dispose();
                compositeDisposable.clear();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Polling was cleared when the drag began, so it must be restarted after the seek,
                // along with the hide timer.
                player.seekTo(seekBar.getProgress());
                startProgressUpdates();
                scheduleHide();
            }
        });
        player = new DefaultPlayer();
        player.addListener(new PlayerListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The loading widget is visible only while the player reports STATE_BUFFERING.
                loadingWidget.animateVisibility(playbackState == Player.STATE_BUFFERING);
            }

            @Override
            public void onCompleted() {
                long duration = player.getDuration();
                // The duration is cast to int for the seek bar, and the labels reset to the full
                // duration and to zero.
                progressBar.setMax((int) duration);
                sumTimeView.setText(TimeUtils.formatDuration(duration));
                currentTimeView.setText(TimeUtils.formatDuration(0));
                showController();
                // 触发定时更新时间
                startProgressUpdates();
                playButton.setSelected(true);
            }

            @Override
            public void onError(ExoPlaybackException e) {
                // Errors reuse the prepared handling: the button is unselected, polling stops and
                // the progress resets to zero.
                onPrepared();
            }

            @Override
            public void onPrepared() {
                playButton.setSelected(false);
                compositeDisposable.clear();
                // Posts the zero reset to the main thread after polling has been cleared.
                compositeDisposable.add(Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe(i -> {
                    progressBar.setProgress(i);
                    currentTimeView.setText(TimeUtils.formatDuration(i));
                }, Throwable::printStackTrace));
            }

            @Override
            public void onPaused() {
                playButton.setSelected(false);
                compositeDisposable.clear();
                // Takes one snapshot of the current position. No polling continues while paused.
                compositeDisposable.add(Observable.just(player.getCurrentPosition()).observeOn(AndroidSchedulers.mainThread()).subscribe(i -> {
                    progressBar.setProgress(i.intValue());
                    currentTimeView.setText(TimeUtils.formatDuration(i));
                }, Throwable::printStackTrace));
            }

            @Override
            public void onVideoSizeChanged(int videoWidth, int videoHeight, float pixelWidthHeightRatio) {
                GroupNewsDetailsVideosWidget.this.videoWidth = videoWidth;
                GroupNewsDetailsVideosWidget.this.videoHeight = videoHeight;
                // Width times pixel ratio over height gives the aspect ratio, so 1920x1080 with
                // ratio 1.0 gives about 1.778. A zero dimension falls back to 1.
                zoomVideoView.setAspectRatio(videoHeight == 0 || videoWidth == 0 ? 1f : videoWidth * pixelWidthHeightRatio / videoHeight);
            }
        });
    }

    /**
     * The listener is called on each double tap with a null view.
     */
    public void setOnDoubleClickListener(ViewListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
    }

    /**
     * 定时更新当前播放进度。
     */
    private void startProgressUpdates() {
        // The interval fires immediately and then every 250 ms on the main thread. Ticks are
        // skipped while the controller is not VISIBLE, including while it is INVISIBLE after a
        // fade.
        compositeDisposable.add(Observable.interval(0, 250, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(time -> {
            if (controllerLayout.getVisibility() != VISIBLE) return;
            long mediaPosition = player.getCurrentPosition();
            progressBar.setProgress((int) mediaPosition);
            currentTimeView.setText(TimeUtils.formatDuration(mediaPosition));
        }, Throwable::printStackTrace));
    }

    public void setVideos(List<AppraisalVideoBean> videos) {
        // Only the first bean is used. An empty list or a null first video leaves the widget's
        // visibility unchanged.
        if (ArrayUtil.isEmpty(videos))
            return;
        if (videos.get(0).getVideo() == null)
            return;
        setVisibility(VISIBLE);
        AppraisalVideoBean bean = videos.get(0);
        // The ratio is width:height, and anything narrower than 3:4 is clamped. For example,
        // 720x1280 gives 0.5625, which is below 0.75, so it becomes "3:4". A size of 1280x720
        // stays "1280:720".
        String ratio = String.format(Locale.CHINA, "%d:%d", bean.getWidth(), bean.getHeight());
        if ((float) bean.getWidth() / bean.getHeight() < 0.75f) {
            ratio = "3:4";
        }

        // Cloning the current constraints and applying them back changes only the media layout's
        // ratio.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        constraintSet.setDimensionRatio(R.id.layout_media, ratio);
        constraintSet.applyTo(this);

        player.initialize(getContext());
        player.setTextureView(zoomVideoView);
        // An already prepared player is left alone, so calling this again does not restart
        // playback.
        if (!player.isPrepared()) {
            player.setUrl(bean.getVideo());
            // Resumes from the shared PlayProgress position only when its status equals this
            // player's source id and it was updated less than 1500 ms ago.
            if (PlayProgress.getInstance().getStatus() == player.getSourceId()
                    && System.currentTimeMillis() - PlayProgress.getInstance().getUpdateTime() < 1500) {
                player.seekTo(PlayProgress.getInstance().getPosition());
            }
            player.play();
        }
    }

    /**
     * 隐藏控制层。
     */
    private void hideController() {
        // Disposing the timer stops a pending hide from firing again after a manual hide.
        if (hideDisposable != null)
            hideDisposable.dispose();
        if (controllerLayout.getVisibility() == VISIBLE) {
            // Fades from alpha 1 to 0 over 250 ms, then sets INVISIBLE rather than GONE, so the
            // layout space is kept.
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

    /**
     * 显示播放控制。
     */
    private void showController() {
        // Animates only when the controller is not already VISIBLE. Visibility is set when the
        // fade starts so the fade from 0 can be seen.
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
        // Runs even when the controller was already visible, so every show restarts the 3-second
        // countdown.
        scheduleHide();
    }

    /**
     * 播放等待3秒，播放控制将会隐藏。
     */
    private void scheduleHide() {
        // Disposing the previous timer keeps a single countdown alive, so only the latest call
        // decides when the controller hides.
        if (hideDisposable != null)
            hideDisposable.dispose();

        // The timer emits once after 3 seconds and hides the controller on the main thread.
        hideDisposable = Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(time -> hideController(), Throwable::printStackTrace);
    }


    private void showPraiseAnimation(float downX, float downY) {
        // The listener is notified before the animation starts.
        if (doubleClickListener!=null) {
            doubleClickListener.onViewClick(null);
        }

        ImageView imageView = new ImageView(getContext());
        imageView.setId(R.id.iv_praise_double);
        imageView.setImageResource(R.drawable.icon_index_praise_4_double);
        // nextInt(60) yields 0 to 59, so the rotation falls between -29 and 30 degrees.
        imageView.setRotation(30 - new Random().nextInt(60));
        imageView.setScaleType(ImageView.ScaleType.CENTER);

        int size = UIUtils.dp2px(getContext(), 128);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        // The margins center the 128 dp square on the tap point. At 3x density the size is 384 px,
        // so a tap at (500,600) gives a left margin of 308 and a top margin of 408.
        layoutParams.leftMargin = (int) downX - size / 2;
        layoutParams.topMargin = (int) downY - size / 2;
        layoutParams.bottomMargin = UIUtils.dp2px(getContext(), 70);
        mediaLayout.addView(imageView, layoutParams);

        Animator animator = AnimatorInflater.loadAnimator(getContext(), R.anim.anim_index_praise);
        animator.setTarget(imageView);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the image when the animation ends stops repeated double taps from
                // piling up views in mediaLayout.
                mediaLayout.removeView(imageView);
            }
        });
        animator.start();
    }

}
