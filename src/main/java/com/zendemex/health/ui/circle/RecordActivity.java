/*
 * Runs a press-and-hold voice recorder screen: holding the record button starts an AudioRecorder
 * that writes frames to a cache file, and releasing it closes the recorder. The recorder
 * listener's onStop then either resets the screen for clips under three seconds or switches to a
 * preview state with play, delete and finish buttons. Preview playback goes through one
 * AudioPlayer, whose listener drives the wave progress and the duration label. Finishing
 * re-encodes the raw frames into an m4a cache file on a background scheduler and returns a
 * VoiceBean as the activity result. The voiceFile field is shared by recording, preview, deletion
 * and saving, and each new recording deletes the previous raw file first.
 */
package com.zendemex.health.ui.circle;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixrorel.basic.media.ffmeng.audio.M4aCodec;
import com.ixrorel.basic.rxjava.EmptyOptional;
import com.ixrorel.basic.utils.FileUtil;
import com.ixrorel.basic.utils.ThreadOffice;
import com.ixrorel.basic.utils.TimeUtils;
import com.ixrorel.basic.view.UIToast;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.view.ImageButton;
import com.zendemex.base.view.dialog.UIAlert;
import com.zendemex.health.R;
import com.zendemex.health.base.IActivity;
import com.zendemex.health.bean.VoiceBean;
import com.zendemex.health.widget.RecordingWaveView;

