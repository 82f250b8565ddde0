/*
 * Shows one voice clip as a card with a blurred cover, a play/pause button, a buffering spinner, a
 * draggable seek bar, time labels and an optional delete button. Voice data arrives through
 * setVoices or setVoiceBean, but only the first entry is ever shown or played. A SinglePlayer must
 * be supplied through setPlayer before any play, pause, seek or delete, and the widget's
 * PlayerListener then drives the button and spinner state. During playback an Rx interval polls
 * the player every 100 ms to move the seek bar and time label; dragging the bar stops that poll,
 * and it restarts after the seek.
 */
package com.zendemex.health.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixrorel.basic.utils.ArrayUtil;
import com.ixrorel.basic.utils.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.bean.CoverBean;
import com.zendemex.base.view.ImageButton;
import com.zendemex.base.view.dialog.UIAlert;
import com.zendemex.health.R;
import com.zendemex.health.bean.VoiceBean;
import com.zendemex.health.video.media.SinglePlayer;

import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.common.util.UriUtil;
import com.facebook.imagepipeline.common.ResizeOptions;
import app.player.PlayProgress;
import app.player.PlayerEvents;
import app.player.PlayerListener;

import com.zendemex.base.view.dialog.AlertText;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class VoicePlayerItemWidget extends ConstraintLayout {

    private SimpleDraweeView cover;
    private ImageButton playButton;
    private ProgressBar bufferingBar;
    private ImageButton deleteButton;
    private SeekBar progressBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    /**
     * Called only after the user confirms deletion in the dialog; may stay null.
     */
    private OnDeleteListener eventListener;

    /**
     * Only index 0 is used; the play button and resumeIfCached read it with get(0).
     */
    private List<VoiceBean> voices = new ArrayList<>();

    /**
     * Injected from outside and never created here, so every method that calls it needs
     * setPlayer(SinglePlayer) first.
     */
    private SinglePlayer player;

    /**
     * The running progress poll, if any; it is disposed before a new one starts so that two timers
     * never update the bar at once.
     */
    private Disposable disposable;

    /**
     * The play URL's hashCode, used as the key for stopForSource and for matching PlayProgress; 0
     * means no source has been prepared.
     */
    private int playUrlHash;

    public VoicePlayerItemWidget(Context context) {
        this(context, null);
    }

    public VoicePlayerItemWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    public VoicePlayerItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_voice_player, this);
        setBackgroundResource(R.drawable.bg_widget_voice_player);
        cover = findViewById(R.id.iv_avatar_0);
        playButton = findViewById(R.id.btn_play);
        bufferingBar = findViewById(R.id.pb_buffering);
        deleteButton = findViewById(R.id.ib_delete);
        progressBar = findViewById(R.id.progress_bar);
        currentTimeView = findViewById(R.id.tv_current_time);
        totalTimeView = findViewById(R.id.tv_sum_time);

        // Reattaching resets the progress and button, and detaching stops both the poll and this
        // widget's source, so a recycled or removed card does not keep playing.
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                progressBar.setProgress(0);
                playButton.setSelected(false);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (disposable != null) {
                    disposable.dispose();
                }
                if (player != null) {
                    player.stopForSource(playUrlHash);
                }
            }
        });
        // Enlarges the seek bar's touch area to 100 px above and below it, within its left and
        // right edges. For example, with the bar spanning y 200 to 240, a touch at y 130 passes
        // because it is within 100 to 340, and it is forwarded with y set to 200 + 40 / 2 = 220.
        // Touches outside this band return false.
        setOnTouchListener((v, event) -> {
            Rect bounds = new Rect();
            progressBar.getHitRect(bounds);
            if (event.getY() >= (bounds.top - 100) && event.getY() <= (bounds.bottom + 100)
                    && event.getX() >= bounds.left && event.getX() <= bounds.right) {
                float y = bounds.top + bounds.height() / 2;
                // x is made relative to the bar's left edge and clamped to 0..width before it is
                // forwarded.
                float x = event.getX() - bounds.left;
                if (x < 0) {
                    x = 0;
                } else if (x > bounds.width()) {
                    x = bounds.width();
                }

                MotionEvent ev = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
                boolean handled = progressBar.onTouchEvent(ev);
                // The copied event is recycled once the bar has handled it; the original event is
                // left untouched.
                ev.recycle();
                return handled;
            }
            return false;
        });

        // Prepares the first voice again on every click, then treats the selected state as
        // "currently playing". It throws if voices is empty, and fails if no player has been set.
        playButton.setOnClickListener(v -> {
            setPlayer(voices.get(0));
            if (!v.isSelected()) {
                player.play();
            } else {
                player.pause();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // After the user confirms, it stops this widget's source, empties the voice list and then
        // notifies the listener; cancel does nothing.
        deleteButton.setOnClickListener(v -> {
            UIAlert.Builder builder = new UIAlert.Builder(context);
            builder.setTitle(new AlertText("确定要删除语音吗？", false, 18.0F, Color.BLACK));
            builder.setNegativeButton(new AlertText("取消"));
            builder.setPositiveButton(new AlertText("删除", false, Color.RED), (dialog, which) -> {
                dialog.dismiss();
                player.stopForSource(playUrlHash);
                voices.clear();
                if (eventListener != null) {
                    eventListener.onDeleted();
                }
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });
            builder.build().show();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for both user drags and timer updates, so the current time label always
                // follows the bar.
                currentTimeView.setText(TimeUtils.formatDuration(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the poll so that timer updates do not pull the thumb back while the user
                // drags it.
                if (disposable != null) {
                    disposable.dispose();
                }
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to the released position and only then restarts the poll, so the next tick
                // reads the new position.
                player.seekTo(seekBar.getProgress());
                restartProgressTimer();
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

    }

    /**
     * Player callbacks that keep the button, spinner and poll in step with the player's state.
     */
    private PlayerListener playerListener = new PlayerListener() {
        private void resetPlayState() {
            playButton.setSelected(false);
            if (disposable != null) {
                disposable.dispose();
            }
        }

        @Override
        public void onPrepared() {
            resetPlayState();
            // After 300 ms the UI is reset to zero, the spinner is hidden and the play button is
            // shown unselected.
            postDelayed(() -> {
                progressBar.setProgress(0);
                currentTimeView.setText(TimeUtils.formatDuration(0));
                bufferingBar.setVisibility(INVISIBLE);
                playButton.setSelected(false);
                playButton.setVisibility(VISIBLE);
            }, 300);
        }

        @Override
        public void onPaused() {
            resetPlayState();
            if (disposable != null) {
                disposable.dispose();
            }
        }

        @Override
        public void onCompleted() {
            // Marks the button selected, sets the bar's max from the player's duration and starts
            // the progress poll.
            playButton.setSelected(true);
            // 设置进度条最大值
            progressBar.setMax((int) player.getDuration());
            restartProgressTimer();
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // The spinner and the play button are swapped only while the player is playing: the
            // spinner shows during buffering and the button shows otherwise.
            if (player.isPlaying()) {
                bufferingBar.setVisibility(playbackState == Player.STATE_BUFFERING ? VISIBLE : INVISIBLE);
                playButton.setVisibility(playbackState == Player.STATE_BUFFERING ? INVISIBLE : VISIBLE);
            }
        }

        @Override
        public void onError(ExoPlaybackException error) {
            resetPlayState();
        }

        @Override
        public void onVideoSizeChanged(int width, int height, float widthHeightRatio) {
            PlayerEvents.notifyVideoSizeChanged(this, width, height, widthHeightRatio);
        }
    };

    /**
     * 设置语音数据
     * @param voices List<VoiceBean> 语音列表
     */
    public void setVoices(List<VoiceBean> voices) {
        // The old list is always cleared first. A null or empty list hides the whole widget, and
        // otherwise the list is copied and the first voice's times are shown.
        this.voices.clear();
        if (voices == null || voices.size() == 0) {
            setVisibility(GONE);
        } else {
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
            this.voices.addAll(voices);
            setPlayInfo(voices.get(0));
        }
    }

    /**
     * 设置语音数据
     * @param voiceBean VoiceBean 语音实体
     */
    public void setVoiceBean(VoiceBean voiceBean) {
        // Appends without clearing, so the labels keep showing whichever voice is first; the
        // source key is reset to 0.
        this.voices.add(voiceBean);
        setPlayInfo(voices.get(0));
        playUrlHash = 0;
    }


    /**
     * 设置封面信息
     * @param cover CoverBean 封面
     */
    public void setCover(CoverBean cover) {
        // A null cover leaves the current image as it is.
        if (cover == null) {
            return;
        }
        // The image is decoded at a 50 x 50 target size and box-blurred (3 iterations, radius 10),
        // so it is only usable as a blurred backdrop.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(UriUtil.parseUriOrNull(cover.getS()))
                .setResizeOptions(new ResizeOptions(50, 50))
                .setPostprocessor(new IterativeBoxBlurPostProcessor(3, 10))
                .build();
        this.cover.setImageRequest(request);
    }

    /**
     * 设置是否允许编辑
     * @param canEdit boolean
     */
    public void setEditable(boolean canEdit) {
        deleteButton.setVisibility(canEdit ? VISIBLE : GONE);
    }

    /**
     * Resets the labels and bar for a voice without touching the player; the source key is cleared
     * only when the URL is null.
     */
    private void setPlayInfo(VoiceBean voiceBean) {
        // 设置当前时间为 00:00
        currentTimeView.setText(TimeUtils.formatDuration(0));
        // 设置总时间
        totalTimeView.setText(TimeUtils.formatDuration(voiceBean.getDuration()));
        // 设置播放进度为 0
        progressBar.setProgress(0);
        // 重置
        if (voiceBean.getPlayUrl() == null) {
            playUrlHash = 0;
        }
    }

    private void setPlayer(VoiceBean voiceBean) {
        // An empty or null URL resets the player instead of preparing it.
        if (TextUtils.isEmpty(voiceBean.getPlayUrl())) {
            playUrlHash = 0;
            player.reset();
            return;
        }
        playUrlHash = voiceBean.getPlayUrl().hashCode();
        player.prepare(getContext(), voiceBean.getPlayUrl(), playerListener);
        // Resumes from the saved position only if PlayProgress last recorded this same URL hash
        // less than 1500 ms ago. For example, an update 1000 ms ago seeks to the stored position,
        // while one 2000 ms ago starts from the beginning.
        if (PlayProgress.getInstance().getStatus() == playUrlHash
                && (System.currentTimeMillis() - PlayProgress.getInstance().getUpdateTime() < 1500)) {
            player.seekTo(PlayProgress.getInstance().getPosition());
        }
    }

    /**
     * 设置语音播放器
     * @param observer SinglePlayer
     */
    public void setPlayer(SinglePlayer observer) {
        this.player = observer;
    }

    /**
     * 续播
     */
    public void resumeIfCached() {
        // Returns without action when there are no voices or the first voice has no URL.
        if (ArrayUtil.size(voices) == 0) {
            return;
        }
        if (TextUtils.isEmpty(voices.get(0).getPlayUrl())) {
            return;
        }
        // This local hash shadows the field; the field is set only if setPlayer(VoiceBean) is
        // reached.
        int playUrlHash = voices.get(0).getPlayUrl().hashCode();
        // Uses the same 1500 ms freshness check as setPlayer(VoiceBean), and on a match it
        // prepares, seeks and starts playback.
        if (PlayProgress.getInstance().getStatus() == playUrlHash
                && (System.currentTimeMillis() - PlayProgress.getInstance().getUpdateTime() < 1500)) {
            setPlayer(voices.get(0));
            player.play();
        }
    }

    public boolean isPlaying() {
        // Requires a player to have been set.
        return player.isPlaying();
    }

    public void setOnEventListener(OnDeleteListener eventListener) {
        this.eventListener = eventListener;
    }

    public List<VoiceBean> getVoices() {
        // Returns the widget's own list, so changes made by the caller affect what the play button
        // uses.
        return voices;
    }

    /**
     * 重启进度计时器
     */
    private void restartProgressTimer() {
        if (disposable != null) {
            disposable.dispose();
        }
        // Fires at once and then every 100 ms on the main thread, copying the player's position
        // into the bar, which clamps it to its max, and into the current time label. Errors are
        // only printed.
        disposable = Observable.interval(0L, 100L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(time -> {
                    long currentPosition = player.getCurrentPosition();
                    progressBar.setProgress((int) currentPosition);
                    currentTimeView.setText(TimeUtils.formatDuration(currentPosition));
                }, Throwable::printStackTrace);
    }

    /**
     * Receives a callback after the voice list has been cleared by a confirmed delete.
     */
    public interface OnDeleteListener {
        void onDeleted();
    }
}
