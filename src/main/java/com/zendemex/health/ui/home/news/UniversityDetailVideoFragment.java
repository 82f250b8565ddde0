/*
 * Plays a video feed item in an Aliyun player at the top of a collapsing app bar, with the title,
 * summary and author below it. bindFeed gives the player the first video's URL and size. The
 * player's size callback derives minHeight and maxHeight from the aspect ratio and animates the
 * player and stuffingView to maxHeight, and app-bar scrolling then shrinks the player toward
 * minHeight. The screen-mode button switches between small and vertical full-screen and clears
 * autoResize, which stops later auto-resizing. These listeners share the height fields, with
 * currentHeight holding the last height applied.
 */
package com.zendemex.health.ui.home.news;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.TransitionManager;

import com.aliyun.player.IPlayer;
import com.aliyun.player.alivcplayerexpand.theme.Theme;
import com.aliyun.player.alivcplayerexpand.util.AliyunScreenMode;
import app.util3.ScreenUtils2;
import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView;
import com.aliyun.player.source.UrlSource;
import com.ixrorel.basic.anim.AnimUtil;
import com.ixrorel.basic.utils.DeviceUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.view.Button;
import com.zendemex.base.widgets.TopNavigationWidgets;
import com.zendemex.health.R;
import com.zendemex.health.ali.StandView;
import com.zendemex.health.audio.play.MyFloatWindowUtil;
import com.zendemex.health.bean.UniversityFeedNormalBean;
import com.zendemex.health.widget.NormalAuthorWidget;
import com.zendemex.health.widget.UniversityVideoPlayerWidget;

import app.notification.PlayerManager;

public class UniversityDetailVideoFragment extends UniversityDetailBaseFragment {
    public static final String PARAM_FEED = "param_feed";
    public CollapsingToolbarLayout collapsingToolbar;
    public ConstraintLayout rootLayout;
    public TextView titleView;
    public TextView descView;
    public NormalAuthorWidget authorWidget;
    public TopNavigationWidgets topNavigation;
    public UniversityVideoPlayerWidget videoPlayerWidget;

