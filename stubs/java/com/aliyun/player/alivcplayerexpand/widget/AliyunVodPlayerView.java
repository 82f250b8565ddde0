/*
 * Stand-in for the Aliyun player UI module's AliyunVodPlayerView (alivcplayerexpand, not served; the
 * player is native code): a plain black view that keeps what the app sets (source, cover, modes,
 * listeners) and the play state that start, pause, seek and stop give it. No picture or sound is
 * decoded, so it never reaches the end of a video by itself.
 */
package com.aliyun.player.alivcplayerexpand.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.aliyun.player.IPlayer;
import com.aliyun.player.alivcplayerexpand.bean.AnthologyBean;
import com.aliyun.player.alivcplayerexpand.theme.Theme;
import com.aliyun.player.alivcplayerexpand.util.AliyunScreenMode;
import com.aliyun.player.alivcplayerexpand.view.tipsview.OnTipsViewBackClickListener;
import com.aliyun.player.alivcplayerexpand.view.tipsview.TipsView;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;

import java.util.ArrayList;
import java.util.List;

public class AliyunVodPlayerView extends FrameLayout {

    public interface OnSelfGestureListener {
        void singleTap();

        void doubleTap();
    }

    public interface OnNetViewShowListener {
        void show();
    }

    public interface NetConnectedListener {
        void onNetUnConnected();

        void onReNetConnected(boolean isReconnect);
    }

    public interface OnAnthologyItemClickListener {
        void onAnthologyItemClick(String contentId);
    }

    public interface OnTipsViewShowHideListener {
        void show();

        void hide();
    }

    public interface OnViewShowHideListener {
        void onShow();

        void onHide();
    }

    public interface OutOnVideoPlayerStateChangedListener {
        void onPlayChangeState(int oldState, int newState);
    }

    public interface OnScreenBrightnessListener {
        void onScreenBrightness(int brightness);
    }

    public interface OnSizeChangeListener {
        void onSizeChanged(int videoWidth, int videoHeight);
    }

    public interface OnSoftKeyHideListener {
        void softKeyHide();

        void onClickPaint();
    }

    public interface OnScreenModeClickListener {
        void onScreenModeClick();
    }

    /** The width the player was last sized to. */
    public int mWidth;

