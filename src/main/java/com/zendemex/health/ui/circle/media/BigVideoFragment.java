/*
 * Plays the first video of a passed-in list full screen, with drag-to-close, a delete action in
 * editable mode and a download action otherwise. newInstance packs the editable flag and the list
 * into arguments, and onCreate reads the first video's URL and its trim window back out of them.
 * onInitView attaches the texture view to the player. onRequestData then picks a network or file
 * source, and for local clips in editable mode it loops playback between startTime and endTime
 * with a 50 ms poll. Confirming delete sets the changed flag that buildResultIntent reports, while
 * download asks for storage permissions, fetches the file with a progress dialog and announces it
 * to the media scanner.
 */
package com.zendemex.health.ui.circle.media;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;

import com.ixrorel.basic.anim.AnimUtil;
import com.ixrorel.basic.anim.AnimatorListener;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.OnProgressListener;
import com.ixrorel.basic.http.OssDownloadTask;
import com.ixrorel.basic.http.Result;
import com.ixrorel.basic.utils.DeviceUtil;
import com.ixrorel.basic.view.UIToast;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.view.ImageButton;
import com.zendemex.base.view.dialog.UIAlert;
import com.zendemex.health.R;
import com.zendemex.health.bean.AppraisalVideoBean;
import com.zendemex.health.dialog.MyProgressDialog;
import com.zendemex.health.video.media.DefaultPlayer;
import com.zendemex.health.widget.DragCloseVideoFrameLayout;
import com.zendemex.health.widget.VideoPlayView;

