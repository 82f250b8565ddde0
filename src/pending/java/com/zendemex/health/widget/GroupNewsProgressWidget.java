/*
 * Shows the progress of a group post upload and lets the user abandon or retry it. At construction
 * it registers as an UploadListener on GroupNewsUploader.processNext(). It unregisters when it
 * receives ON_DESTROY as a lifecycle observer, and disposes all pending UI work at the same time.
 * Each callback moves its UI changes to the main thread through
 * Observable.just(...).observeOn(mainThread) and collects the Disposable in disposables.
 * onSubscribed shows the card in progress mode, onProgress moves the bar, onSuccess2 hides the
 * card, and onError shows the retry row.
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.view.ImageButton;
import com.zendemex.base.view.dialog.UIAlert;
import com.zendemex.health.R;
import com.zendemex.health.bean.AppraisalImageBean;
import com.zendemex.health.bean.AppraisalVideoBean;
import com.zendemex.health.bean.GroupNewsBean;
import com.zendemex.health.bean.UploadBean;

import com.zendemex.base.view.dialog.AlertText;
import app.listener2.UploadListener;
import app.upload.GroupNewsUploader;
import app.request.CreateMomentRequest;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.io.File;

public class GroupNewsProgressWidget extends ConstraintLayout implements LifecycleObserver, UploadListener<CreateMomentRequest, GroupNewsBean> {

    public TextView messageView;
    public ProgressBar progressBar;
    public TextView restartButton;
    public ImageButton stopButton;
    public SimpleDraweeView coverView;

    /**
     * Holds the main-thread UI tasks; disposing it in onDestroy drops any that have not yet run.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The latest progress update, kept so the next tick can remove it from disposables and the set
     * does not grow with each tick.
     */
    private Disposable progressDisposable;

    public GroupNewsProgressWidget(Context context) {
        this(context, null);
    }

    public GroupNewsProgressWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupNewsProgressWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_group_news_progress, this);
        coverView = findViewById(R.id.iv_avatar);
        messageView = findViewById(com.zendemex.base.R.id.tv_msg);
        progressBar = findViewById(R.id.bar_progress);
        restartButton = findViewById(R.id.btn_restart);
        stopButton = findViewById(R.id.btn_stop);
        // Cancel only hides the card and clears its button listeners; the uploader is not touched.
        findViewById(com.zendemex.health.health_ui.R.id.btn_cancel).setOnClickListener(v -> {
            hideWidget();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // 绑定监听
        GroupNewsUploader.processNext().addListener(this);
    }

    /**
     * Resets the bar to 1, hides the card and clears both button listeners so an old upload or
     * subscription cannot be acted on. The action row goes INVISIBLE, so it keeps its space.
     */
    private void hideWidget() {
        progressBar.setProgress(1);
        setVisibility(GONE);
        stopButton.setOnClickListener(null);
        restartButton.setOnClickListener(null);
        findViewById(R.id.layout_action).setVisibility(INVISIBLE);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(){
        // 注销监听
        GroupNewsUploader.processNext().removeListener(this);
        // 注销后台任务
        disposables.dispose();
    }

    @Override
    public void onSubscribed(Disposable subscription, UploadBean upload) {
        // The stop listener is set on the callback's own thread, before the visual changes are
        // posted to the main thread.
        stopButton.setOnClickListener(new AbandonClickListener(subscription, upload));
        disposables.add(Observable.just(upload).observeOn(AndroidSchedulers.mainThread()).subscribe(upload1 -> {
            progressBar.setProgress(1);
            progressBar.setVisibility(VISIBLE);
            stopButton.setVisibility(VISIBLE);
            findViewById(R.id.layout_action).setVisibility(INVISIBLE);
            if (messageView.getText() == null || !messageView.getText().toString().equals("发布中")) {
                messageView.setText("发布中");
            }
            // The cover is the first image's source, otherwise the first video's cover, otherwise
            // a bundled placeholder drawable. The list elements must be AppraisalImageBean and
            // AppraisalVideoBean for these casts.
            if (upload1.getImages()!=null&&upload1.getImages().size()>0){
                AppraisalImageBean imageBean = (AppraisalImageBean) upload1.getImages().get(0);
                setCover(imageBean.getSource());
            }else if(upload1.getVideos()!=null&&upload1.getVideos().size()>0){
                AppraisalVideoBean videoBean = (AppraisalVideoBean) upload1.getVideos().get(0);
                setCover(videoBean.getCover());
            }else{
                coverView.setImageURI(com.facebook.common.util.UriUtil.getUriForResourceId(R.drawable.image_voice_in_upload));
            }
            // 显示容器
            setVisibility(VISIBLE);
        }));
    }

    @Override
    public void onProgress(UploadBean upload, float progress) {
        // The int cast truncates the value, so a progress of 42.9 shows as 42.
        Disposable previous = progressDisposable;
        progressDisposable = Observable.just(progress).observeOn(AndroidSchedulers.mainThread()).subscribe(progress1 -> {
            progressBar.setProgress((int) progress1.floatValue());
        });
        // remove also disposes the previous update, so a value not yet shown is dropped and only
        // the newest reaches the bar.
        if (previous != null) {
            disposables.remove(previous);
        }
        disposables.add(progressDisposable);
    }

    @Override
    public void onSuccess2(UploadBean upload, GroupNewsBean appraisalBean) {
        disposables.add(Observable.just(upload).observeOn(AndroidSchedulers.mainThread()).subscribe(upload2 -> {
            hideWidget();
        }));
    }

    @Override
    public void onError(UploadBean upload, Throwable throwable) {
        // The retry listener is bound to this failed upload before the UI switches to the retry
        // row.
        restartButton.setOnClickListener(new RetryClickListener(upload));
        disposables.add(Observable.just(throwable).observeOn(AndroidSchedulers.mainThread()).subscribe(throwable1 -> {
            findViewById(R.id.layout_action).setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            stopButton.setVisibility(GONE);
            // 如果有异常信息
            if (throwable1 instanceof PointException) {
                messageView.setText(throwable1.getMessage());
            } else {
                messageView.setText("发布失败！");
            }
        }));
    }

    /**
     * A null url leaves the current cover as it is. Strings starting with http load as remote
     * URIs, and anything else is read as a local file path.
     */
    private void setCover(String url) {
        if (url == null) {
            return;
        }
        // 在线的图片
        if (url.startsWith("http")) {
            coverView.setImageURI(url);
            return;
        }
        // 本地的图片
        coverView.setImageURI(Uri.fromFile(new File(url)));
    }

    /*
     * 放弃上传
     * */
    public class AbandonClickListener implements View.OnClickListener {

        /**
         * The subscription from onSubscribed for this upload; it is disposed after the uploader
         * when the user confirms.
         */
        public Disposable disposable;

        public UploadBean upload;

        public AbandonClickListener(Disposable disposable, UploadBean upload) {
            this.disposable = disposable;
            this.upload = upload;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            UIAlert.Builder builder = new UIAlert.Builder(getContext());
            builder.setMessage(new AlertText("要放弃上传动态吗？"));
            builder.setNegativeButton(new AlertText("取消"));
            // Confirming disables the upload bean, disposes the uploader from processNext(), hides
            // the card and then disposes this upload's subscription. The negative button has no
            // handler, so cancelling changes nothing.
            builder.setPositiveButton(new AlertText("放弃"), (dialog, which) -> {
                        dialog.dismiss();
                        upload.setEnable(false);
                        // 取消订阅
                        GroupNewsUploader.processNext().dispose();
                        // 隐藏组件
                        hideWidget();
                        // 取消订阅
                        if (disposable != null) {
                            disposable.dispose();
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog,which);
                    });
            builder.create().show();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /*
     * 重试逻辑
     * */
    public class RetryClickListener implements View.OnClickListener {

        public UploadBean upload;

        /**
         * Keeps the failed UploadBean so a tap can enqueue the same bean again; the card changes
         * only when the uploader's callbacks for it arrive.
         */
        public RetryClickListener(UploadBean upload) {
            this.upload = upload;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            // 重新上传
            GroupNewsUploader.processNext().enqueue(upload);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

}
