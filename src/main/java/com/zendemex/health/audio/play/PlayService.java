/*
 * Runs a background audio service that holds one MediaPlayer, a playlist and keyed playback
 * callbacks, and moves between idle, preparing, playing and paused states. Start intents either
 * play a music id, found in the playlist or fetched from the server, or carry a media action that
 * toggles, skips or clears; bound callers reach the same instance through the binder. Playing
 * picks an audio URL by the stored quality mode, streams it through the proxy cache and prepares
 * it asynchronously, and the prepared listener then starts playback. While playing, progress goes
 * to the callbacks every 100 ms, and audio focus and a noisy-audio receiver are held.
 */
package com.zendemex.health.audio.play;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.cache.UserDefaults;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.log.Log;
import com.ixrorel.basic.view.UIToast;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.health.bean.MusicBean;
import com.zendemex.health.ui.adv.AdvService;
import com.zendemex.health.ui.music.MusicPlayActivity;

import com.danikula.videocache.HttpProxyCacheServer;
import app.health.util.StringUtils;
import app.health.util.HealthLog;
import app.http.task.ParsedTask;
import app.util2.ActivityTaskManager;
import app.util2.ActivityTracker;
import app.util2.CacheKeyUtils;
import app.notification.ListenerHub;
import app.notification.Notifier;
import app.notification.PlaybackCallback;
import app.notification.PlayerManager;
import app.util3.AppContextHolder;
import app.request.DigRequest2;
import app.adv.AdvConfig;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 使用{@link PlayerManager}操作本类
 */
public class PlayService extends Service implements MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {
    public static final String LOG_TAG = "Service";
    // 空闲状态
    public static final int STATE_IDLE = 0;
    // 准备状态(获取资源中)
    public static final int STATE_PREPARING = 1;
    // 播放状态
    public static final int STATE_PLAYING = 2;
    // 暂停状态
    public static final int STATE_PAUSED = 3;
    /**
     * Obtained in onCreate; startPlayer requests focus through it, and pausePlayback and
     * clearPlayer abandon focus through it.
     */
    public AudioManager audioManager;
    // 音频焦点状态
    public int resumeOnFocus;
    // 暂停时是否保留音频焦点
    private boolean keepFocusOnPause;
    /**
     * Created anew on each showToast call with the main looper, so the toast is shown on the main
     * thread whatever thread calls play.
     */
    public Handler mainHandler;
    // 定时停止剩余时间
    public long remainingTime;
    // 播放列表
    public final List<MusicBean> playlist = PlayerManager.getInstance().getPlaylist();
    // 耳机拔出广播:打开
    public final IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    // 耳机拔出广播
    public final NoisyAudioStreamReceiver noisyReceiver = new NoisyAudioStreamReceiver();
    // 是否注册了广播
    public boolean receiverRegistered = false;
    /**
     * Handler() binds to the looper of the thread that builds the service. It drives both
     * progressRunnable and sleepTimerRunnable, so removing one runnable leaves the other
     * scheduled.
     */
    public final Handler progressHandler = new Handler();
    /**
     * Created with the service and set to null by releaseAndStop and clearPlayer; play returns
     * early once it is null.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();
    // 当前播放的音乐
    public MusicBean currentMusic;
    // 播放的音乐索引
    public int currentIndex;
    public final static String MUSIC_TAG = "music";
    /**
     * Static, so entries outlive any one service instance. Keys are CacheKeyUtils keys of cover
     * URLs, values are local file paths, and the first path stored for a key is kept.
     */
    public final static Map<String, String> coverCachePaths = new HashMap<>();
    // 播放进度监听等集合
    public final Map<String, PlaybackCallback> listeners = new HashMap<>();
    // 播放进度
    public int seekPosition;
    // 播放状态
    public int playState = STATE_IDLE;
    // 网络请求任务容器
    public CompositeDisposable disposables = new CompositeDisposable();

