/*
 * Runs a hold-to-record voice control. Pressing the record button starts an AudioRecorder writing
 * to a new cache file, and moving the finger tracks whether it is over the delete button. Lifting
 * either discards the file or hands it to the RecordListener with its duration. Recorder callbacks
 * feed the wave view and post elapsed time to the main thread, where it is stored in
 * recordDuration for the release check. One CompositeDisposable holds pending main-thread work;
 * stop clears it before scheduling a delayed reset of the title, wave and delete button.
 */
package com.zendemex.im.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixrorel.basic.utils.FileUtil;
import com.ixrorel.basic.utils.TimeUtils;
import com.ixrorel.basic.view.UIToast;
import com.zendemex.base.view.ImageButton;
import com.zendemex.health.R;
import com.zendemex.im.view.ChatVoiceWaveView;

import app.audio.AudioRecorder;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class ChatVoiceWidget extends ConstraintLayout {

    public RecordListener listener;

    public ChatVoiceWaveView waveView;
    public ImageButton recordButton;
    public ImageButton deleteButton;

    public AudioManager audioManager;

    /**
     * Holds every pending main-thread subscription from this widget; clearing it in stop or on
     * detach drops queued time updates and the delayed reset.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public TextView titleText;

    public Rect deleteBounds = new Rect();
    /**
     * True while the finger is over the delete button; it keeps setTime from overwriting the
     * cancel prompt in the title.
     */
    public boolean cancelPending = false;

    public AudioRecorder recorder;
    /**
     * Milliseconds recorded so far, reset to 0 on each press and compared against 2000 and
     * MAX_DURATION on release.
     */
    public long recordDuration;
    /**
     * The current recording's cache file; it is not cleared after delivery, so startRecording
     * deletes it when the next press begins.
     */
    public File voiceFile;

    /**
     * 60,000 ms, i.e. one minute.
     */
    public static final long MAX_DURATION = 60 * 1000L;

    public interface RecordListener {
        void onStart();

        void onRecordFinished(File file, long duration);
    }

    public ChatVoiceWidget(Context context) {
        this(context, null);
    }

    public ChatVoiceWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        setupTouchListener();
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_chat_voice, this);

        setBackgroundColor(Color.WHITE);

        titleText = findViewById(R.id.tv_title);
        recordButton = findViewById(R.id.btn_record);
        deleteButton = findViewById(R.id.btn_delete);
        waveView = findViewById(R.id.wave_view);

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener() {
        // Returning true consumes every event, which keeps the MOVE and UP events of the same
        // gesture coming to this listener.
        recordButton.setOnTouchListener((v, event) -> {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The delete button is made visible before recording starts so it has
                    // on-screen bounds for the MOVE hit test.
                    deleteButton.setVisibility(VISIBLE);
                    if (listener != null) {
                        this.listener.onStart();
                    }
                    startRecording();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Raw coordinates are screen-relative, matching the global visible rect, so
                    // the test holds wherever the finger has moved.
                    deleteButton.getGlobalVisibleRect(deleteBounds);
                    if (deleteBounds.contains((int) event.getRawX(), (int) event.getRawY())) {
                        deleteButton.setSelected(true);
                        deleteButton.setImageResource(R.drawable.iv_chat_voice_delete_s);
                        titleText.setText("松手取消发送");
                        cancelPending = true;
                    } else {
                        deleteButton.setSelected(false);
                        deleteButton.setImageResource(R.drawable.iv_chat_voice_delete_n);
                        cancelPending = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Releasing over the delete button discards the recording
                    deleteButton.getGlobalVisibleRect(deleteBounds);
                    if (deleteBounds.contains((int) event.getRawX(), (int) event.getRawY())) {
                        discardVoice();
                    } else {
                        // Under 2000 ms the file is dropped with a toast.
                        if (recordDuration < 2000) {
                            UIToast.show(getContext(), "录音时间太短");
                            discardVoice();
                        } else {
                            // At or beyond MAX_DURATION, onLevel has already delivered the file,
                            // so it is not delivered a second time here.
                            if (recordDuration < MAX_DURATION) {
                                if (listener != null) {
                                    listener.onRecordFinished(voiceFile, recordDuration);
                                }
                            }
                            deleteButton.setSelected(false);
                            deleteButton.setImageResource(R.drawable.iv_chat_voice_delete_n);
                        }
                    }
                    // Runs on every release path, including cancel and too-short, to close the
                    // recorder and schedule the reset.
                    stop();
                    break;
            }
            return true;
        });
    }

    /**
     * Deletes the file and nulls the reference so startRecording has nothing left to delete, then
     * redraws the idle bars.
     */
    private void discardVoice() {
        if (voiceFile != null) {
            voiceFile.delete();
            voiceFile = null;
        }
        waveView.refresh();
    }

    private void stop() {
        if (recorder != null) {
            recorder.close();
        }

        // Clearing first disposes any queued time update so a late one cannot rewrite the title
        // after the reset. A maximum-length take runs stop twice, once from onLevel and once on
        // release, and each call replaces the pending reset.
        disposables.clear();
        // The 500 ms delay leaves the last frame visible briefly before the title, wave view and
        // delete button return to idle.
        disposables.add(Observable.just(0)
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(v -> {
                    titleText.setText("按住说话");
                    waveView.setVisibility(GONE);
                    deleteButton.setSelected(false);
                    deleteButton.setImageResource(R.drawable.iv_chat_voice_delete_n);
                    deleteButton.setVisibility(GONE);
                }, Throwable::printStackTrace)
        );
    }

    private void startRecording() {
        if (voiceFile != null) {
            voiceFile.delete();
        }

        recordDuration = 0;

        // Names the file by the current time in milliseconds so successive recordings get separate
        // files.
        voiceFile = new FileUtil().getExternalCacheFile(getContext(), "voice", System.currentTimeMillis() + ".lvm");

        // Without a file no recorder is created; recordDuration stays 0, so the release handler
        // discards and stops as for a too-short take.
        if (voiceFile == null) {
            UIToast.show(getContext(), "获取缓存文件失败");
            return;
        }

        recorder = new AudioRecorder();
        recorder.setOutput(voiceFile.getPath());
        recorder.setListener(new AudioRecorder.RecordListener() {
            @Override
            public void onStart() {
                disposables.add(Observable.just(0)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(v -> waveView.setVisibility(VISIBLE), Throwable::printStackTrace));
            }

            @Override
            public void onStop() {
                // Turns Bluetooth SCO off if it is on when recording stops, then resets the wave
                // so only the centre bar is lit.
                if (audioManager.isBluetoothScoOn()) {
                    audioManager.setBluetoothScoOn(false);
                    audioManager.stopBluetoothSco();
                }
                waveView.setProgress(0);
            }

            @Override
            public void onLevel(long duration, float level) {
                // level / 100 maps onto setProgress's 0–1 range, e.g. a level of 50 gives 0.5,
                // which lights ten bars on each side.
                waveView.setProgress(level / 100);
                setTime(duration);

                // Reaching MAX_DURATION ends the take here; recordDuration is set directly, so the
                // release check sees at least 60,000 ms and skips a second delivery.
                if (duration >= MAX_DURATION) {
                    recordDuration = duration;
                    if (listener != null) {
                        listener.onRecordFinished(voiceFile, recordDuration);
                    }
                    stop();
                }
            }
        });

        // If start throws, stop closes the recorder and resets the UI; voiceFile is kept and
        // recordDuration stays 0, so release discards it.
        try {
            recorder.start();
        } catch (Exception e) {
            stop();
            e.printStackTrace();
        }
    }

    /**
     * Posts each elapsed time to the main thread; unless a cancel is pending, the title shows
     * elapsed time over the maximum.
     */
    private void setTime(long duration) {
        disposables.add(Observable.just(duration)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(d -> {
                    // recordDuration is updated here during recording, so the touch handler sees the last
                    // delivered value, not the recorder's live one.
                    recordDuration = d;
                    if (!cancelPending) {
                        titleText.setText(String.format("%s/%s",
                                TimeUtils.formatDuration(d), TimeUtils.formatDuration(MAX_DURATION)));
                    }
                }, Throwable::printStackTrace));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending main-thread work so the delayed reset and time updates do not touch views
        // after detach.
        disposables.clear();
    }
}