import com.zendemex.base.view.dialog.AlertText;
import app.player.PlayerListener;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class BigVideoFragment extends BigMediaFragment {

    /**
     * Argument keys for newInstance; VIDEOS_KEY is also the shared element name mapped in the
     * enter callback.
     */
    public static final String VIDEOS_KEY = "videos";
    public static final String EDITABLE_KEY = "editable";

    public DragCloseVideoFrameLayout dragCloseLayout;

    public VideoPlayView videoView;
    public View navigationHeader;
    public ImageButton downloadButton;

    /**
     * Only the element at index 0 is ever read.
     */
    public ArrayList<AppraisalVideoBean> videos;

    public DefaultPlayer player = new DefaultPlayer();

    public String videoUrl;
    /**
     * Trim window in player position units: endTime is startTime plus the clip duration, so a
     * start of 2000 and duration of 5000 give an end of 7000.
     */
    public long startTime;
    public long endTime;
    public boolean editable;

    /**
     * Set only when the user confirms deletion, and read by buildResultIntent.
     */
    public boolean changed = false;
    public MyProgressDialog progressDialog;

    public static BigVideoFragment newInstance(boolean editable, ArrayList<AppraisalVideoBean> videos) {
        BigVideoFragment fragment = new BigVideoFragment();
        Bundle args = new Bundle();
        args.putBoolean(BigVideoFragment.EDITABLE_KEY, editable);
        args.putParcelableArrayList(BigVideoFragment.VIDEOS_KEY, videos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int onCreateView() {
        return R.layout.fragment_big_video;
    }

    @Override
    public void onCreateOnce() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, or a null or empty list, videoUrl stays null and the trim window
        // stays zero.
        if (getArguments() != null) {
            editable = getArguments().getBoolean(EDITABLE_KEY, false);
            videos = getArguments().getParcelableArrayList(VIDEOS_KEY);
            if (videos != null && videos.size() > 0) {
                videoUrl = videos.get(0).getVideo();
                startTime = videos.get(0).getStartTime();
                endTime = startTime + videos.get(0).getDuration();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The player is released here rather than in onDestroyView, so it outlives a destroyed
        // view.
        player.release();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clearing the disposables stops the trim-loop poll and any pending download callbacks
        // that would otherwise touch views that no longer exist.
        disposables.clear();
        if (getActivity() != null) {
            // Drops the callback registered in onSetListener, because that callback holds a
            // reference to videoView.
            ActivityCompat.setEnterSharedElementCallback(getActivity(), null);
        }
        super.onDestroyView();
    }

    @Override
    public void onFindView(@NonNull View contentView) {
        dragCloseLayout = contentView.findViewById(R.id.layout_root);
        navigationHeader = contentView.findViewById(R.id.navigation_header_container);
        videoView = contentView.findViewById(R.id.video_view);
        downloadButton = contentView.findViewById(R.id.ivb_down);
        try {
            // The height keeps the bean's aspect ratio at full screen width. For example, a
            // 1080-pixel screen and a 1920x1080 video give 1080 / 1.78, which is about 607. Any
            // exception, such as a null or empty list or a parent that is not a FrameLayout,
            // leaves the layout's own height.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView.getVideoView().getLayoutParams();
            layoutParams.height = (int) (DeviceUtil.getScreenSize(context).widthPixels / ((float) videos.get(0).getWidth() / videos.get(0).getHeight()));
            videoView.getVideoView().setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindView(@NonNull View contentView) {

    }

    @Override
    public void onInitView(@NonNull View contentView) {
        // Editable mode shows the remove button and hides download. Otherwise the whole header is
        // hidden, so the header fade in the drag listener only runs when editable.
        if (editable) {
            contentView.findViewById(R.id.ivb_remove).setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.INVISIBLE);
        } else {
            navigationHeader.setVisibility(View.INVISIBLE);
        }
        // 初始化播放器
        player.initialize(context);
        player.setTextureView(videoView.getVideoView());
        // Looping is the default; local clips in editable mode turn it off and loop the trim
        // window by hand instead.
        player.setLooping(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    public void onRequestData(boolean isRefresh) {
        // The guard stops a repeated data request from resetting the source and restarting
        // playback.
        if (!player.isPrepared()) {
            // Only an http or https prefix counts as a stream; anything else is opened as a local
            // file path.
            if (videoUrl.startsWith("http://") || videoUrl.startsWith("https://")) {
                player.setUrl(videoUrl);
            } else {
                player.setFileSource(new File(videoUrl));
                if (editable) {
                    // Built-in looping would restart at zero, so it is turned off and the poll
                    // below wraps playback inside the window.
                    player.setLooping(false);
                    player.seekTo(startTime);
                    // Every 50 ms on the main thread the position is checked against endTime. With
                    // a window of 2000 to 7000, a position of 7010 seeks back to 2000, so playback
                    // can run up to one poll period past the end.
                    disposables.add(
                            Observable
                                    .interval(50, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(ignored -> {
                                        if (player.getCurrentPosition() >= endTime) {
                                            player.seekTo(startTime);
                                        }
                                    }, Throwable::printStackTrace)
                    );
                }
            }
            player.play();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        player.resume();
    }

    @Override
    public void onSetListener(@NonNull View contentView) {
        // 点击删除
        contentView.findViewById(R.id.ivb_remove).setOnClickListener(v -> {
            UIAlert.Builder builder = new UIAlert.Builder(context);
            builder.setTitle(new AlertText("确定要删除视频？", false, 18, Color.BLACK));
            builder.setNegativeButton(new AlertText("取消"));
            builder.setPositiveButton(new AlertText("删除", false, Color.RED), (dialog, which) -> {
                dialog.dismiss();
                changed = true;
                finishActivity();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });
            builder.build().show();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // While the view is being dragged, editable mode fades the header out and restores it if
        // the drag is cancelled; completing the drag closes the screen.
        dragCloseLayout.setOnEventListener(new DragCloseVideoFrameLayout.DragCloseVideoListener() {
            @Override
            public void onDragStart() {
                if (editable) {
                    hideNavigationAnimated();
                }
            }

            @Override
            public void onCancel() {
                if (editable) {
                    showNavigationAnimated();
                }
            }

            @Override
            public void onClose() {
                close();
            }
        });

        // 设置播放状态展示
        videoView.setPlayerDelegate(() -> player);
        player.addListener(videoView.getPlayStateListener());
        player.addListener(new PlayerListener() {
            @Override
            public void onVideoSizeChanged(int newWidth, int newHeight, float pixelWidthHeightRatio) {
                float aspectRatio;
                if (newHeight == 0 || newWidth == 0) {
                    aspectRatio = 1;
                } else {
                    aspectRatio = newWidth * pixelWidthHeightRatio / newHeight;
                }
                videoView.getVideoView().setAspectRatio(aspectRatio);
                videoView.getVideoView().setResizeMode(newWidth > newHeight ? 1 : 4);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // When built-in looping is off, playback that reaches its end with a nonzero trim
                // start is sent back to startTime.
                if (playbackState == Player.STATE_ENDED && startTime > 0) {
                    player.seekTo(startTime);
                }
            }

            @Override
            public void onPrepared() {
            }

            @Override
            public void onPaused() {
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(ExoPlaybackException error) {
            }
        });
        // 设置返回动画
        if (getActivity() != null) {
            // Any mapped shared elements are replaced by videoView under VIDEOS_KEY, so the
            // transition animates the video view itself.
            ActivityCompat.setEnterSharedElementCallback(getActivity(), new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    sharedElements.clear();
                    sharedElements.put(VIDEOS_KEY, videoView);
                }
            });
        }
        if (videos != null && videos.size() > 0) {
            // Shows the first bean's image in the view as a preview.
            videoView.setImageURI(videos.get(0));
        }
        downloadButton.setOnClickListener(v -> {
            downloadVideo();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public boolean isChanged() {
        return false;
    }

    @Override
    public Intent buildResultIntent() {
        // Returns null when nothing was deleted; otherwise it returns an intent carrying the
        // is_changed flag.
        if (changed) {
            Intent intent = new Intent();

            intent.putExtra("is_changed", true);

            return intent;
        } else {
            return null;
        }
    }

    /**
     * 带动画的关闭导航栏
     */
    private void hideNavigationAnimated() {
        // Fades the header from opaque to clear over 300 ms, then makes it INVISIBLE so it no
        // longer takes touches.
        ObjectAnimator animator = AnimUtil.alpha(navigationHeader, 300, 1, 0);
        animator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                navigationHeader.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }

    private void showNavigationAnimated() {
        // The header is made visible at the start of the fade so the 300 ms fade-in can be seen.
        ObjectAnimator animator = AnimUtil.alpha(navigationHeader, 300, 0, 1);
        animator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                navigationHeader.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    private void downloadVideo() {
        // From Android M on, if either storage permission is missing, both are requested with
        // request code 0 and this call stops without downloading.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            return;
        }
        final AppraisalVideoBean videoBean = videos.get(0);
        // A missing bean or an empty URL gives nothing to download.
        if (videoBean == null || TextUtils.isEmpty(videoBean.getVideo())) {
            return;
        }
        // Hands the bean to downloadToAlbum on the main thread through a disposable tracked with
        // the fragment's other subscriptions.
        disposables.add(Observable.just(videoBean)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<AppraisalVideoBean>) this::downloadToAlbum));
    }

    private void downloadToAlbum(AppraisalVideoBean bean) {
        Scheduler scheduler = Schedulers.io();
        final String videoURL = bean.getVideo();
        // The file name is the text after the last slash, so a URL ending in /clips/a.mp4 gives
        // a.mp4; a URL with no slash keeps the whole string.
        final String filename = videoURL.substring(videoURL.lastIndexOf('/') + 1);
        // Files go into a fixed subfolder of the external storage root.
        File file = new File(Environment.getExternalStorageDirectory(), "小约定");
        final File downloadFile = new File(file, filename);
        OssDownloadTask task = new OssDownloadTask(videoURL, downloadFile);
        disposables.add(
                HttpTool.just(scheduler, task, new OnProgressListener() {

                            // Running byte count and expected total, shared between the listener's
                            // two callbacks.
                            public long downloaded;
                            public long totalSize;

                            @Override
                            public void onStart(long totalSize) {
                                // The total is stored before the dialog is created, so the
                                // progress math below can divide by it.
                                this.totalSize = totalSize;
                                disposables.add(
                                        Observable.just(this.totalSize)
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(aLong -> {
                                                    progressDialog = new MyProgressDialog(context);
                                                    progressDialog.show();
                                                })
                                );
                            }

                            @Override
                            public void onProgressChanged(long length) {
                                disposables.add(
                                        Observable.just(length)
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(aLong -> {
                                                    if (progressDialog != null) {
                                                        // Each reported length is added as an increment.
                                                        // With a total of 2000, four chunks of 500 give 500,
                                                        // 1000, 1500 and 2000 bytes, shown as 25, 50, 75 and
                                                        // 100 percent.
                                                        downloaded += aLong;
                                                        float progress = downloaded / (float) totalSize * 100;
                                                        progressDialog.setProgress((int) progress);
                                                    }
                                                })
                                );
                            }
                        }
                )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((Consumer<Result<ResponseBean<File>>>) result -> {
                            // A result code of 1 counts as success, and the scanner broadcast with
                            // the file URI lets gallery apps list the saved video.
                            if (result.data().getResult() == 1) {
                                UIToast.show(getContext(), "保存到相册");
                                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + downloadFile)));
                            } else {
                                UIToast.show(getContext(), "下载失败");
                            }
                            // The dialog is dismissed on both branches and in the error handler
                            // below, so it never stays on screen after the download finishes.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            UIToast.show(getContext(), "下载失败");
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }));
    }
}