import com.zendemex.base.view.dialog.AlertText;
import app.audio.AudioPlayer;
import app.audio.AudioRecorder;
import app.audio.HeadsetUtils;
import app.audio.frame.AudioFrame;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class RecordActivity extends IActivity {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, which
     * rebinds the record touch listener once the audio permission is granted.
     */
    public static final int REQUEST_RECORD_AUDIO = 17;

    // 最大录制时间
    public static final int MAX_DURATION_MS = 5 * 60 * 1000;

    // 录制指示
    public RecordingWaveView waveView;

    // 录音按钮，按住开始录制，松开停止
    public ImageButton recordButton;

    // 录音时记录时间
    public TextView durationView;

    // 播放按钮，用于试听刚刚录制的文件
    public ImageButton playButton;

    // 删除按钮，确认后删除刚刚录制的文件
    public ImageButton deleteButton;

    // 完成录音按钮，保存并返回刚刚录制的文件
    public ImageButton finishButton;

    // 录音提示文本
    public TextView tipsView;

    // 录音文件
    public File voiceFile;

    // 播放器
    public AudioPlayer player;

    // 录音
    public AudioRecorder recorder;

    /**
     * Fetched in onInitData and used by startRecording and the recorder's onStop to route
     * recording through Bluetooth SCO and to turn that routing off again.
     */
    public AudioManager audioManager;

    /**
     * Non-null only while a receiver is registered and waiting for the SCO connected broadcast;
     * each path that unregisters it also sets it back to null, so onDestroy and the next recording
     * skip a second unregister.
     */
    private BroadcastReceiver scoReceiver;


    /**
     * Replaces the default exit transition with a slide out at the bottom.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_empty, R.anim.anim_bottom_out);
    }

    /**
     * Unregisters an SCO receiver that is still waiting, closes the recorder if one was created,
     * and releases the player before the base class tears down.
     */
    @Override
    public void onDestroy() {
        if (scoReceiver != null) {
            currentActivity.unregisterReceiver(scoReceiver);
            scoReceiver = null;
        }
        stopRecording();
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_record;
    }

    @Override
    public boolean onInitData() {
        // Any later Bluetooth SCO call in startRecording or onStop relies on this being set first.
        audioManager = (AudioManager) currentActivity.getSystemService(Context.AUDIO_SERVICE);
        return true;
    }

    /**
     * Installs the touch listener only when RECORD_AUDIO is held; otherwise it requests the
     * permission and returns, and onRequestPermissionsResult calls this again after a grant.
     * Builds before API 23 skip the check, since runtime permission requests start at that level.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindRecordTouch() {
        // 6.0 以上要动态获取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                    REQUEST_RECORD_AUDIO);
            return;
        }

        // 按住麦克风，开始录音
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            // Wall-clock times of the latest press and of the latest recording start, compared on
            // release to tell a quick tap from a real hold.
            public long pressTime = 0;
            public long recordStartTime = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN starts a recording only when none is running, so a second press
                // during a recording just refreshes pressTime.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pressTime = System.currentTimeMillis();
                        if (recorder == null || !recorder.isRecording()) {
                            recordStartTime = System.currentTimeMillis();
                            startRecording();
                            v.setSelected(true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release less than 200 ms after the press and less than 500 ms after
                        // the recording started is consumed and the recording keeps running. For
                        // example, a 150 ms tap on a fresh recording leaves it running, while a
                        // 150 ms tap two seconds into a recording fails the second test and stops
                        // it.
                        if (System.currentTimeMillis() - pressTime < 200 && System.currentTimeMillis() - recordStartTime < 500) {
                            return true;
                        }

                        System.out.println(System.currentTimeMillis() + " " + pressTime + " " + (System.currentTimeMillis() - pressTime));
                        System.out.println(System.currentTimeMillis() + " " + recordStartTime + " " + (System.currentTimeMillis() - recordStartTime));
                        System.out.println("MotionEvent.ACTION_UP");
                        stopRecording();
                        v.setSelected(false);
                        break;
                    // Cancel is consumed and leaves any running recording as it is.
                    case MotionEvent.ACTION_CANCEL:
                        return true;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    @Override
    public void onFindView() {
        waveView = findViewById(R.id.view_recording_wave);
        recordButton = findViewById(R.id.btn_record);
        durationView = findViewById(R.id.tv_duration);
        playButton = findViewById(R.id.btn_record_play);
        deleteButton = findViewById(R.id.btn_record_delete);
        finishButton = findViewById(R.id.btn_record_finish);
        tipsView = findViewById(com.zendemex.base.R.id.tv_tips);
    }

    @Override
    public void onInitView() {
        // 音频播放器
        player = new AudioPlayer();
    }

    @Override
    public void onRequestData() {

    }

    @Override
    public void onSetListener() {
        bindRecordTouch();


        // 监听试听播放进度
        player.setListener(new AudioPlayer.PlaybackListener() {

            // Last reported total length and playback position in milliseconds, compared in
            // onFinished.
            public long duration;
            public long position;

            @Override
            public void onDurationKnown(long durationMs) {
                duration = durationMs;
                runOnUiThread(() -> {
                    deleteButton.setEnabled(false);
                    deleteButton.setAlpha(0.7F);
                    finishButton.setEnabled(false);
                    finishButton.setAlpha(0.7F);
                    playButton.setSelected(true);
                });
            }

            @Override
            public void onProgress(float progress, long positionMs) {
                // The position is kept for onFinished; the wave progress is set directly, while
                // the label is posted to the UI thread.
                position = positionMs;
                waveView.setProgress(progress);
                runOnUiThread(() -> showDuration(positionMs, duration));
            }

            @Override
            public void onFinished() {
                // Progress returns to zero only when the last reported position equals the
                // duration; otherwise the wave stays where playback stopped.
                if (position == duration) {
                    waveView.setProgress(0F);
                }
                runOnUiThread(() -> {
                    // Delete and finish become usable again and the play button returns to its
                    // unselected state, so the next click plays.
                    deleteButton.setEnabled(true);
                    deleteButton.setAlpha(1F);
                    finishButton.setEnabled(true);
                    finishButton.setAlpha(1F);
                    playButton.setSelected(false);
                });
            }
        });
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Cancel finishes without setting a result, so the caller sees the default canceled
        // result.
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_record_play:
                togglePlay();
                break;
            case R.id.btn_record_delete:
                confirmDelete();
                break;
            case R.id.btn_record_finish:
                saveRecording();
                break;
        }
        // Each click is reported to the analytics helper after it is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 选完录音文件
     */
    private void saveRecording() {
        // Without a raw recording there is nothing to encode, so the screen resets for a new take.
        if (voiceFile == null) {
            UIToast.show(currentActivity, "系统错误，请重新录制");
            resetRecord();
            return;
        }
        // All other controls are disabled and finish shows loading while the encoder reads the raw
        // file.
        recordButton.setEnabled(false);
        recordButton.setAlpha(0.7F);
        playButton.setEnabled(false);
        playButton.setAlpha(0.7F);
        deleteButton.setEnabled(false);
        deleteButton.setAlpha(0.7F);
        finishButton.startLoading();
        // Encoding runs on ThreadOffice's default executor, and the result is delivered on the
        // main thread as an EmptyOptional that is empty on any failure.
        disposables.add(Observable.just(1)
                .subscribeOn(Schedulers.from(ThreadOffice.getDefault()))
                .map(new Function<Integer, EmptyOptional<VoiceBean>>() {
                    @Override
                    public EmptyOptional<VoiceBean> apply(Integer integer) throws Exception {
                        // 创建一个缓存文件，将录制好的音频编码为 m4a 写入其中
                        File target = new FileUtil().getExternalCacheFile(getApplicationContext(),
                                "voice", System.currentTimeMillis() + ".m4a");
                        if (target == null) {
                            return new EmptyOptional<>(null);
                        }
                        VoiceBean voice = new VoiceBean();
                        voice.setPlayUrl(target.getPath());
                        // Output is 44100 Hz, 2 channels, 128 * 1000 = 128000 bits per second.
                        M4aCodec m4aCodec = new M4aCodec(44100, 2, 128 * 1000);
                        m4aCodec.setOutput(target.getPath());
                        m4aCodec.start();

                        // 从录音的临时文件中读取
                        RandomAccessFile reader = null;
                        try {
                            reader = new RandomAccessFile(voiceFile, "r");
                            // Each pass reads one AudioFrame record from the raw file and feeds
                            // its bytes to the encoder, until the end-marker frame is reached.
                            while (true) {
                                AudioFrame frame = new AudioFrame();
                                frame.readFrom(reader);
                                // A frame with non-positive length marks the end of the recording.
                                // Its timestamp becomes the duration, and the codec is closed
                                // here.
                                if (frame.getLength() <= 0) {
                                    voice.setDuration(frame.getTimestamp());
                                    m4aCodec.close();
                                    break;
                                }
                                m4aCodec.offer(frame.getData(), frame.getLength(), 0F, 0);
                            }
                            return new EmptyOptional<>(voice);
                        } catch (Exception ignored) {
                            try {
                                m4aCodec.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } finally {
                            if (reader != null) {
                                try {
                                    reader.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return new EmptyOptional<>(null);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<EmptyOptional<VoiceBean>>() {
                    @Override
                    public void accept(EmptyOptional<VoiceBean> voiceEmptyOptional) {
                        finishButton.stopLoading();
                        // Success needs both a VoiceBean and a nonzero duration, so an end frame
                        // with timestamp 0 counts as a failed save. On success the raw file is
                        // deleted and the bean is returned under the "voice" extra.
                        if (!voiceEmptyOptional.isEmpty() && voiceEmptyOptional.get().getDuration() != 0) {
                            Intent intent = new Intent();
                            intent.putExtra("voice", voiceEmptyOptional.get());
                            if (voiceFile != null) {
                                voiceFile.delete();
                                voiceFile = null;
                            }
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            UIToast.show(currentActivity, "保存录音文件失败");
                        }
                    }
                }));
    }

    /**
     * 确认删除录音
     */
    private void confirmDelete() {
        // The recording is removed only from the positive button; resetRecord deletes the raw file
        // and restores the record state.
        UIAlert.Builder builder = new UIAlert.Builder(currentActivity);
        builder.setContent(new AlertText("确定删除音频？"));
        builder.setNegativeButton(new AlertText("取消"));
        builder.setPositiveButton(new AlertText("确定"), (dialog, which) -> {
            dialog.dismiss();
            resetRecord();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        builder.build().show();
    }

    /**
     * 切换播放和暂停
     */
    private void togglePlay() {
        // The selected state is set by the player listener, so it reflects whether a preview is
        // playing.
        if (playButton.isSelected()) {
            player.pause();
        } else {
            player.play();
        }
    }

    /**
     * 复位录音界面
     */
    private void resetRecord() {
        // Deletes the raw file, clears the wave, shows the record button and hides the three
        // preview buttons.
        if (voiceFile != null) {
            voiceFile.delete();
            voiceFile = null;
        }
        waveView.clearWave();
        recordButton.setVisibility(View.VISIBLE);
        // The label shows zero against the 5 * 60 * 1000 = 300000 ms recording limit.
        showDuration(0, MAX_DURATION_MS);
        playButton.setVisibility(View.INVISIBLE);
        deleteButton.setVisibility(View.INVISIBLE);
        finishButton.setVisibility(View.INVISIBLE);
        tipsView.setText("点击录制");
    }

    /**
     * 停止录音
     */
    private void stopRecording() {
        // Only closes; the recorder reference stays set, so the touch listener's isRecording check
        // decides whether the next press starts a new recording.
        if (recorder != null) {
            recorder.close();
        }
    }

    /**
     * 开始录音
     */
    private void startRecording() {
        // Same permission check as bindRecordTouch; without the permission nothing is recorded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                    REQUEST_RECORD_AUDIO);
            return;
        }

        // Deleting the previous raw file keeps only the newest take in the cache.
        if (voiceFile != null) {
            voiceFile.delete();
        }
        // 申请一个文件
        voiceFile = new FileUtil().getExternalCacheFile(currentActivity, "voice", System.currentTimeMillis() + ".lvm");
        // If the cache file can't be created, a toast is shown and no recorder is made.
        if (voiceFile == null) {
            UIToast.show(currentActivity, "获取缓存文件失败");
            return;
        }
        recorder = new AudioRecorder();
        recorder.setOutput(voiceFile.getPath());
        recorder.setListener(new AudioRecorder.RecordListener() {

            // callbackCount thins the wave input, startTime measures clip length from onStart, and
            // lastDuration feeds the preview label.
            public int callbackCount = 0;
            public long startTime;
            public long lastDuration;

            @Override
            public void onStart() {
                // Start time is taken when recording actually begins, and the tips text is hidden
                // while recording.
                startTime = System.currentTimeMillis();
                tipsView.setAlpha(0F);
            }

            @Override
            public void onStop() {
                // voiceFile is captured before posting to the UI thread, and clip length is
                // measured from onStart. For example, a stop 2500 ms after start is under 3000 ms,
                // so the screen resets with a toast and the player is not loaded.
                final File recorded = voiceFile;
                final boolean tooShort = System.currentTimeMillis() - startTime < 3 * 1000;
                runOnUiThread(() -> {
                    tipsView.setAlpha(1F);
                    if (tooShort) {
                        resetRecord();
                        UIToast.show(currentActivity, "录音太短了，没有办法保存哦~”");
                        return;
                    }
                    tipsView.setText("试听");
                    waveView.setProgress(0F);
                    showDuration(0, lastDuration);
                    recordButton.setVisibility(View.INVISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    finishButton.setVisibility(View.VISIBLE);
                });
                try {
                    if (!tooShort) {
                        // The player source is set only for clips long enough to keep.
                        player.setDataSource(recorded.getPath());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // 停止蓝牙录音
                if (audioManager.isBluetoothScoOn()) {
                    audioManager.setBluetoothScoOn(false);
                    audioManager.stopBluetoothSco();
                }
            }

            @Override
            public void onLevel(long duration, float amplitude) {
                // Counts 0, 2, 4 and so on add an amplitude, so the wave gets every second level
                // callback.
                this.lastDuration = duration;
                if (callbackCount++ % 2 == 0) {
                    waveView.addAmplitude(amplitude);
                }
                runOnUiThread(() -> showDuration(duration, MAX_DURATION_MS));
                // Once the reported duration reaches 300000 ms the recorder is closed, so a hold
                // can't run past the limit.
                if (duration >= MAX_DURATION_MS) {
                    stopRecording();
                }
            }
        });

        // With a connected Bluetooth headset, starting is deferred until the SCO connected
        // broadcast arrives; otherwise the recorder starts at once.
        HeadsetUtils headsetUtils = new HeadsetUtils();
        if (headsetUtils.hasBluetoothDevice(audioManager) && headsetUtils.isBluetoothHeadsetConnected()) {
            // A receiver left from an earlier attempt is removed first, so only one waits at a
            // time.
            if (scoReceiver != null) {
                currentActivity.unregisterReceiver(scoReceiver);
            }
            currentActivity.registerReceiver(scoReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A missing extra yields -1; states other than connected are ignored and the
                    // receiver keeps waiting.
                    int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                    if (AudioManager.SCO_AUDIO_STATE_CONNECTED == state) {
                        audioManager.setBluetoothScoOn(true);
                        // The receiver unregisters itself on the first connected state, so the
                        // recorder starts at most once per attempt.
                        context.unregisterReceiver(this);
                        scoReceiver = null;
                        try {
                            recorder.start();
                        } catch (IOException e) {
                            stopRecording();
                            showRecordFailedDialog();
                            e.printStackTrace();
                        }
                    }
                }
            }, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
            // The receiver is registered before SCO is requested, so it is already in place when
            // the state update is broadcast.
            audioManager.startBluetoothSco();
        } else {
            try {
                recorder.start();
            } catch (Exception ex) {
                stopRecording();
                showRecordFailedDialog();
                ex.printStackTrace();
            }
        }
    }

    /**
     * 录音失败提示
     */
    private void showRecordFailedDialog() {
        // Only informs the user; dismissing the dialog leaves the screen ready for another press.
        UIAlert.Builder builder = new UIAlert.Builder(currentActivity);
        builder.setTitle(new AlertText("录音失败"));
        builder.setContent(new AlertText("检查到当前录音失败，可能由于手机的录音权限被系统或者其他软件禁止所致。"));
        builder.setPositiveButton(new AlertText("确定"), (dialog, which) -> {
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        builder.build().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rebinds only for this request code with the first result granted; a denial leaves the
        // button without a touch listener.
        if (requestCode == REQUEST_RECORD_AUDIO && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            bindRecordTouch();
        }

    }

    /**
     * 更新录制时间
     */
    private void showDuration(long current, long total) {
        // Formats both values with TimeUtils as "current/total".
        this.durationView.setText(String.format("%s/%s",
                TimeUtils.formatDuration(current), TimeUtils.formatDuration(total)));
    }
}
