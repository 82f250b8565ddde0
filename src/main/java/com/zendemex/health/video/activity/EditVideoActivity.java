/*
 * Lets the user pick a time window of a local video and returns it to the caller, with a cover
 * image and the video's size. onInitData reads the path and a maximum length from the intent.
 * onInitView opens a MediaMetadataRetriever and starts the VideoView, and the prepared callback
 * then sizes a strip of thumbnails and loads them on a background thread. startTime and endTime
 * are shared state: the range bar and the strip's scroll position both rewrite them, a 50 ms timer
 * loops playback inside them, and returnCropResult reports them. The thumbnail thread and
 * onDestroy share the retriever and both lock on the activity to use it.
 */
package com.zendemex.health.video.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.ui.BasicActivity;
import com.ixrorel.basic.utils.ThreadOffice;
import com.ixrorel.basic.utils.UIUtils;
import com.ixrorel.basic.view.UIToast;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.health.health_ui.R;
import com.zendemex.health.video.adapter.KeyPicAdapter;
import com.zendemex.health.video.view.VideoRangeBar;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class EditVideoActivity extends BasicActivity implements View.OnClickListener {

    /**
     * Milliseconds per second; getThumbnail also uses it as the factor that turns milliseconds
     * into the microseconds MediaMetadataRetriever expects.
     */
    public static final long SECOND_MILLIS = 1000;

    public VideoView videoView;
    public ImageView pauseIcon;
    public LinearLayout controlView;
    public RecyclerView recyclerView;
    public TextView tipText;

    public MediaMetadataRetriever retriever;
    public KeyPicAdapter keyPicAdapter;

    public VideoRangeBar rangeBar;

    /**
     * Stays 1 until onPrepared measures the screen; it is the number of thumbnails that fit across
     * one screen width.
     */
    public int thumbCount = 1;
    /**
     * Index of the first visible thumbnail, read when the strip stops scrolling; it offsets the
     * range bar's values into the whole video.
     */
    public int scrollPosition;
    /**
     * Milliseconds of video per thumbnail; 0 means onPrepared has not finished setup yet, and that
     * callback tests for 0 to run its setup.
     */
    public long frameInterval = 0;


    /**
     * In milliseconds; it is first read from the retriever's metadata and then replaced by the
     * VideoView's own duration in onPrepared.
     */
    public long videoDuration;
    public String videoPath;

    // 选择视频的起止时间
    public long startTime;
    /**
     * Both in milliseconds of the whole video; the listeners clamp endTime so it never passes
     * videoDuration.
     */
    public long endTime;

    /**
     * Width of the range bar selection in ms, kept so that scrolling the strip moves the window
     * without changing its length.
     */
    private long selectedLength;

    /**
     * Longest selectable length in ms; it defaults to 5 * 60 * 1000 = 300000 when the extra is
     * absent.
     */
    public long voiceTime;

    /**
     * Filled from the MediaPlayer in onPrepared and returned to the caller; both stay 0 if the
     * video never prepares.
     */
    public int videoWidth;
    public int videoHeight;


    @Override
    public int getContentView() {
        return com.zendemex.health.R.layout.activity_edit_video;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so the window flags are in place before the base class does
        // its own setup.
        setStatusBar();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onFindView() {
        videoView = findViewById(com.zendemex.health.R.id.video_view);
        pauseIcon = findViewById(com.zendemex.health.R.id.iv_pause);
        recyclerView = findViewById(com.zendemex.health.R.id.recyclerview);
        controlView = findViewById(com.zendemex.health.R.id.control_view);
        tipText = findViewById(R.id.tv_tip);
    }

    @Override
    public boolean onInitData() {
        videoPath = getIntent().getStringExtra("srcvideo");
        voiceTime = getIntent().getLongExtra("srcvoicetime", 5 * 60 * SECOND_MILLIS);
        // Returns false when there is no path or when the caller passes 0 as the maximum length.
        return !TextUtils.isEmpty(videoPath) && voiceTime != 0;
    }

    @Override
    public void onInitView() {
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            // A bad path, or a null duration that makes parseLong throw, falls into the catch,
            // which shows a toast and closes the screen.
            videoDuration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            UIToast.show(context, "该视频源时长为0");
            finish();
        }

        videoView.setVideoPath(videoPath);
        videoView.start();
        keyPicAdapter = new KeyPicAdapter();

        // The strip scrolls horizontally; its first visible item index drives scrollPosition.
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(keyPicAdapter);

        // The bar spans one window, not the whole video: a 10-minute video with the 300000 ms
        // default gives 0..300000, and a 20 s video gives 0..20000; scrolling the strip shifts
        // that window along the video.
        rangeBar = new VideoRangeBar(this, 0L, Math.min(videoDuration, voiceTime));
        rangeBar.setSelectedMinValue(0L);
        rangeBar.setSelectedMaxValue(Math.min(videoDuration, voiceTime));
        rangeBar.setMin_cut_time(1000L); // 设置最小裁剪时间为1s
        // The listener is called during drags too, but it only acts on ACTION_UP.
        rangeBar.setNotifyWhileDragging(true);
        controlView.addView(rangeBar);

        // Ticks every 50 ms on the main thread. It jumps back to startTime once playback reaches
        // endTime, so the chosen window loops, and it moves the bar's progress marker by the
        // fraction played: start 2000, end 12000, position 7000 gives 0.5.
        disposables.add(Observable.interval(50L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        if (videoView.getCurrentPosition() >= endTime) {
                            videoView.seekTo((int) startTime);
                        }

                        if (rangeBar != null && videoView != null && videoView.getDuration() != 0) {
                            rangeBar.setPlayerPrograss((float) (videoView.getCurrentPosition() - startTime) / (float) (endTime - startTime));
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Passing an error consumer, even an empty one, keeps RxJava from routing a
                    // failure to its global error handler.
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }));
    }

    @Override
    public void onSetListener() {
        rangeBar.setOnRangeSeekBarChangeListener(new VideoRangeBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(VideoRangeBar bar, long minValue, long maxValue, int action, boolean isMin, VideoRangeBar.Thumb pressedThumb) {
                // Only the finger release updates the window. The bar's values are relative to the
                // visible strip, so scrollPosition * frameInterval is added: position 3, interval
                // 2000, min 1000, max 9000 gives start 7000, end 15000 and a length of 8000.
                if (action == MotionEvent.ACTION_UP) {
                    startTime = minValue + getScrollPosition() * getFrameInterval();
                    endTime = maxValue + getScrollPosition() * getFrameInterval();
                    selectedLength = maxValue - minValue;

                    // Near the end of the video the offset can push endTime past the duration, so
                    // it is clamped, which shortens the window.
                    if (endTime > videoDuration) {
                        endTime = videoDuration;
                    }

                    // Playback restarts at the new start so the user sees the chosen window at
                    // once.
                    videoView.seekTo((int) startTime);
                    updateTipText();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling settles, the start is rebuilt from the first visible thumbnail
                // and the length is kept: position 5, interval 2000, bar min 0 and length 10000
                // give start 10000, end 20000.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollPosition = layoutManager.findFirstVisibleItemPosition();

                    long duration = selectedLength;
                    startTime = scrollPosition * getFrameInterval() + rangeBar.getSelectedMinValue();
                    endTime = startTime + duration;

                    if (endTime > videoDuration) {
                        endTime = videoDuration;
                    }

                    videoView.seekTo((int) startTime);
                    updateTipText();
                }
            }
        });

        findViewById(com.zendemex.health.R.id.spaceview).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Tapping the video area toggles playback and shows the pause icon only while
                // paused.
                if (!videoView.isPlaying()) {
                    videoView.start();
                    pauseIcon.setVisibility(View.INVISIBLE);
                } else {
                    videoView.pause();
                    pauseIcon.setVisibility(View.VISIBLE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A nonzero frameInterval marks the setup as done, so a later prepare callback
                // does not reset the selection or reload the thumbnails.
                if (getFrameInterval() == 0) {
                    startTime = 0;
                    // The first window starts at 0 and is as long as the video or the maximum
                    // length, whichever is shorter.
                    endTime = Math.min(getVoiceTime(), videoView.getDuration());
                    selectedLength = endTime;
                    videoDuration = videoView.getDuration();

                    // 获取每张图片的时长，并按照屏幕宽度固定加载图片
                    WindowManager wm = getWindowManager();
                    DisplayMetrics metrics = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(metrics);

                    // Thumbnails are 30 dp wide, and 44 dp of the screen width is left free: at
                    // density 3 on a 1080 px screen, (1080 - 132) / 90 gives 10 thumbnails.
                    setThumbCount((int) ((metrics.widthPixels - UIUtils.dip2px(getActivityContext(), 44)) / UIUtils.dip2px(getActivityContextCopy(), 30)));
                    // One screen of thumbnails covers exactly the range bar's span: a 600000 ms
                    // video with a 300000 ms limit and 10 thumbnails gives 30000 ms each; a 20000
                    // ms video gives 2000 ms each.
                    if (videoDuration > voiceTime) {
                        setFrameInterval(voiceTime / getThumbCount());
                    } else {
                        setFrameInterval(videoDuration / getThumbCount());
                    }

                    setVideoWidth(mp.getVideoWidth());
                    setVideoHeight(mp.getVideoHeight());

                    // Runs after videoDuration has been replaced, so the tip uses the player's
                    // duration.
                    updateTipText();

                    // Must come after frameInterval is set, because the loader divides by it and
                    // spaces its frames by it.
                    loadThumbnails();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes playback whenever the screen returns to the front, and hides the pause icon to
        // match.
        if(videoView != null) {
            videoView.start();
            pauseIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * From API 21 the layout draws under a transparent status bar; older versions fall back to the
     * translucent-status flag.
     */
    public void setStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Back closes the screen with no result; confirm builds the result and then closes.
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.btn_determine) {
            returnCropResult();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * On the ThreadOffice highLevel executor it extracts one frame per index from 0 to
     * videoDuration / frameInterval inclusive, so 20000 / 2000 gives 11 frames. Each frame is
     * added to the adapter before its index is emitted, and the main thread then refreshes that
     * item. The loop stops early once the subscription is disposed.
     */
    private void loadThumbnails() {
        // 异步加载每一帧视频图片
        disposables.add(Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                for (int i = 0; i <= videoDuration / frameInterval && !emitter.isDisposed(); i++) {
                    keyPicAdapter.add(getThumbnail(i));
                    emitter.onNext(i);
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.from(ThreadOffice.getInstance().highLevel()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        keyPicAdapter.notifyItemChanged(integer);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }


    /**
     * Uses the shorter of the video length and the limit in whole seconds, with truncation (59999
     * ms gives 59). For 60 s or more it shows minutes and seconds, so 300000 gives 5分0秒; below
     * that it shows plain seconds, so 45000 gives 45秒.
     */
    private void updateTipText() {
        if (Math.min(videoDuration, voiceTime) / SECOND_MILLIS >= 60) {
            tipText.setText(String.format(Locale.CHINA, "最多选择%s", formatDuration((int) (Math.min(videoDuration, voiceTime) / SECOND_MILLIS))));
        } else {
            tipText.setText(String.format(Locale.CHINA, "最多选择%d秒", Math.min(videoDuration, voiceTime) / SECOND_MILLIS));
        }
    }

    private void returnCropResult() {
        // 获取视频缩略图地址
        String image = null;
        // getFrameAtTime takes microseconds, so this asks for the sync frame nearest 1000 µs.
        Bitmap bitmap = retriever.getFrameAtTime(SECOND_MILLIS, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        image = saveBitmapToFile(bitmap).getAbsolutePath();

        Intent intent = new Intent();
        intent.putExtra("video", videoPath);
        // startTime and endTime go back in milliseconds; width and height are those the player
        // reported.
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("image", image);
        intent.putExtra("width", videoWidth);
        intent.putExtra("height", videoHeight);
        setResult(RESULT_OK, intent);
        finish();
    }

    private File saveBitmapToFile(Bitmap bitmap) {
        // Each call writes a new file named by the current time under the external cache's
        // cropVideo folder.
        File file = new File(getExternalCacheDir() + "/cropVideo/", System.currentTimeMillis() + ".jpg");
        // Any failure is only printed and the File is still returned, so the caller gets a path
        // whether or not the JPEG was written.
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            try (FileOutputStream bos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    // 提取视频关键帧
    public synchronized Bitmap getThumbnail(int time) {
        // getThumbnail shares the activity lock with onDestroy, so the retriever cannot be
        // released in the middle of an extraction. Once it has been released, this returns null.
        if (retriever == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            if (Build.VERSION.SDK_INT >= 27) {
                // time is a thumbnail index: index 3 at 2000 ms per thumbnail gives 6000 ms, times
                // 1000 gives 6000000 µs. From API 27 the frame is scaled to 30 by 58 dp.
                bitmap = retriever.getScaledFrameAtTime(time * frameInterval * SECOND_MILLIS, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, (int) dpToPx(context, 30), (int) dpToPx(context, 58));
            } else {
                bitmap = retriever.getFrameAtTime(time * frameInterval * SECOND_MILLIS, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Example: 125 gives 2 minutes and 125 - 120 = 5, so 2分5秒.
     */
    public static String formatDuration(int duration) {
        int minute = duration / 60;
        int second = duration - (minute % 60) * 60;

        return minute + "分" + second + "秒";
    }

    /**
     * Converts with the device density, so 30 dp at density 3 gives 90 px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }


    public VideoView getVideoView() {
        return videoView;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getVoiceTime() {
        return voiceTime;
    }

    public int getThumbCount() {
        return thumbCount;
    }

    public Activity getActivityContext() {
        return context;
    }

    public Activity getActivityContextCopy() {
        return context;
    }

    public KeyPicAdapter getKeyPicAdapter() {
        return keyPicAdapter;
    }

    public long getStartTime() {
        return startTime;
    }

    public VideoRangeBar getRangeBar() {
        return rangeBar;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public long getFrameInterval() {
        return frameInterval;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    /**
     * Assigned in onInitView; the scroll listener reads the first visible position from it.
     */
    public LinearLayoutManager layoutManager;

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public ImageView getPauseIcon() {
        return pauseIcon;
    }

    private int setVideoWidth(int width) {
        this.videoWidth = width;
        return width;
    }

    private int setVideoHeight(int height) {
        this.videoHeight = height;
        return height;
    }

    private int setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
        return scrollPosition;
    }

    private long setEndTime(long endTime) {
        this.endTime = endTime;
        return endTime;
    }

    private long setStartTime(long startTime) {
        this.startTime = startTime;
        return startTime;
    }

    private int setThumbCount(int thumbCount) {
        this.thumbCount = thumbCount;
        return thumbCount;
    }

    private long setFrameInterval(long frameInterval) {
        this.frameInterval = frameInterval;
        return frameInterval;
    }

    private long setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
        return videoDuration;
    }

    @Override
    public void onRequestData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // Stops the player before the retriever is released.
            videoView.stopPlayback();
        }
        // Holds the same lock as getThumbnail, so a frame extraction on the loader thread finishes
        // before release. Setting the field to null afterwards makes later calls return null.
        synchronized (this) {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
                retriever = null;
            }
        }
    }

}
