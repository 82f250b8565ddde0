/*
 * Shows the state of a group-news upload in a small panel. The constructor registers a listener
 * with the GroupNewsUploader singleton, and onDestroy removes it. Each uploader callback moves its
 * UI change onto the main thread with observeOn before touching any view. The panel has three
 * layouts. When idle, only the publish button shows. During an upload, the progress bar and cover
 * show. After a failure, the cover, an error message, retry and cancel show. Cancel returns the
 * panel to idle, and retry re-enqueues the bean that failed. A publish tap either calls
 * MoreListener or opens a dialog, depending on the tasks passed to setTasks.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.listener2.UploadListener;
import app.request.CreateMomentRequest;
import app.upload.GroupNewsUploader;

import com.ixrorel.basic.error.PointException;
import com.ixrorel.basic.utils.ArrayUtil;
import com.ixrorel.basic.view.SingleClick;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.view.ImageButton;
import com.zendemex.health.R;
import com.zendemex.health.bean.AppraisalImageBean;
import com.zendemex.health.bean.AppraisalVideoBean;
import com.zendemex.health.bean.GroupNewsBean;
import com.zendemex.health.bean.HobbyDetailPunchTaskEventBean;
import com.zendemex.health.bean.HobbyTaskBean;
import com.zendemex.health.bean.UploadBean;
import com.zendemex.health.dialog.HobbyDetailMoreDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

public class HobbyUploadGroupNewWidget extends ConstraintLayout implements LifecycleObserver {

    /**
     * Callback for the publish button and for the dialog's second option; while it is unset,
     * neither of them does anything.
     */
    public interface MoreListener {
        void onMoreClick();
    }

    /**
     * Holds the latest pending main-thread UI update. Each callback disposes the previous one
     * before posting its own, so a stale state that has not run yet is dropped and cannot
     * overwrite a newer one. Progress updates are held apart in progressDisposable, so they never
     * drop a pending start update.
     */
    public Disposable disposable;
    /**
     * Each onProgress disposes this before posting its own update, so only the most recent
     * progress value still waiting is applied.
     */
    public Disposable progressDisposable;
    public SimpleDraweeView coverView;
    public TextView messageView;
    public ImageButton restartButton;
    public ImageButton publishButton;
    public ImageButton cancelButton;
    public CircleProgressBar progressBar;

    /**
     * Registered with the uploader at the end of the constructor and removed in onDestroy; the
     * same instance must be passed to both calls so the removal matches.
     */
    public UploadListener<CreateMomentRequest, GroupNewsBean> uploadCallback;
    public MoreListener moreListener;

    /**
     * Set from outside through setTasks; its size decides whether a publish tap calls the listener
     * directly or opens the dialog.
     */
    public List<HobbyTaskBean> tasks;

    public HobbyUploadGroupNewWidget(Context context) {
        this(context, null);
    }

    public HobbyUploadGroupNewWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HobbyUploadGroupNewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_hobby_upload_group_new, this);
        setBackgroundResource(R.drawable.bg_hobby_send_group_news);

        publishButton = findViewById(R.id.btn_publish);
        progressBar = findViewById(R.id.progress_bar);
        coverView = findViewById(R.id.image_view);
        messageView = findViewById(com.zendemex.base.R.id.tv_msg);
        restartButton = findViewById(R.id.btn_restart);
        cancelButton = findViewById(com.zendemex.health.health_ui.R.id.btn_cancel);

        // Taps on the panel itself are consumed here
        setOnClickListener(v -> SensorsDataAutoTrackHelper.trackViewOnClick(v));

        // Cancel leaves the failed state and returns to the idle layout with only the publish
        // button visible; it does not enqueue the failed bean again.
        cancelButton.setOnClickListener(v -> {
            publishButton.setVisibility(VISIBLE);
            restartButton.setVisibility(GONE);
            cancelButton.setVisibility(GONE);

            coverView.setVisibility(GONE);
            messageView.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        findViewById(R.id.btn_publish).setOnClickListener(
                new SingleClick() {
                    @Override
                    public void onDo(View v) {
                        // With no listener the tap does nothing. With no tasks it goes straight to
                        // the listener; otherwise the dialog offers the choice.
                        if (moreListener == null) {
                            return;
                        }
                        if (ArrayUtil.size(tasks) == 0) {
                            moreListener.onMoreClick();
                        } else {
                            showMoreDialog();
                        }
                    }
                }
        );

        uploadCallback = new UploadListener<CreateMomentRequest, GroupNewsBean>() {
            @Override
            public void onSubscribed(Disposable subscription, UploadBean data) {
                if (disposable != null) {
                    disposable.dispose();
                }
                // Upload started: publish is hidden with INVISIBLE rather than GONE, so it keeps
                // its space in the layout, and progress restarts at 0. The cover comes from the
                // first image, else the first video's cover, else a fixed voice drawable; with
                // none of these the cover view keeps its previous image.
                disposable = Observable.just(data)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(uploadBean -> {
                            publishButton.setVisibility(INVISIBLE);
                            restartButton.setVisibility(GONE);
                            cancelButton.setVisibility(GONE);

                            coverView.setVisibility(GONE);
                            messageView.setVisibility(GONE);
                            progressBar.setProgress(0);
                            progressBar.setVisibility(VISIBLE);

                            if (ArrayUtil.size(data.getImages()) > 0) {
                                setCover(data.getImages().get(0).getSource());
                            } else if (ArrayUtil.size(data.getVideos()) > 0) {
                                setCover(data.getVideos().get(0).getCover());
                            } else if (ArrayUtil.size(data.getVoices()) > 0) {
                                coverView.setImageURI(UriUtil.getUriForResourceId(R.drawable.image_voice_in_upload));
                            }

                        }, Throwable::printStackTrace);
            }

            @Override
            public void onProgress(UploadBean data, float progress) {
                if (progressDisposable != null) {
                    progressDisposable.dispose();
                }
                // The float progress is truncated to int, so 42.9 shows as 42.
                progressDisposable = Observable.just(progress)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(value -> progressBar.setProgress((int) value.floatValue()), Throwable::printStackTrace);
            }

            @Override
            public void onSuccess2(UploadBean data, GroupNewsBean result) {
                if (disposable != null) {
                    disposable.dispose();
                }
                // On success the panel returns to the same idle layout that the cancel button
                // produces.
                disposable = Observable.just(data)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(uploadBean -> {
                            publishButton.setVisibility(VISIBLE);
                            restartButton.setVisibility(GONE);
                            cancelButton.setVisibility(GONE);

                            coverView.setVisibility(GONE);
                            messageView.setVisibility(GONE);
                            progressBar.setVisibility(GONE);
                        }, Throwable::printStackTrace);
            }

            @Override
            public void onError(UploadBean data, Throwable throwable) {
                // The retry listener is bound to this failed bean before the UI update is posted,
                // so a retry tap refers to the upload that just failed.
                restartButton.setOnClickListener(new UploadClickListener(data));
                if (disposable != null) {
                    disposable.dispose();
                }
                disposable = Observable.just(throwable)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(error -> {
                            publishButton.setVisibility(INVISIBLE);
                            restartButton.setVisibility(VISIBLE);
                            cancelButton.setVisibility(VISIBLE);

                            coverView.setVisibility(VISIBLE);
                            messageView.setVisibility(VISIBLE);
                            progressBar.setVisibility(GONE);

                            // A PointException's own message is shown; any other error gets the
                            // fixed fallback text.
                            if (error instanceof PointException) {
                                messageView.setText(error.getMessage());
                            } else {
                                messageView.setText("发布失败！");
                            }
                        }, Throwable::printStackTrace);
            }
        };
        GroupNewsUploader.getInstance().addListener(uploadCallback);
    }

    /**
     * Called when a Lifecycle this widget observes reaches ON_DESTROY. Unregistering the listener
     * and disposing both pending updates stops later callbacks from touching these views.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        GroupNewsUploader.getInstance().removeListener(uploadCallback);
        if (disposable != null) {
            disposable.dispose();
        }
        if (progressDisposable != null) {
            progressDisposable.dispose();
        }
    }

    /**
     * Null covers are ignored. Values starting with "http" load as remote URLs; anything else is
     * taken as a local file path and turned into a file Uri.
     */
    private void setCover(String cover) {
        if (cover == null) {
            return;
        }
        if (cover.startsWith("http")) {
            // 网络地址
            coverView.setImageURI(cover);
        } else {
            // 本地地址
            coverView.setImageURI(Uri.fromFile(new File(cover)));
        }
    }

    public void setMoreListener(MoreListener moreListener) {
        this.moreListener = moreListener;
    }

    public void setTasks(List<HobbyTaskBean> tasks) {
        this.tasks = tasks;
    }

    /**
     * 显示弹窗
     */
    private void showMoreDialog() {
        // Every branch of the click handler dismisses the dialog first and tracks the click
        // exactly once, either before an early return or at the end.
        HobbyDetailMoreDialog.Builder builder = new HobbyDetailMoreDialog.Builder(getContext());
        builder.setClickListener((dialog, which) -> {
            dialog.dismiss();
            if (moreListener == null) {
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                return;
            }
            // Option 1 posts a punch-task event with index 0 when there is exactly one task,
            // otherwise -1. Option 2 hands off to the listener. Any other value is only dismissed
            // and tracked.
            if (which == 1) {
                if (tasks.size() == 1) {
                    EventBus.getDefault().post(new HobbyDetailPunchTaskEventBean(0));
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    return;
                } else {
                    EventBus.getDefault().post(new HobbyDetailPunchTaskEventBean(-1));
                }
            } else if (which == 2) {
                moreListener.onMoreClick();
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        // A cover is passed to the dialog only when there is exactly one task.
        if (ArrayUtil.size(tasks) == 1) {
            builder.setCover(tasks.get(0).getCover());
        }
        builder.create().show();
    }

    /**
     * Retry handler bound to one failed upload bean, attached to the restart button in onError.
     */
    public static class UploadClickListener implements OnClickListener {

        public UploadBean bean;

        public UploadClickListener(UploadBean bean) {
            this.bean = bean;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Only beans whose type is 3 are enqueued again; for any other type the tap is tracked
            // and nothing else happens.
            if (bean.getType() == 3) {
                GroupNewsUploader.getInstance().enqueue(bean);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