    private UrlSource source;
    private VidAuth authSource;
    private String title;
    private String coverUri;
    private boolean autoPlay;
    private boolean mute;
    private boolean operatorPlay;
    private boolean watchScreen = true;
    private int playerState = IPlayer.idle;
    private long currentPosition;
    /**
     * Never set in this stub, so getDuration always returns 0, unlike the real player, which
     * reports the length of the loaded video.
     */
    private long duration;
    private int screenBrightness;
    private IPlayer.ScaleMode scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT;
    private Theme theme;
    private AliyunScreenMode screenMode = AliyunScreenMode.Small;
    private final List<AnthologyBean> anthology = new ArrayList<>();
    private String currentAnthology;
    private ErrorInfo lastError;
    /**
     * Kept but never called in this stub, because nothing moves the position to the end; the real
     * player calls it when a video finishes.
     */
    private IPlayer.OnCompletionListener completionListener;
    private OutOnVideoPlayerStateChangedListener stateListener;
    private OnSizeChangeListener sizeChangeListener;
    private OnSelfGestureListener gestureListener;

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        // Every click is reported as singleTap; this stub never calls doubleTap, while the real
        // view also reports double taps to the gesture listener.
        setOnClickListener(v -> {
            if (gestureListener != null) gestureListener.singleTap();
        });
    }

    private void changeState(int newState) {
        int old = playerState;
        playerState = newState;
        if (old != newState && stateListener != null) {
            stateListener.onPlayChangeState(old, newState);
        }
    }

    public void setLocalSource(UrlSource source) {
        this.source = source;
        currentPosition = 0;
        changeState(IPlayer.prepared);
        if (autoPlay) start();
    }

    /** The flag asks for banner playback, which plays as the view's own autoplay says. */
    public void setLocalSource(UrlSource source, boolean banner) {
        setLocalSource(source);
    }

    /** A video by id and play auth: kept as the source and prepared like a local one. */
    public void setAuthInfo(VidAuth auth) {
        authSource = auth;
        currentPosition = 0;
        changeState(IPlayer.prepared);
        if (autoPlay) start();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public UrlSource getSource() {
        return source;
    }

    public void start() {
        if (source != null || authSource != null) changeState(IPlayer.started);
    }

    public void pause() {
        if (playerState == IPlayer.started) changeState(IPlayer.paused);
    }

    public void rePlay() {
        currentPosition = 0;
        start();
    }

    public void seekTo(int position) {
        currentPosition = Math.max(0, position);
        if ((source != null || authSource != null) && playerState != IPlayer.started) start();
    }

    public void onResume() {
        if (autoPlay && (playerState == IPlayer.paused || playerState == IPlayer.stopped || playerState == IPlayer.prepared)) {
            start();
        }
    }

    public void onStop() {
        if (playerState == IPlayer.started || playerState == IPlayer.paused) changeState(IPlayer.stopped);
    }

    public void onDestroy() {
        changeState(IPlayer.idle);
        source = null;
    }

    public boolean isPlaying() {
        return playerState == IPlayer.started;
    }

    public int getPlayerState() {
        return playerState;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public long getDuration() {
        return duration;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    public boolean getOperatorPlay() {
        return operatorPlay;
    }

    public void setOperatorPlay(boolean operatorPlay) {
        this.operatorPlay = operatorPlay;
    }

    public boolean getWatchScreen() {
        return watchScreen;
    }

    public void setWatchScreen(boolean watchScreen) {
        this.watchScreen = watchScreen;
    }

    public IPlayer.ScaleMode getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(IPlayer.ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public void setBannerPlay() {
        operatorPlay = true;
    }

    /**
     * This and the other empty control methods below have no effect in this stub; the real view
     * shows, hides or locks the named controls.
     */
    public void setNeedCover(boolean needCover) {
    }

    public void setVerHideBackAndTitle(boolean hide) {
    }

    public void hideOnlyBack(boolean hide) {
    }

    public void hideScreenModeBtn(boolean hide) {
    }

    public void needOnlyFullScreenPlay(boolean only) {
    }

    public void showTipsErrorBack(boolean show) {
    }

    public void showReplay(boolean show) {
    }

    public void showSelfReplay(View replayView) {
    }

    public void lockScreen(boolean lock) {
    }

    public void startNetWatch() {
    }

    public void onControlBackClick() {
        screenMode = AliyunScreenMode.Small;
    }

    public void setScreenBrightness(int brightness) {
        this.screenBrightness = brightness;
    }

    public AliyunScreenMode getCurrentScreenMode() {
        return screenMode;
    }

    public void setCurrentScreenMode(AliyunScreenMode screenMode) {
        this.screenMode = screenMode;
    }

    /** Sizes the player to the video: full width, with the height that keeps the video's shape. */
    public void changeSize(int videoWidth, int videoHeight) {
        // Only mWidth is recorded and the listener told; no layout size changes here, whereas the
        // real view resizes itself to the video.
        mWidth = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        if (sizeChangeListener != null) sizeChangeListener.onSizeChanged(videoWidth, videoHeight);
    }

    public void setAnthologyItem(List<AnthologyBean> items) {
        anthology.clear();
        anthology.addAll(items);
    }

    public void setSupportAnthology(boolean support) {
        if (!support) anthology.clear();
    }

    public void setCurrentAnthology(String contentId) {
        currentAnthology = contentId;
    }

    /** Shows the error as the player's state; the tips' retry button is the app's way out. */
    public void sourceVideoPlayerError(ErrorInfo info) {
        lastError = info;
        changeState(IPlayer.error);
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOutOnVideoPlayerStateChangedListener(OutOnVideoPlayerStateChangedListener listener) {
        stateListener = listener;
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        sizeChangeListener = listener;
    }

    public void setOnSelfGestureListener(OnSelfGestureListener listener) {
        gestureListener = listener;
    }

    /**
     * This and the following listener setters drop their argument, so those callbacks never run in
     * this stub; the real view calls them as its network, tips and screen events happen.
     */
    public void setOnNetViewShowListener(OnNetViewShowListener listener) {
    }

    public void setOnTipClickListener(TipsView.OnTipClickListener listener) {
    }

    public void setOnTipsViewBackClickListener(OnTipsViewBackClickListener listener) {
    }

    public void setOnTipsViewShowHideListener(OnTipsViewShowHideListener listener) {
    }

    public void setOnViewShowHideListener(OnViewShowHideListener listener) {
    }

    public void setOnAnthologyItemClickListener(OnAnthologyItemClickListener listener) {
    }

    public void setOnScreenBrightness(OnScreenBrightnessListener listener) {
    }

    public void setSoftKeyHideListener(OnSoftKeyHideListener listener) {
    }

    public void setOnScreenModeClickListener(OnScreenModeClickListener listener) {
    }
}
