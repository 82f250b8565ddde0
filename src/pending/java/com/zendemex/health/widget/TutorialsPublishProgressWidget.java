/*
 * Shows the state of a tutorial upload from the TutorialUploader queue, which it listens to from
 * construction until onDestroy. Each upload callback posts its UI work to the main thread through
 * a single-item Observable kept in disposables. onSubscribed shows the progress bar, a cover and
 * the stop button, onProgress moves the bar, onError shows the retry area and a message, and
 * onSuccess2 hides the widget. The stop button asks for confirmation before it abandons the
 * upload, and the restart button puts the failed UploadBean back into the queue.
 */
package com.zendemex.health.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.ixrorel.basic.error.PointException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zendemex.base.view.ImageButton;
import com.zendemex.base.view.dialog.UIAlert;
import com.zendemex.health.R;
import com.zendemex.health.bean.TutorialsBean;
import com.zendemex.health.bean.UploadBean;

import com.zendemex.base.view.dialog.AlertText;
import app.listener2.UploadListener;
import app.upload.TutorialUploader;
import app.request.ReplaceSubjectRequest;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.io.File;

public class TutorialsPublishProgressWidget extends ConstraintLayout implements LifecycleObserver, UploadListener<ReplaceSubjectRequest, TutorialsBean> {

    @Override
    public void onSuccess2(final UploadBean bean, TutorialsBean result) {
        // The callback may arrive on another thread, so the reset is moved to the main thread.
        disposables.add(Observable.just(bean)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    reset();
                }));
    }

    @Override
    public void onSubscribed(final Disposable task, final UploadBean bean) {
        // 设置中断按钮点击事件
        stopButton.setOnClickListener(new AbandonClickListener(task, bean));

        disposables.add(Observable.just(bean)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                    progressBar.setProgress(1);
                    progressBar.setVisibility(VISIBLE);
                    stopButton.setVisibility(VISIBLE);
                    findViewById(R.id.layout_action).setVisibility(INVISIBLE);
                    // The text is set only when it differs, so a repeated subscription does not
                    // rewrite it.
                    if (messageText.getText() == null || !messageText.getText().toString().equals("发布中")) {
                        messageText.setText("发布中");
                    }
                    // Cover order: the first image's source, then the first video's cover, and
                    // otherwise a bundled placeholder drawable.
                    if (item.getImages() != null && item.getImages().size() > 0) {
                        setCover(item.getImages().get(0).getSource());
                    } else if (item.getVideos() != null && item.getVideos().size() > 0) {
                        setCover(item.getVideos().get(0).getCover());
                    } else {
                        coverImage.setImageURI(com.facebook.common.util.UriUtil.getUriForResourceId(R.drawable.image_voice_in_upload));
                    }
                    // The widget becomes visible only after it has been filled in.
                    setVisibility(VISIBLE);
                }));
    }

    @Override
    public void onProgress(UploadBean bean, float progress) {
        // Only the latest progress subscription stays in disposables. CompositeDisposable.remove
        // disposes the previous one, so frequent ticks do not pile up.
        Disposable previous = progressDisposable;
        progressDisposable = Observable.just(progress)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    // Progress arrives as a float and is truncated, so 42.9 shows as 42.
                    progressBar.setProgress(value.intValue());
                });
        if (previous != null) {
            disposables.remove(previous);
        }
        disposables.add(progressDisposable);
    }

    /**
     * The newest progress subscription, kept so onProgress can swap it out.
     */
    private Disposable progressDisposable;

    @Override
    public void onError(UploadBean uploadBean, Throwable exception) {
        // The retry listener is bound to this failed bean, so restarting re-enqueues the same
        // upload.
        restartButton.setOnClickListener(new RestartClickListener(uploadBean));
        disposables.add(Observable.just(exception)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(throwable -> {
                    findViewById(R.id.layout_action).setVisibility(VISIBLE);
                    progressBar.setVisibility(GONE);
                    stopButton.setVisibility(GONE);
                    // A PointException's message is shown as is; any other error shows a fixed
                    // failure text.
                    if (throwable instanceof PointException) {
                        messageText.setText(throwable.getMessage());
                    } else {
                        messageText.setText("发布失败！");
                    }
                }));
    }

    /**
     * 中断上传
     */
    public class AbandonClickListener implements OnClickListener {

        /**
         * The running upload, disposed when the user confirms abandoning it.
         */
        public Disposable task;

        public UploadBean uploadBean;

        public AbandonClickListener(Disposable task, UploadBean bean) {
            this.task = task;
            this.uploadBean = bean;
        }

        @Override
        public void onClick(View v) {
            UIAlert.Builder builder = new UIAlert.Builder(getContext());
            builder.setMessage(new AlertText("要放弃上传动态吗？"));
            builder.setNegativeButton(new AlertText("取消"));
            builder.setPositiveButton(new AlertText("放弃"),
                    (dialog, which) -> {
                        dialog.dismiss();
                        uploadBean.setEnable(false);
                        TutorialUploader.processNext().dispose();
                        // 重置视图组件
                        resetWidget(TutorialsPublishProgressWidget.this);
                        // 取消
                        if (task != null) {
                            task.dispose();
                        }
                    });
            builder.create().show();
        }
    }

    public class RestartClickListener implements OnClickListener {

        public UploadBean bean;

        public RestartClickListener(UploadBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // Puts the same bean back into the upload queue.
            TutorialUploader.processNext().enqueue(bean);
        }
    }

    public TextView messageText;
    public ProgressBar progressBar;

    public SimpleDraweeView coverImage;

    public TextView restartButton;

    public ImageButton stopButton;

    /**
     * Static route to the private reset, called from the abandon dialog.
     */
    public static void resetWidget(TutorialsPublishProgressWidget widget) {
        widget.reset();
    }

    public TutorialsPublishProgressWidget(Context context) {
        this(context, null, 0);
    }

    public TutorialsPublishProgressWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TutorialsPublishProgressWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.widget_group_news_progress, this);

        coverImage = findViewById(R.id.iv_avatar);
        messageText = findViewById(R.id.tv_msg);
        progressBar = findViewById(R.id.bar_progress);
        restartButton = findViewById(R.id.btn_restart);
        stopButton = findViewById(R.id.btn_stop);

        View.OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        };
        // Cancel only hides the widget and clears its listeners; it does not touch the queue.
        findViewById(R.id.btn_cancel).setOnClickListener(clickListener);

        // From here on the widget receives every queue callback, until onDestroy removes it.
        TutorialUploader.processNext().addListener(this);
    }

    /**
     * 设置封面
     */
    private void setCover(final String cover) {
        if (cover == null) {
            return;
        }
        // A value starting with "http", which also covers "https", loads as a URL, and anything
        // else as a local file path. A null value leaves the current image.
        if (cover.startsWith("http")) {
            coverImage.setImageURI(cover);
        } else {
            coverImage.setImageURI(Uri.fromFile(new File(cover)));
        }
    }

    /**
     * 重置状态
     */
    private void reset() {
        // Clearing both listeners keeps stale stop or restart taps away from an upload that has
        // already ended.
        progressBar.setProgress(1);
        setVisibility(GONE);
        stopButton.setOnClickListener(null);
        restartButton.setOnClickListener(null);
        findViewById(R.id.layout_action).setVisibility(INVISIBLE);
    }

    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * 当页面即将销毁时，移除任务队列的监听器和取消订阅管理的事件
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // dispose, unlike clear, also disposes anything added later, so late upload callbacks
        // cannot post UI work.
        TutorialUploader.processNext().removeListener(this);
        disposables.dispose();
    }
}