    public AliyunVodPlayerView playerView;
    public StandView stuffingView;
    public ConstraintLayout bottomLayout;
    public View replayView;
    /**
     * Cleared the first time the screen-mode button is pressed and never set back here; while
     * false, onSizeChanged returns without touching the heights.
     */
    public boolean autoResize = true;
    /**
     * Pixel heights: minHeight and maxHeight bound the player while the app bar collapses,
     * currentHeight is the last height applied and is restored by exitFullScreen, videoHeight is
     * the first video's height from bindFeed used when returning to Small mode, and
     * statusBarHeight stays 0 if the system dimen is absent.
     */
    public int minHeight, maxHeight, currentHeight, videoHeight, statusBarHeight;
    private void toggleAppBarExpanded() {
        playerView.setWatchScreen(false);
        playerView.hideOnlyBack(true);
        playerView.setKeepScreenOn(true);
        playerView.setTheme(Theme.Blue);
        playerView.setAutoPlay(true);
        playerView.needOnlyFullScreenPlay(false);
        playerView.startNetWatch();
        // When a video ends, the replay overlay from loadFeedDetail is shown inside the player and
        // fades in each time; the null check guards against onDestroy having cleared playerView.
        playerView.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {

                if(playerView!=null){
                    playerView.showSelfReplay(loadFeedDetail());
                }

            }
        });

        playerView.setOnScreenModeClickListener(() -> {
            // Any press disables auto-resizing for the rest of this fragment's life, so a later
            // size callback cannot undo the mode chosen here.
            autoResize = false;
            // From Small, the player animates to the full screen height while stuffingView
            // animates to maxHeight, and the second assignment leaves currentHeight at maxHeight;
            // for example, a 2000 px screen and a maxHeight of 600 give a player of 2000, a filler
            // of 600 and a currentHeight of 600.
            if (playerView.getCurrentScreenMode() == AliyunScreenMode.Small) {
                currentHeight = ScreenUtils2.getHeight(requireContext());
                ObjectAnimator.ofInt(playerView, "trueHeight", currentHeight).setDuration(600).start();
                ObjectAnimator.ofInt(stuffingView, "trueHeight", currentHeight = maxHeight).setDuration(600).start();
                bottomLayout.setVisibility(View.GONE);
                playerView.setCurrentScreenMode(AliyunScreenMode.VERTICAL_FULL);
            } else {
                // From any other mode, the player returns at its current width and the first
                // video's height from bindFeed, and the bottom bar is shown again; stuffingView is
                // not animated back.
                playerView.changeSize(playerView.mWidth, videoHeight);
                playerView.setCurrentScreenMode(AliyunScreenMode.Small);
                bottomLayout.setVisibility(View.VISIBLE);
            }
        });
    }


    private void recordHistory() {
        // Hides the author, content and bottom bar and pins the player to the parent's bottom with
        // height 0, which ConstraintLayout treats as match-constraint, so the player fills the
        // root; beginDelayedTransition animates the change.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        constraintSet.setVisibility(R.id.widget_author, View.GONE);
        constraintSet.setVisibility(R.id.layout_content, View.GONE);
        constraintSet.setVisibility(R.id.layout_bottom, View.GONE);
        constraintSet.constrainHeight(R.id.player_view, 0);
        constraintSet.connect(R.id.player_view, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        TransitionManager.beginDelayedTransition(rootLayout);
        constraintSet.applyTo(rootLayout);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before this video plays, any running background playback service is paused and the
        // floating play bar is closed.
        if (PlayerManager.getInstance().isServiceAlive()) {
            PlayerManager.getInstance().getPlayService().pausePlayback();
        }
        if (MyFloatWindowUtil.getInstance() != null && MyFloatWindowUtil.getInstance().getPlayBarView() != null) {
            MyFloatWindowUtil.getInstance().getPlayBarView().closeView();
        }
        // Unlike the text fragment, missing arguments are tolerated here and leave contentId
        // unchanged.
        if(getArguments()!=null){
            contentId =  getArguments().getString(PARAM_FEED);
        }

    }

    @Override
    public void onCreateOnce() {
        super.onCreateOnce();
        // Looks up the platform status_bar_height dimension by name; getIdentifier returns 0 when
        // it is not found, which leaves statusBarHeight at 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
    }

    @Override
    public void onDestroy() {
        // The player is torn down before super.onDestroy and the field is nulled, so the null
        // checks in other callbacks skip it afterwards.
        if (playerView != null) {
            playerView.onDestroy();
            playerView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onFindView(@NonNull View view) {
        super.onFindView(view);
        titleView = view.findViewById(R.id.tv_info_title);
        descView = view.findViewById(R.id.tv_info_desc);
        rootLayout = view.findViewById(R.id.layout_root);
        collapsingToolbar = view.findViewById(R.id.layout_collapsing);
        topNavigation = view.findViewById(R.id.top_navigation);
        videoPlayerWidget = view.findViewById(R.id.widget_video_player);
        authorWidget = view.findViewById(R.id.widget_author);
        playerView = view.findViewById(R.id.player_view);
        stuffingView = view.findViewById(R.id.view_stuffing);
        bottomLayout = view.findViewById(R.id.layout_bottom);
        toggleAppBarExpanded();
    }

    @Override
    public void onInitView(@NonNull View view) {
        super.onInitView(view);
        //设置状态栏的高度
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        constraintSet.constrainHeight(R.id.view_status_bar, statusBarHeight);
        constraintSet.applyTo(rootLayout);
        topNavigation.getBackButton().setImageResource(R.drawable.btn_back_white);


    }


    @Override
    public void onRequestData(boolean refresh) {
        super.onRequestData(refresh);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (playerView != null) {
            playerView.setAutoPlay(true);
            playerView.onResume();
        }
    }

    @Override
    public void onSetListener(@NonNull View view) {
        super.onSetListener(view);
        // verticalOffset is 0 when the app bar is fully expanded and goes negative as it
        // collapses; the height shrinks with it but never below minHeight. For example, with
        // maxHeight 900 and minHeight 607, an offset of -200 gives 700 and an offset of -400 gives
        // 607. For landscape videos the two bounds are equal, so the height stays fixed. An
        // unchanged height returns early, so constraints are not re-applied on every scroll event.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, verticalOffset) -> {
            int height = Math.max(maxHeight + verticalOffset, minHeight);
            if (height == currentHeight) {
                return;
            }
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(rootLayout);
            constraintSet.constrainHeight(R.id.player_view, currentHeight = height);
            constraintSet.applyTo(rootLayout);
        });
        playerView.setOnSizeChangeListener(new AliyunVodPlayerView.OnSizeChangeListener() {
            @Override
            public void onSizeChanged(int videoWidth, int videoHeight) {
                if (!isAutoResize()) {
                    return;
                }
                DisplayMetrics dm = DeviceUtil.getScreenSize(getHostContext());
                // An unknown size falls back to 16:9 of the screen width for both bounds; for
                // example, a screen 1080 px wide gives 1080*9/16 = 607.
                if (videoWidth == 0 || videoHeight == 0) {
                    minHeight = maxHeight = dm.widthPixels * 9 / 16;
                } else {
                    // For landscape video, both bounds follow the aspect ratio, e.g. 1080*720/1280
                    // = 607. For portrait or square video, the player can shrink to 16:9 of the
                    // width and grow to three fifths of the screen height, e.g. 2340*3/5 = 1404.
                    // Integer division truncates.
                    if (videoWidth > videoHeight) {
                        minHeight = maxHeight = dm.widthPixels * videoHeight / videoWidth;
                    } else {
                        minHeight = dm.widthPixels * 9 / 16;
                        maxHeight = dm.heightPixels * 3 / 5;
                    }
                }
                getPlayerView().getLayoutParams().width = ScreenUtils2.getWidth(requireContext());
                // Both views animate to maxHeight over 600 ms through a "trueHeight" property,
                // which ObjectAnimator reaches by reflection as setTrueHeight on each view;
                // currentHeight ends at maxHeight.
                ObjectAnimator.ofInt(getPlayerView(), "trueHeight", currentHeight = maxHeight).setDuration(600).start();
                ObjectAnimator.ofInt(getStuffingView(), "trueHeight", currentHeight = maxHeight).setDuration(600).start();
            }
        });
    }

    @Override
    public void onStop() {
        if (playerView != null) {
            // Disables autoplay before stopping the player; onResume turns it back on.
            playerView.setAutoPlay(false);
            playerView.onStop();
        }
        super.onStop();
    }

    public static UniversityDetailVideoFragment loadTestStatus(String feed) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_FEED, feed);
        UniversityDetailVideoFragment fragment = new UniversityDetailVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onBindView(@NonNull View view) {
    }

    @Override
    public void bindFeed(UniversityFeedNormalBean feed) {
        titleView.setText(feed.getTitle());
        descView.setText(feed.getSummary());
        authorWidget.setInfo(feed.getAuthor(),feed.getTime());
        // Only the first video is played, and a null or empty list leaves the player without a
        // source. The video's height is kept in videoHeight for the return to Small mode, and the
        // player is sized before the source is set.
        if (feed.getVideos() != null && feed.getVideos().size()>0) {
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(feed.getVideos().get(0).getVideo());
            videoHeight = feed.getVideos().get(0).getHeight();
            playerView.changeSize(feed.getVideos().get(0).getWidth(), feed.getVideos().get(0).getHeight());
            playerView.setLocalSource(urlSource);
        }

    }
    @SuppressLint("SourceLockedOrientationActivity")
    private void exitFullScreen(int videoWidth, int videoHeight) {
        Activity activity = getActivity();
        boolean isFullScreen = activity != null && activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (isFullScreen) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        constraintSet.setVisibility(R.id.widget_author, View.VISIBLE);
        constraintSet.setVisibility(R.id.layout_content, View.VISIBLE);
        constraintSet.setVisibility(R.id.layout_bottom, View.VISIBLE);
        constraintSet.constrainHeight(R.id.player_view, currentHeight);
        if (isFullScreen) {
            constraintSet.setVisibility(R.id.view_status_bar, View.VISIBLE);
            constraintSet.setVisibility(R.id.top_navigation, View.VISIBLE);
        }
        constraintSet.clear(R.id.player_view, ConstraintSet.BOTTOM);
        if (!isFullScreen) {
            TransitionManager.beginDelayedTransition(rootLayout);
        }
        constraintSet.applyTo(rootLayout);

    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void toggleLike() {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        constraintSet.setVisibility(R.id.top_navigation, View.GONE);
        constraintSet.setVisibility(R.id.widget_author, View.GONE);
        constraintSet.setVisibility(R.id.layout_content, View.GONE);
        constraintSet.setVisibility(R.id.layout_bottom, View.GONE);
        constraintSet.setVisibility(R.id.view_status_bar, View.GONE);
        constraintSet.constrainHeight(R.id.player_view, 0);
        constraintSet.connect(R.id.player_view, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
        constraintSet.applyTo(rootLayout);
    }
    private View loadFeedDetail() {
        // The replay overlay is inflated and wired only once and then reused. Each call resets its
        // alpha to 0 and fades it in over 300 ms, so every completion shows a fresh fade. Its
        // button restarts playback and reports the click to Sensors Data tracking.
        if (replayView == null) {
            View layoutInflater = LayoutInflater.from(requireContext()).inflate(R.layout.view_normal_play_end, null);
            ((Button) layoutInflater.findViewById(R.id.bt_replay)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playerView.rePlay();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            replayView = layoutInflater;
        }
        replayView.setAlpha(0f);
        AnimUtil.alpha(replayView, 300, new float[]{0f, 1f}).start();
        return replayView;
    }
    AliyunVodPlayerView getPlayerView() {
        return playerView;
    }

    /**
     * Goes through loadFeedDetail, so fetching the view also restarts its fade-in.
     */
    View getReplayView() {
        return loadFeedDetail();
    }

    boolean isAutoResize() {
        return autoResize;
    }

    Context getHostContext() {
        return context;
    }

    int getMaxHeight() {
        return maxHeight;
    }

    /**
     * Each of these setters stores the value and returns it.
     */
    int setMinHeight(int minHeight) {
        return this.minHeight = minHeight;
    }

    int setMaxHeight(int maxHeight) {
        return this.maxHeight = maxHeight;
    }

    StandView getStuffingView() {
        return stuffingView;
    }

    int setCurrentHeight(int currentHeight) {
        return this.currentHeight = currentHeight;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_university_detail_video;
    }

    @Override
    public boolean shouldIntercept() {
        return false;
    }
}