    //开始播放
    private void reportPlayStart(String contentId) {
        // Fire-and-forget report with the content id. Both callbacks are empty, so a failed report
        // changes nothing here; the subscription is held in disposables so onDestroy can dispose
        // it.
        InternalTask task = new DigRequest2("70006");
        task.addParams("contentId", contentId);
         disposables.add(HttpTool.start(task, new Response<String>(){

             @Override
             public void onSuccess(String data) {

             }

             @Override
             public void onFailure(int errorCode, String errorMsg) {

             }
         }));
    }
    //停止播放
    private void reportPlayStop(String contentId) {
        // Same pattern as reportPlayStart with another request code; stopPlayback sends it for
        // signed-in users.
        InternalTask task = new DigRequest2("70004");
        task.addParams("contentId", contentId);
         disposables.add(HttpTool.start(task, new Response<String>(){

             @Override
             public void onSuccess(String data) {

             }

             @Override
             public void onFailure(int errorCode, String errorMsg) {

             }
         }));
    }
    //完成播放
    private void reportPlayComplete(String contentId) {
        // Same pattern again; onCompletion sends it for signed-in users with a current track.
        InternalTask task = new DigRequest2("70010");
        task.addParams("contentId", contentId);
        disposables.add(HttpTool.start(task, new Response<String>(){

            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        }));
    }

    /**
     * onBind makes a new binder for each bind, and each one hands back this same service instance.
     */
    public class PlayBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }



    /**
     * True from API 26 onward.
     */
    public static boolean isAndroidOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }


    // 取消定时任务
    private void cancelSleepTimer() {
        // Only the sleep timer is removed; progressRunnable on the same handler keeps its
        // schedule.
        progressHandler.removeCallbacks(sleepTimerRunnable);
    }
    // 准备完成后开始播放
    public final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // If togglePlayPause or stopPlayback moved the state away from preparing before
            // preparation ended, no playback starts. Passing true makes startPlayer send
            // onPrepared to the callbacks.
            if (isPreparing()) {
                startPlayer(true);
            }
        }
    };
    // 播放器 加载网络缓存监听,加载缓存
    public final MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {

        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return new PlayBinder();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        HealthLog.info(LOG_TAG, "onCreate: " + PlayService.class.getSimpleName());

        // 音频管理
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // 播放完成监听
        mediaPlayer.setOnCompletionListener(this);
        // Notifier is set up here, before any start command can reach play or the pause and play
        // notifications.
        Notifier.init(this);

        // Callbacks registered with ListenerHub before the service existed are moved into this
        // service's map and the hub is emptied. addListener skips duplicate keys and null
        // callbacks.
        HashMap<String, PlaybackCallback> listeners = ListenerHub.Companion.getInstance().getListeners();
        if (listeners.size() > 0) {
            for (String key : listeners.keySet()) {
                addListener(key, listeners.get(key));
            }
            ListenerHub.Companion.getInstance().clearListeners();
        }
    }

    @Override
    public void onDestroy() {
        // The manager loses its reference first, so callers going through PlayerManager stop
        // reaching this instance; pending network requests are disposed last.
        PlayerManager.getInstance().setPlayService(null);
        ListenerHub.Companion.getInstance().clearListeners();
        super.onDestroy();
        String message = "onDestroy: " + PlayService.class.getSimpleName();
        disposables.dispose();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips straight to pointing the manager at this instance.
        if (intent != null) {
            String musicId = intent.getStringExtra("musicId");
            // A non-empty musicId wins over any action. An intent with no action also takes this
            // branch, so the id is passed on even when null or empty.
            if (!TextUtils.isEmpty(musicId) || intent.getAction() == null) {
                playMusicById(musicId);
            } else {
                String action = intent.getAction();
                // Action strings not listed below fall through and do nothing.
                switch (action) {
                    case "me.wcy.music.ACTION_MEDIA_PLAY_PAUSE":
                        togglePlayPause();
                        break;
                    case "me.wcy.music.ACTION_MEDIA_NEXT":
                        playNext();
                        break;
                    case "me.wcy.music.ACTION_MEDIA_PREVIOUS":
                        skipPrevious();
                        break;
                    case "me.wcy.music.ACTION_MEDIA_CLEAR_NOTIFICATION":
                        // With the music player screen on top, playback is only paused and
                        // notifications removed, so the player stays usable; otherwise the player
                        // is released and the service stopped.
                        if (ActivityTaskManager.Companion.getInstance().getTopActivity() instanceof MusicPlayActivity) {
                            pausePlayback();
                            Notifier.cancelAll();
                        } else {
                            clearPlayer();   //清楚播放器
                        }
                        break;
                }
            }
        }
        // Runs after every start command, whatever branch was taken above. START_NOT_STICKY means
        // the system does not recreate the service after killing it.
        PlayerManager.getInstance().setPlayService(this);
        return START_NOT_STICKY;
    }

    /**
     * 暂停、开始播放（根据当前播放状态，取反）
     */
    public void togglePlayPause() {
        // While preparing, a toggle cancels the load rather than queuing a play. From idle it
        // plays currentIndex through playAt, which wraps an out-of-range index.
        if (isPreparing()) {
            stopPlayback();
        } else if (isPlaying()) {
            pausePlayback();
        } else if (isPaused()) {
            resumePlayback();
        } else {
            playAt(getCurrentIndex());
        }
    }

    /**
     * 下一首
     */
    public void playNext() {
        // Used on completion and for the next action. Loop type 0 wraps to the start, e.g. with 3
        // items index 2 goes to 3, then to 0.
        if (playlist.isEmpty()) {
            return;
        }
        int loopType = getLoopType();
        switch (loopType) {
            case 0:
                currentIndex++;
                if (currentIndex >= playlist.size()) {
                    currentIndex = 0;
                }
                playAt(currentIndex);
                break;
            // Random mode avoids replaying the current index when the list has more than one item.
            case 1:
                playRandom();
                break;
            // Single-loop path. After completion the state is still playing, so pausePlayback
            // moves it to paused, seekTo(0) rewinds, and togglePlayPause resumes the same track.
            // From idle, seekTo does nothing and the toggle plays currentIndex.
            default:
                pausePlayback();
                seekTo(0);
                togglePlayPause();
        }

    }

    /**
     * 下一首(配合用户的循环模式)
     */
    public void skipNext() {
        // Unlike playNext, random mode (1) falls into default and moves to the next index without
        // wrapping, returning at the last item; single-loop (2) stops and reloads the current
        // track from its start.
        if (playlist.isEmpty()) {
            return;
        }
        int loopType = getLoopType();
        switch (loopType) {
            case 0:
                currentIndex++;
                if (currentIndex >= playlist.size()) {
                    currentIndex = 0;
                }
                playAt(currentIndex);

                break;
            case 2:
                stopPlayback();
                playAt(currentIndex);
                break;
            default: {
                if (currentIndex + 1 >= playlist.size()) {
                    return;
                }
                playAt(currentIndex + 1);
            }
        }

    }

    /**
     * 随机播放
     */
    public void playRandom() {
        // r lies in [0, size). When r equals currentIndex and there is more than one item, r+1 is
        // played, or r-1 when r is the last index. E.g. with size 3, current 2 and r 2, 3 is out
        // of range, so 1 is played. On an empty list playAt returns.
        int r = (int) (Math.random() * playlist.size());
        if (r == currentIndex && playlist.size() != 1) {
            int nextPosition = r + 1;
            if (nextPosition >= playlist.size()) {
                nextPosition = -1;
            }
            if (nextPosition == -1) {
                nextPosition = r - 1;
            }
            if (nextPosition < 0) {
                nextPosition = currentIndex;
            }
            playAt(nextPosition);
        } else {
            playAt(r);
        }

    }

    /**
     * 上一首(会根据循环模式切换上一首的位置)
     */
    public void skipPrevious() {
        // Loop type 0 wraps backwards, e.g. index 0 of 4 items becomes 3. Random picks another
        // index, and single-loop replays the current index, since play resets the player.
        if (playlist.isEmpty()) {
            return;
        }
        int loopType = getLoopType();
        switch (loopType) {
            case 0:
                currentIndex--;
                if (currentIndex == -1) {
                    currentIndex = playlist.size() - 1;
                }
                playAt(currentIndex);
                break;
            case 1:
                playRandom();
                break;
            default:
                playAt(currentIndex);
        }

    }

    /**
     * 选择上一首
     */
    public void selectPrevious() {
        //拦截处理
        if (playlist.isEmpty()) {
            return;
        }

        // Unlike skipPrevious, only loop type 0 wraps. Random and single-loop step back one index
        // and do nothing at the first item.
        int loopType = getLoopType();
        if (loopType == 0) {
            currentIndex--;
            if (currentIndex == -1) {
                currentIndex = playlist.size() - 1;
            }
            playAt(currentIndex);
        } else {
            if (currentIndex - 1 == -1) {   //已经为第一首
                return;
            }
            currentIndex--;
            playAt(currentIndex);
        }
    }

    /**
     * 播放完成 自动切换下一首
     *
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // The completion report needs a signed-in user and a current track. isPlaying is then
        // called on each callback before playNext picks the next track by loop type.
        if (CurrentData.getStoreInstance().isLogin() && currentMusic != null) {
            reportPlayComplete(currentMusic.getMusicId());
        }
        if (listeners.size() > 0) {
            for (String key : listeners.keySet()) {
                Objects.requireNonNull(listeners.get(key)).isPlaying();
            }
        }
        playNext();
    }

    /**
     * 暂停播放
     */
    public void pausePlayback() {
        // Returns unless playing, so preparing and paused states are untouched. The noisy receiver
        // is registered only when startPlayer reaches playing, so this guard keeps it from being
        // unregistered twice.
        if (!isPlaying()) {
            return;
        }
        mediaPlayer.pause();
        playState = STATE_PAUSED;
        progressHandler.removeCallbacks(progressRunnable);
        Notifier.showPause(currentMusic);
        // keepFocusOnPause is true only during a transient focus loss in onAudioFocusChange. In
        // that case the focus request stays active, so a later gain can arrive.
        if (!keepFocusOnPause) {
            audioManager.abandonAudioFocus(this); // 不再接收音频焦点
        }
        unregisterReceiver(noisyReceiver); // 注销广播接收器
        receiverRegistered = false;
        if (listeners.size() > 0) {
            for (String key : listeners.keySet()) {
                listeners.get(key).onStop();
            }
        }
    }

    /**
     * 恢复暂停的播放
     */
    public void resumePlayback() {
        // Callbacks get onStart only when startPlayer reports the player really playing.
        if (!isPaused()) {
            return;
        }
        if (startPlayer(false)) {
            if (listeners.size() > 0) {
                for (String key : listeners.keySet()) {
                    Objects.requireNonNull(listeners.get(key)).onStart();
                }
            }
        }
    }

    /**
     * Shared by the prepared listener (true) and resumePlayback (false). State, progress loop,
     * focus and noisy receiver change only if the player reports playing after start. onPrepared
     * is sent for a fresh track even if start failed, and the return value tells resumePlayback
     * whether to send onStart.
     */
    private boolean startPlayer(boolean mplayer) {
        mediaPlayer.start();
        if (mediaPlayer.isPlaying()) {
            playState = STATE_PLAYING;
            progressHandler.post(progressRunnable);
            Notifier.showPlay(currentMusic);
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN); // 请求音频焦点
            registerReceiver(noisyReceiver, noisyFilter); // 注册耳机插拔广播
            receiverRegistered = true;
        }
        if (mplayer && listeners.size() > 0) {
            for (String key : listeners.keySet()) {
                listeners.get(key).onPrepared();
            }
        }
        return mediaPlayer.isPlaying();
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        // No-op when idle. The stop report comes first; pausePlayback acts only when playing, so
        // from preparing or paused only the reset and the idle state apply.
        if (isIdle()) {
            return;
        }
        if (CurrentData.getStoreInstance().isLogin() && currentMusic != null) {
            reportPlayStop(currentMusic.getMusicId());
        }
        pausePlayback();
        mediaPlayer.reset();
        playState = STATE_IDLE;
    }

    /**
     * 释放资源并停止服务
     */
    public void releaseAndStop() {
        // stopPlayback must run while mediaPlayer is still set, because the player is released and
        // nulled right after; play returns early from then on.
        stopPlayback();
        cancelSleepTimer();
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
        Notifier.cancelAll();
        PlayerManager.getInstance().setPlayService(null);
        if (listeners.size() > 0) {
            for (String key : listeners.keySet()) {
                // isPlaying is called on each callback before the map is emptied, so no callback
                // outlives the service here.
                Objects.requireNonNull(listeners.get(key)).isPlaying();
            }
            listeners.clear();
        }
        stopSelf(); // 内部会调用onDestroy方法
        Notifier.clearStaticValue();
    }

    /**
     * app退出，清除播放
     */
    public void clearPlayer() {
        // Unlike releaseAndStop, it pauses the player without checking the state and sends no stop
        // report. The receiver is unregistered only when receiverRegistered says it is held.
        mediaPlayer.pause();

        if (receiverRegistered) {
            unregisterReceiver(noisyReceiver); // 注销广播接收器
        }
        audioManager.abandonAudioFocus(this);

        // The floating play bar is closed only when both the utility instance and its view exist.
        if (MyFloatWindowUtil.getInstance() != null && MyFloatWindowUtil.getInstance().getPlayBarView() != null) {
            MyFloatWindowUtil.getInstance().getPlayBarView().closeView();
        }

        // The state is set to paused here, after which the player is reset, released and nulled.
        playState = STATE_PAUSED;
        progressHandler.removeCallbacks(progressRunnable);
        cancelSleepTimer();
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
        Notifier.cancelAll();

        if (listeners.size() > 0) {
            for (String key : listeners.keySet()) {
                Objects.requireNonNull(listeners.get(key)).isPlaying();
            }
            listeners.clear();
        }
        PlayerManager.getInstance().setPlayService(null);
        stopSelf(); // 内部会调用onDestroy方法
        Notifier.clearStaticValue();
    }

    /**
     * 到达设置的定时时间后执行
     */
    public Runnable sleepTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // Counts down one second per run. E.g. remainingTime 3000 runs at 2000, then 1000,
            // then reaches 0 and closes all activities and releases the service. A value that is
            // not a multiple of 1000 stops on the first run at or below zero.
            remainingTime -= 1000;
            if (remainingTime > 0) {
                progressHandler.postDelayed(this, 1000);
            } else {
                PlayerManager.finishActivities(); // 关闭所有Activity
                releaseAndStop();
            }
        }
    };

    /**
     * 播放进度的监听
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every PROGRESS_INTERVAL_MS whether or not playing, so only the
            // removeCallbacks calls in pausePlayback and clearPlayer end the loop. In other states
            // it reposts without reading the player.
            if (isPlaying()) {
                seekPosition = mediaPlayer.getCurrentPosition();
                if (listeners.size() > 0) {
                    for (String key : listeners.keySet()) {
                        Objects.requireNonNull(listeners.get(key)).onProgress(seekPosition);
                    }
                }
            }

            progressHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };
    // 进度条更新时间间隔
    public static final long PROGRESS_INTERVAL_MS = 100L;

    /**
     * 返回播放位置
     *
     * @return 位置
     */
    public int getPlayPosition() {
        // Returns the last sampled or sought position, not a live read; while playing it can be up
        // to 100 ms old.
        return seekPosition;
    }

    /**
     * 滑动播放
     *
     * @param msec 位置
     */
    public void seekTo(int msec) {
        // Ignored while idle or preparing. seekPosition and onProgress take the requested value at
        // once rather than waiting for the player to finish seeking.
        if (isPlaying() || isPaused()) {
            mediaPlayer.seekTo(msec);
            seekPosition = msec;
            if (listeners.size() > 0) {
                for (String key : listeners.keySet()) {
                    Objects.requireNonNull(listeners.get(key)).onProgress(msec);
                }
            }
        }
    }

    private void showToast(String message) {
        mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                UIToast.show(getApplicationContext(), message);
            }
        });
    }

    /**
     * 播放指定的音乐
     *
     * @param music 要播放的音乐对象
     */
    public void play(MusicBean music) {
        // After releaseAndStop or clearPlayer the player is gone, so nothing is played.
        if (mediaPlayer == null) {
            return;
        }

        // Use the playlist's own instance when the id matches. If a non-empty list lacks the id,
        // the given music is used.
        currentMusic = music;
        if (playlist.size() > 0) {
            for (MusicBean item : playlist) {
                if (music.getMusicId().equals(item.getMusicId())) {
                    currentMusic = item;
                    break;
                }
            }
        } else {
            currentMusic = music;
        }

        // Stays empty only if the stored mode matches none of the three cases below.
        String path = "";

        try {
            // For a signed-in user the start report is sent here.
            if (CurrentData.getStoreInstance().isLogin()) {
                reportPlayStart(music.getMusicId());
            }

            HttpProxyCacheServer cache = PlayerManager.getInstance().getCache();
            // The previous track is paused and the player reset before a new data source is set,
            // because setDataSource needs an idle player.
            pausePlayback();
            mediaPlayer.reset();

            // With nothing stored, the high-quality mode applies. Each mode falls back to lower
            // tiers and writes the mode actually used back to Music_Mode. E.g. a lossless request
            // with only a superior URL plays that URL, shows a toast and stores the high-quality
            // mode, so later tracks ask for that first.
            switch (UserDefaults.getInstance().getValue("Music_Mode", "高品质音质")) {
                case "普通音质":
                    if (music.getNondestructiveUrl() != null && StringUtils.isNotEmpty(music.getNondestructiveUrl().getAudio())) {
                        path = music.getNondestructiveUrl().getAudio();
                    } else {
                        path = "http://www.test.testa.asd.mp3";
                    }
                    break;
                case "高品质音质":
                    if (music.getSuperiorUrl() != null && StringUtils.isNotEmpty(music.getSuperiorUrl().getAudio())) {
                        path = music.getSuperiorUrl().getAudio();
                    } else if (music.getNondestructiveUrl() != null && StringUtils.isNotEmpty(music.getNondestructiveUrl().getAudio())) {
                        showToast("暂无高品质，已切换普通音质");
                        path = music.getNondestructiveUrl().getAudio();
                        UserDefaults.getInstance().setValue("Music_Mode", "普通音质");
                    } else {
                        path = "http://www.test.testa.asd.mp3";
                        UserDefaults.getInstance().setValue("Music_Mode", "普通音质");
                    }
                    break;
                case "无损音质":
                    if (music.getMediaUrl() != null && StringUtils.isNotEmpty(music.getMediaUrl().getAudio())) {
                        path = music.getMediaUrl().getAudio();
                    } else if (music.getSuperiorUrl() != null && StringUtils.isNotEmpty(music.getSuperiorUrl().getAudio())) {
                        showToast("暂无无损音质，已切换高品质");
                        path = music.getSuperiorUrl().getAudio();
                        UserDefaults.getInstance().setValue("Music_Mode", "高品质音质");
                    } else if (music.getNondestructiveUrl() != null && StringUtils.isNotEmpty(music.getNondestructiveUrl().getAudio())) {
                        showToast("暂无高品质，已切换普通音质");
                        path = music.getNondestructiveUrl().getAudio();
                        UserDefaults.getInstance().setValue("Music_Mode", "普通音质");
                    } else {
                        UserDefaults.getInstance().setValue("Music_Mode", "普通音质");
                        path = "http://www.test.testa.asd.mp3";
                    }
                    break;
            }

            // When no tier matched, the media URL gets one more try and the mode becomes lossless.
            // Otherwise the track is skipped forward with wraparound, and reaching index 0 ends
            // the chain. E.g. with 3 unplayable items starting at 0, items 1 and 2 are tried, then
            // it wraps to 0 and returns.
            if ("http://www.test.testa.asd.mp3".equals(path)) {
                if (music.getMediaUrl() != null && StringUtils.isNotEmpty(music.getMediaUrl().getAudio())) {
                    path = music.getMediaUrl().getAudio();
                    showToast("暂无普通音质，已切换高品质");
                    UserDefaults.getInstance().setValue("Music_Mode", "无损音质");
                } else {
                    currentIndex++;
                    if (currentIndex >= playlist.size()) {
                        currentIndex = 0;
                    }
                    if (currentIndex == 0) {
                        return;
                    }
                    playAt(currentIndex);


                    return;
                }
            }

            // The cache server's proxy URL lets the audio stream while it is cached. prepareAsync
            // returns at once, the state becomes preparing, and preparedListener later starts
            // playback.
            mediaPlayer.setDataSource(cache.getProxyUrl(path));
            mediaPlayer.prepareAsync();
            playState = STATE_PREPARING;
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            if (listeners.size() > 0) {
                for (String key : listeners.keySet()) {
                    // Callbacks get the music passed in, which may be a different object from the
                    // playlist item held in currentMusic.
                    listeners.get(key).onMusicChanged(music);
                }
            }
            Notifier.showPlay(music);
        } catch (IOException e) {
            e.printStackTrace();
            playState = STATE_IDLE;
            if (listeners.size() > 0) {
                for (String key : listeners.keySet()) {
                    listeners.get(key).onStop();
                }
            }
        }
    }



    /**
     * 从服务器获取音乐信息
     *
     * @param musicId 音乐id
     * @param play    是否播放
     */
    private void fetchMusicDetails(String musicId, boolean play) {
        // On success the cover is cached, and when play is true the track is played without being
        // added to the playlist, so currentIndex keeps its old value. Failures are ignored.
        InternalTask task = new ParsedTask<>("/zendemex/music/getMusicDetails", new TypeToken<ResponseBean<MusicBean>>() {
        }.getType());
        task.addParams("musicId", musicId);
        disposables.add(HttpTool.start(task,new Response<MusicBean>(){
            @Override
            public void onSuccess(MusicBean data) {
                PlayService.cacheCover(data);
                if (play) {
                    play(data);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        }));
    }

    /**
     * 保存音乐封面(数量只有一张)
     *
     * @param musicBean 音乐数据
     */
    public static void cacheCover(MusicBean musicBean) {
        // 本地缓存音乐封面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Below API 24 nothing is cached.
            List<MusicBean> beans = new ArrayList<>();
            beans.add(musicBean);
            cacheCovers(beans);
        }
    }

    /**
     * 保存音乐封面
     *
     * @param beans 音乐数据
     */
    public static void cacheCovers(List<MusicBean> beans) {
        // Only the first cover image of each bean is used. Beans whose cover list fails
        // StringUtils.isNotEmpty, or whose first image is empty, are skipped; e.g. three beans
        // where one has no covers yield two URLs.
        List<String> covers = new ArrayList<>();
        for (int i = 0; i < beans.size(); i++) {
            if (StringUtils.isNotEmpty(beans.get(i).getCovers())) {
                if (!TextUtils.isEmpty(beans.get(i).getCovers().get(0).getImage())) {
                    covers.add(beans.get(i).getCovers().get(0).getImage());
                }
            }
        }

        if (covers.isEmpty()) {
            return;
        }

        // Without an application context nothing is looked up, downloaded or recorded.
        if (AppContextHolder.getContext() == null) {
            return;
        }

        // 获取未缓存的图片，如果有缓存则应用缓存文件
        List<String> notCacheUrls = AdvConfig.instance.filterUncachedUrls(covers, AdvConfig.instance.getAdvPicDir());

        // 让服务立即开始下载
        if (!notCacheUrls.isEmpty()) {
            // If any URL is uncached, the whole cover list is queued to AdvService, not just the
            // uncached URLs, and only while some activity is on top.
            Activity activity = ActivityTracker.Companion.getInstance().getTopActivity();
            if (activity != null) {
                AdvService.Companion.enqueue(activity, new ArrayList<>(covers), new ArrayList<>(), 1);
            }
        }

        // 排除掉未缓存的图片
        covers.removeAll(notCacheUrls);

        // 这里已经缓存了图片，应用缓存文件
        if (!covers.isEmpty()) {
            // Only covers already found on disk are recorded, each mapped to the local path
            // AdvConfig derives for it.
            for (int i = 0; i < covers.size(); i++) {
                String key = AdvConfig.instance.getLocalPathFromApp(covers.get(i), AdvConfig.instance.getAdvPicDir());
                putCoverCache(covers.get(i), key);
            }
        }

    }

    /**
     * 本地缓存封面
     *
     * @param url 路径
     * @param key 图片存储的本地地址
     */
    public static void putCoverCache(String url, String key) {
        // An existing entry is never overwritten, so a later path for the same URL is dropped.
        Log.d("musicEvent", "cache music cover origin url is " + url+"----md5 is "+ CacheKeyUtils.INSTANCE.createKey(url)+" local path is "+key);
        if (!coverCachePaths.containsKey(CacheKeyUtils.INSTANCE.createKey(url))) {
            coverCachePaths.put(CacheKeyUtils.INSTANCE.createKey(url), key);
        }
    }

    /**
     * 获取本地封面
     *
     * @param url URL
     * @return 本地封面路径
     */
    public static String getCachedCoverPath(String url) {
        Log.d("musicEvent", "cache music cover origin url is " + url+"----md5 is "+ CacheKeyUtils.INSTANCE.createKey(url)+" local path is "+coverCachePaths.get(CacheKeyUtils.INSTANCE.createKey(url)));
        // Returns null for a URL that was never recorded.
        return coverCachePaths.get(CacheKeyUtils.INSTANCE.createKey(url));
    }


    /**
     * 播放指定索引位置的音乐
     *
     * @param index 音乐索引
     */
    public void playAt(int index) {
        // Out-of-range indexes wrap one step: any negative index maps to the last item and any
        // index at or past the end maps to the first. E.g. with 5 items, -1 gives 4 and 7 gives 0.
        if (playlist.isEmpty()) {
            return;
        }
        if (index < 0) {
            index = playlist.size() - 1;
        } else if (index >= playlist.size()) {
            index = 0;
        }

        currentIndex = index;

        play(playlist.get(index));
    }

    /**
     * 设置当前播放的音乐索引
     *
     * @param index 要设置的音乐索引值
     */
    public void setCurrentIndex(int index) {
        // No range check here; playAt wraps a bad value when it is used.
        currentIndex = index;
    }


    /**
     * 判读播放状态是不是空闲状态
     *
     * @return true 为空闲
     */
    public boolean isIdle() {
        return playState == STATE_IDLE;
    }

    /**
     * 播放器是不是暂停状态
     *
     * @return true 为暂停
     */
    public boolean isPaused() {
        return playState == STATE_PAUSED;
    }

    /**
     * 是不是播放状态
     *
     * @return true 为播放
     */
    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    /**
     * 返回准备状态(获取资源中)
     *
     * @return true
     */
    public boolean isPreparing() {
        return playState == STATE_PREPARING;
    }

    /**
     * 返回播放器的播放id
     *
     * @return id
     */
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    /**
     * 根据音乐id播放，不在播放列表中时从服务器获取
     *
     * @param musicId 音乐Id
     */
    public void playMusicById(String musicId) {
        // When the id is found, the playlist's own instance is played and currentIndex moves to
        // its position; otherwise the details are fetched and played. The id is compared with
        // equals, so it must not be null while the playlist has items.
        if (playlist != null && playlist.size() > 0) {
            MusicBean target = null;
            for (MusicBean bean : playlist) {
                if (musicId.equals(bean.getMusicId())) {
                    target = bean;
                    break;
                }
            }
            if (target == null) {
                fetchMusicDetails(musicId, true);
                return;
            }
            currentIndex = playlist.indexOf(target);
            play(target);
            return;
        }
        fetchMusicDetails(musicId, true);
    }

    /**
     * 播放列表的设置
     *
     * @param isClear 是否清空播放列表
     * @param list    设置的列表
     */
    public void setPlaylist(boolean isClear, List<MusicBean> list) {
        // Appends to the list obtained from PlayerManager. currentIndex is then capped at the last
        // index, e.g. 5 with a new 3-item list becomes 2; an empty result drops it to -1.
        if (isClear) {
            playlist.clear();
        }

        playlist.addAll(list);

        if (currentIndex >= playlist.size()) {
            currentIndex = playlist.size() - 1;
        }
    }

    /**
     * 清空播放列表
     */
    public void clearPlaylist() {
        // currentIndex is left as is; playAt returns on an empty list and wraps the index once
        // items are back.
        playlist.clear();
    }

    /**
     * 从播放列表中删除指定歌曲
     *
     * @param musicId 音乐Id
     */
    public void removeFromPlaylist(String musicId) {
        for (int i = 0; i < playlist.size(); i++) {
            if (playlist.get(i).getMusicId().equals(musicId)) {
                // Removes only the first match. currentIndex shifts down when an earlier item is removed.
                playlist.remove(i);
                // Removing the current item itself keeps currentIndex, which then points at the
                // following track, e.g. removing index 2 while at 2.
                if (i < currentIndex) {
                    currentIndex--;
                }
                break;
            }
        }
    }

    /**
     * 获取当前音乐播放的循环播放类型
     *
     * @return 循环类型(循环播放、随机播放、单曲循环) <br>
     * <b>0</b>  循环播放
     * <b>1</b>  随机播放
     * <b>2</b>  单曲循环
     */
    public int getLoopType() {
        // % 3 keeps stored values of 3 or more in range, e.g. 4 gives 1. A negative stored value
        // stays negative in Java and takes the default or else branch in each caller.
        return UserDefaults.getInstance().getValue("audioLoopType", 0) % 3;
    }


    public List<MusicBean> getPlaylist() {
        return playlist;
    }

    public MusicBean getCurrentMusic() {
        return currentMusic;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * The intent carries only an action and no musicId, so onStartCommand dispatches on the
     * action.
     */
    public static void sendAction(Context context, String action) {
        Intent intent = new Intent(context, PlayService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    /**
     * The first callback stored for a key stays; a later add with the same key is ignored until
     * removeListener.
     */
    public void addListener(String key, PlaybackCallback playbackCallback) {
        if (TextUtils.isEmpty(key) || playbackCallback == null) {
            return;
        }
        if (!listeners.containsKey(key)) {
            listeners.put(key, playbackCallback);
        }
    }

    public void removeListener(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        listeners.remove(key);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // resumeOnFocus records that playback was running when focus was lost, so a gain resumes
        // only then. A permanent loss abandons focus through pausePlayback, a transient loss keeps
        // it. Other focus values do nothing.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS: // 失去焦点
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: // 暂时失去焦点
                if (isPlaying()) {
                    resumeOnFocus = 1;
                }
                keepFocusOnPause = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
                pausePlayback();
                keepFocusOnPause = false;
                break;
            case AudioManager.AUDIOFOCUS_GAIN: // 获得焦点
                if (resumeOnFocus == 1) {
                    resumeOnFocus = 0;
                    // From paused this resumes playback; if the state changed meanwhile, it
                    // toggles from that state instead.
                    togglePlayPause();
                }
                break;
        }
    }

}
