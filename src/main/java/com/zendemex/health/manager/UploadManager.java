/*
 * Runs queued UploadBean jobs one at a time: each job first uploads its local images, videos and
 * voices, then sends a subclass-built task carrying the bean's params plus the media as JSON.
 * add() queues a bean, and start() launches the queue head only when no job is active. The head
 * stays queued until its pipeline completes or is disposed; then it is removed and the next one
 * starts. Work runs on a static executor after a 500 ms delay, and per-item weights feed one
 * combined percentage to registered listeners. Outcomes reach listeners as success or failure, and
 * failed beans are kept in errorList.
 */
package com.zendemex.health.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.error.PointException;
import com.ixrorel.basic.http.OnProgressListener;
import com.ixrorel.basic.http.RequestActuator;
import com.ixrorel.basic.http.Result;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.http.internal.InternalUploadActuator;
import com.ixrorel.basic.http.internal.InternalUploadTask;
import com.ixrorel.basic.http.oss.OssBean;
import com.ixrorel.basic.log.Log;
import com.ixrorel.basic.media.ffmeng.CutVideo;
import com.ixrorel.basic.rxjava.EmptyOptional;
import com.ixrorel.basic.utils.ThreadOffice;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.util.image.Compressor;
import com.zendemex.health.bean.AppraisalImageBean;
import com.zendemex.health.bean.AppraisalVideoBean;
import com.zendemex.health.bean.UploadBean;
import com.zendemex.health.bean.VoiceBean;
import com.zendemex.health.bean.event.SwitchChildEventBean;
import com.zendemex.health.listener.OnUploadProgressListener;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * OSS上传管理器
 */
public abstract class UploadManager<R, T extends InternalTask<R>> {

    /**
     * Subscription of the upload now running, or null when idle. start() uses it as the busy flag
     * so only one bean is processed at a time, and the cleanup action resets it before starting
     * the next.
     */
    private Disposable mDisposable;
    /**
     * Static, so every UploadManager subclass shares this executor. All pipeline steps after
     * observeOn run on it, including compression, video cutting and the upload calls.
     */
    private static ExecutorService thread = ThreadOffice.getInstance().singleThread(1);

    /**
     * Every dispatch iterates a copy of this list, so a callback may register or unregister
     * without disturbing the loop in progress.
     */
    private List<OnUploadProgressListener<T, R>> listeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * The capacity of 10 includes the bean being uploaded, because the head is removed only after
     * its pipeline ends.
     */
    private BlockingQueue<UploadBean> queue = new LinkedBlockingQueue<>(10);

    /**
     * Beans that failed, either by a server result other than 1 or by an exception. The contains
     * checks keep one entry per bean, as judged by equals.
     */
    private List<UploadBean> errorList = Collections.synchronizedList(new ArrayList<>());

    private Gson mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /**
     * 添加上传任务
     *
     * @param bean
     */
    public void add(UploadBean bean) {
        // Throws IllegalStateException when ten beans are already queued, and start() is then not
        // reached.
        queue.add(bean);
        // Does nothing if an upload is already active; the queued bean is picked up later by the
        // cleanup action's start() call.
        start();
    }

    public void stopCurrent() {
        // Disposing triggers the doOnDispose action in score(), which removes the current bean
        // from the queue and starts the next, so the stopped bean is dropped rather than paused.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    /**
     * 注册上传事件监听
     *
     * @param listener
     */
    public void register(OnUploadProgressListener<T, R> listener) {
        // Duplicates are judged by equals, so registering the same listener twice still delivers
        // each event once.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * 取消注册
     *
     * @param listener
     */
    public void unregister(OnUploadProgressListener<T, R> listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
        Log.d("tagger", listeners.toString());
    }

    public Iterator<UploadBean> list() {
        // The first element is the bean currently uploading, since it stays queued until its
        // pipeline ends. The iterator is weakly consistent, so beans added or removed meanwhile
        // may or may not appear.
        return queue.iterator();
    }

    public Iterator<UploadBean> getErrorList() {
        return errorList.iterator();
    }

    /**
     * 开始上传
     */
    private synchronized void start() {
        // An active subscription means another bean is in progress, and its cleanup action will
        // call start() again.
        if (mDisposable != null) {
            return;
        }
        try {
            // element() peeks without removing; on an empty queue it throws
            // NoSuchElementException, which the catch treats as the normal all-done case.
            UploadBean bean = queue.element();
            if (bean != null) {
                score(bean);
            }
        } catch (Exception e) {
            // Any failure here leaves the manager idle, so the next add() can restart processing.
            mDisposable = null;
            if (e instanceof NoSuchElementException) {
                Log.v("UPLOAD_MANAGER", "全部任务上传完成");
            } else {
                e.printStackTrace();
            }
        }
    }

    private void score(UploadBean bean) {
        // One cleanup for both completion and disposal: clear the busy flag, drop the head bean
        // and start the next. It locks the same monitor as start(), so no add() can launch a
        // second upload in between.
        Action action = () -> {
            synchronized (this) {
                mDisposable = null;
                // The head is the bean this pipeline was built for, because start() only ever
                // launches the head.
                queue.remove();
                start();
            }
        };
        // Trace: the bean moves to the shared executor, waits 500 ms, becomes a task T with params
        // and media JSON, and is sent by RequestActuator. The response goes to ResultConsumer, or
        // any exception goes to ErrorConsumer. The disposable is stored once subscribe() returns,
        // while the work runs later on the executor.
        mDisposable = Observable.just(bean)
                .observeOn(Schedulers.from(thread))
                .delay(500, TimeUnit.MILLISECONDS, Schedulers.from(thread))
                .doOnComplete(action)
                .doOnDispose(action)
                .flatMap(this::createUpdateObservable)
                .map(new RequestActuator<>())
                .subscribe(new ResultConsumer(bean), new ErrorConsumer(bean));
    }

    private ObservableSource<T> createUpdateObservable(UploadBean bean) {
        // Created per bean, before any media upload starts; its constructor sums the weights and
        // fires onStart for every listener.
        ProgressListener progressListener = new ProgressListener(bean);
        // Each media source emits exactly one EmptyOptional, empty when the bean has none, so zip
        // emits once. The task is built only after every media upload has succeeded.
        return Observable.zip(
                Observable.just(bean),
                createImagesObservable(bean, progressListener),
                createVideosObservable(bean, progressListener),
                createVoicesObservable(bean, progressListener),
                (sourceBean, images, videos, voices) -> {
                    // A fresh task from the subclass for each bean: the bean's params are copied
                    // in first, then the media JSON is added.
                    T task = createTask();
                    Iterator<Map.Entry<String, String>> iterator = sourceBean.getParams().entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        task.addParams(entry.getKey(), entry.getValue());
                    }

                    handMediaData(images, videos, voices, bean.getExt(), task);
                    return task;
                }
        );
    }

    /**
     * 处理图片,视频，音频数据 到子类
     */
    protected void handMediaData(EmptyOptional<String> images, EmptyOptional<String> videos, EmptyOptional<String> voices, String ext, T task) {
        // Subclasses may override this to map media differently. The base version ignores ext and
        // adds each non-empty JSON array under imgs, videos or audios.
        if (!images.isEmpty()) {
            task.addParams("imgs", images.get());
        }
        if (!videos.isEmpty()) {
            task.addParams("videos", videos.get());
        }
        if (!voices.isEmpty()) {
            task.addParams("audios", voices.get());
        }
    }

    /**
     * 处理图片列表
     *
     * @param bean
     * @param progressListener
     * @return
     */
    private Observable<EmptyOptional<String>> createImagesObservable(UploadBean bean, UploadManager<R,T>.ProgressListener progressListener) {
        // A null or empty list yields an empty optional rather than an empty stream, so the zip in
        // createUpdateObservable still fires.
        if (bean.getImages() == null || bean.getImages().size() == 0) {
            return Observable.just(new EmptyOptional<>(null));
        }
        // Remote images pass through, and local ones are compressed and uploaded. The updated
        // beans are collected into one list and serialised as a JSON array, and a single failing
        // image fails the whole bean.
        return Observable.fromIterable(bean.getImages()).flatMap(image -> uploadImageObservable(image, progressListener))
                .toList()
                .toObservable()
                .map((Function<List<AppraisalImageBean>, EmptyOptional<String>>) appraisalImageBeans -> new EmptyOptional<>(mGson.toJson(appraisalImageBeans)));
    }

    /**
     * 处理视频列表
     *
     * @param bean
     * @param progressListener
     * @return
     */
    private Observable<EmptyOptional<String>> createVideosObservable(UploadBean bean, UploadManager<R,T>.ProgressListener progressListener) {
        // Same empty handling as for images.
        if (bean.getVideos() == null || bean.getVideos().size() == 0) {
            return Observable.just(new EmptyOptional<>(null));
        }
        // Each local video is cut, its cover extracted, and both are uploaded. Remote entries pass
        // through unchanged, and all entries are serialised together.
        return Observable.fromIterable(bean.getVideos())
                .flatMap(video -> uploadVideoObservable(bean, video, progressListener))
                .toList()
                .toObservable()
                .map((Function<List<AppraisalVideoBean>, EmptyOptional<String>>) videoBeans -> new EmptyOptional<>(mGson.toJson(videoBeans)));
    }

    /**
     * 处理音频列表
     *
     * @param bean
     * @param progressListener
     * @return
     */
    private Observable<EmptyOptional<String>> createVoicesObservable(UploadBean bean, UploadManager<R,T>.ProgressListener progressListener) {
        if (bean.getVoices() == null || bean.getVoices().size() == 0) {
            return Observable.just(new EmptyOptional<>(null));
        }
        // Remote voices pass through and local ones are uploaded; the result is one JSON array.
        return Observable.fromIterable(bean.getVoices())
                .flatMap(voice -> uploadVoiceObservable(voice, progressListener))
                .toList()
                .toObservable()
                .map((Function<List<VoiceBean>, EmptyOptional<String>>) voiceBeans -> new EmptyOptional<>(mGson.toJson(voiceBeans)));
    }

    /**
     * Combines the progress of the bean's media items into one percentage. Each existing local
     * video, image and voice adds 100 to total.
     */
    private class ProgressListener {

        /**
         * Running sum of the weighted shares reported by the item listeners, on a 0 to total
         * scale.
         */
        private float progress;
        /**
         * Last percentage sent, used to skip repeated notifications.
         */
        private float lastProgress;
        /**
         * Upper bound of progress; for example, one local image and one local video give 200.
         */
        private float total;

        private UploadBean uploadBean;

        private ProgressListener(UploadBean bean) {
            this.uploadBean = bean;
            if (uploadBean.getVideos() != null) {
                for (AppraisalVideoBean video : uploadBean.getVideos()) {
                    // Remote entries are not uploaded again, so they add nothing to the total.
                    if (!(video.getVideo().startsWith("http"))) {
                        File file = new File(video.getVideo());
                        // Missing files are left out here; the upload step then fails the bean
                        // with a PointException.
                        if (file.exists()) {
                            total += 100f;
                        }
                    }
                }
            }
            if (uploadBean.getImages() != null) {
                for (AppraisalImageBean imageBean : uploadBean.getImages()) {
                    if (!(imageBean.getSource().startsWith("http"))) {
                        File file = new File(imageBean.getSource());
                        if (file.exists()) {
                            total += 100f;
                        }
                    }
                }
            }
            if (uploadBean.getVoices() != null) {
                for (VoiceBean voice : uploadBean.getVoices()) {
                    if (!(voice.getPlayUrl().startsWith("http"))) {
                        File file = new File(voice.getPlayUrl());
                        if (file.exists()) {
                            total += 100f;
                        }
                    }
                }
            }

            // mDisposable is the subscription stored by score(), so a listener can dispose it to
            // abort this bean, with the same effect as stopCurrent().
            Iterator<OnUploadProgressListener<T, R>> iterator = new ArrayList<>(listeners).iterator();
            while (iterator.hasNext()) {
                OnUploadProgressListener<T, R> listener = iterator.next();
                listener.onStart(mDisposable, uploadBean);
            }
        }

        /**
         * Worked example with one local image and one local video, total 200: the full image
         * upload adds 100, giving 50. Cutting half the video adds 35, giving 67.5, and the cover
         * and clip uploads add the last 30, giving 100.
         */
        public void onProgressChanged(float currentPreSize) {
            progress += currentPreSize;
            float value = (progress / total) * 100;
            // Identical percentages are dropped, so listeners only see changes.
            if (lastProgress == value) {
                return;
            }
            lastProgress = value;
            Iterator<OnUploadProgressListener<T, R>> iterator = new ArrayList<>(listeners).iterator();
            while (iterator.hasNext()) {
                OnUploadProgressListener<T, R> listener = iterator.next();
                listener.onProgressChanged(uploadBean, lastProgress);
            }
        }
    }

    /**
     * Converts byte counts of one file upload into a share of that file's weight: 100 for an image
     * or voice, 10 for a video cover and 20 for the video file.
     */
    private class ItemProgressListener implements OnProgressListener {
        float total;
        private final int value;
        private final ProgressListener listener;

        private ItemProgressListener(int value, ProgressListener listener) {
            this.value = value;
            this.listener = listener;
        }

        @Override
        public void onStart(long length) {
            // Keeps the length in bytes; each share below is a fraction of it.
            total = (int) length;
        }

        @Override
        public void onProgressChanged(long currentByteSize) {
            // Each reported size becomes size / length * weight and is added to ProgressListener's
            // running sum. The file reaches its full weight once the reported sizes add up to the
            // length; for example, length 2000, weight 100 and a report of 500 give 25.
            float per = (currentByteSize / total) * value;
            listener.onProgressChanged(per);
        }
    }

    /**
     * Turns cumulative cut progress into increments of the 70-point share a video cut carries.
     */
    private class ItemVideoCutProgressListener implements com.ixrorel.basic.media.ffmeng.OnProgressListener {

        private final int value;
        private final ProgressListener listener;

        private float total;
        private float lastProgress;

        private ItemVideoCutProgressListener(int value, ProgressListener listener) {
            this.value = value;
            this.listener = listener;
        }

        @Override
        public void onStart(int length) {
            this.total = length;
        }

        @Override
        public void onProgressChanged(int progress) {
            // Values that do not increase are ignored, so repeats and regressions add nothing.
            if (progress <= lastProgress) {
                return;
            }
            // Only the increase since the last call is forwarded. With total 1000 and weight 70,
            // reports of 250 and then 500 each add 17.5.
            float per = ((progress - lastProgress) / total) * value;
            listener.onProgressChanged(per);
            lastProgress = progress;
        }
    }

    /**
     * A playUrl starting with http is returned unchanged. Otherwise the file is uploaded with
     * weight 100, and the returned link replaces playUrl.
     */
    private ObservableSource<VoiceBean> uploadVoiceObservable(VoiceBean voice, ProgressListener progressListener) throws Exception {
        if (voice.getPlayUrl().startsWith("http")) {
            return Observable.just(voice);
        }
        File file = new File(voice.getPlayUrl());
        if (!file.exists()) {
            // Thrown inside the flatMap mapper, this fails the whole bean and reaches
            // ErrorConsumer.
            throw new PointException("语音文件不存在");
        }
        InternalUploadTask task = new InternalUploadTask("50002", new File(voice.getPlayUrl()));
        return Observable.zip(
                Observable.just(voice),
                Observable.just(task)
                        .map(new RequestActuator<>())
                        .map(new InternalUploadActuator(new ItemProgressListener(100, progressListener)))
                        .map((Function<Result<ResponseBean<OssBean>>, String>) result -> {
                            // Any server result other than 1 becomes an error carrying the server
                            // message; this is checked before the link is read.
                            if (result.data().getResult() != 1) {
                                throw new PointException("上传语音失败:" + result.data().getMsg());
                            }
                            return result.data().getData().getLinkUrl();
                        }), (voiceBean, url) -> {
                    // The link replaces the local path on the same bean object, so the serialised
                    // JSON holds the remote URL.
                    voiceBean.setPlayUrl(url);
                    return voiceBean;
                }
        );
    }

    /**
     * Local images are compressed within a 1280 by 1280 limit as JPEG at quality 90, into a cache
     * file named by the current time in milliseconds. The compressed file, not the original, is
     * uploaded.
     */
    private ObservableSource<AppraisalImageBean> uploadImageObservable(AppraisalImageBean image, ProgressListener
            progressListener) throws Exception {
        if (image.getSource().startsWith("http")) {
            return Observable.just(image);
        }
        File file = new File(image.getSource());
        if (!file.exists()) {
            throw new PointException("视频文件不存在");
        }
        String cacheDir = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.zendemex.health/cache/update/").getPath();
        Compressor compressor = new Compressor(cacheDir);
        // This runs synchronously when flatMap calls the method, so it occupies the shared
        // executor.
        File cacheFile = compressor.setMaxWidth(1280F)
                .setMaxHeight(1280F)
                .setQuality(90)
                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                .compressToFile(file, System.currentTimeMillis() + ".jpg");

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the compressed file's size without loading its pixels, so the
        // bean records the dimensions actually uploaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cacheFile.getPath(), options);
        image.setHeight(options.outHeight);
        image.setWidth(options.outWidth);

        InternalUploadTask imageUploadTask = new InternalUploadTask("40001", cacheFile);

        return Observable.zip(
                Observable.just(image),
                Observable.just(imageUploadTask)
                        .map(new RequestActuator<>())
                        .map(new InternalUploadActuator(new ItemProgressListener(100, progressListener)))
                        .map((Function<Result<ResponseBean<OssBean>>, String>) ossBeanResultBean -> {
                            if (ossBeanResultBean.data().getResult() != 1) {
                                throw new PointException("上传图片失败:" + ossBeanResultBean.data().getMsg());
                            }
                            return ossBeanResultBean.data().getData().getLinkUrl();
                        }),
                (appraisalImageBean, source) -> {
                    // The uploaded link replaces the local path on the same bean object.
                    appraisalImageBean.setSource(source);
                    return appraisalImageBean;
                }
        );
    }

    /**
     * A local video goes through three stages: cut to the chosen range, take a cover frame, then
     * upload the cover and clip. Their weights of 70, 10 and 20 add up to the 100 each local video
     * adds to ProgressListener's total.
     */
    private ObservableSource<AppraisalVideoBean> uploadVideoObservable(UploadBean bean, AppraisalVideoBean
            video, ProgressListener progressListener) throws Exception {
        if (video.getVideo().startsWith("http")) {
            return Observable.just(video);
        }
        File file = new File(video.getVideo());
        if (!file.exists()) {
            throw new PointException("视频文件不存在");
        }
        // 1.裁剪视频
        String cacheDir = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.zendemex.health/cache/cropVideo/").getPath();
        // Named by the current time in whole seconds.
        File cacheFile = new File(cacheDir, System.currentTimeMillis() / 1000 + ".mp4");
        File parent = cacheFile.getParentFile();
        // A plain file occupying the cache folder path is deleted so the folder can be created.
        if (parent.exists() && !parent.isDirectory()) {
            if (!parent.delete()) {
                throw new PointException("删除错误目录失败");
            }
        }
        if (!parent.exists() && !parent.mkdirs()) {
            throw new PointException("创建缓存文件夹失败");
        }
        CutVideo cutVideo = new CutVideo() {
            @Override
            public boolean isStop() {
                // The cut polls isStop, so disabling the bean can end the cut early.
                return !bean.isEnable();
            }
        };
        cutVideo.setProgressListener(new ItemVideoCutProgressListener(70, progressListener));
        // Start and end are millisecond values divided down to whole seconds; for example, start
        // 1500 and duration 10000 give 1 to 11.
        int status = cutVideo.start(
                video.getVideo(),
                cacheFile.getPath(),
                video.getStartTime() / 1000,
                (video.getStartTime() + video.getDuration()) / 1000
        );
        // Any status other than 1 counts as failure, and the code goes into the message.
        if (status != 1) {
            throw new PointException(String.format(Locale.CHINA, "压缩视频失败(%d)", status));
        }
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(cacheFile.getPath());
        // getFrameAtTime takes microseconds, so 1000 asks for the sync frame closest to 1 ms, and
        // the cover JPEG goes into the same cache folder. If no frame comes back, compress throws
        // inside saveBitmap's try and null is returned.
        File cacheImageFile = saveBitmap(parent, mediaMetadataRetriever.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC));
        mediaMetadataRetriever.release();
        if (cacheImageFile == null) {
            throw new PointException("保存封面失败");
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The video's width and height are taken from the cover frame's bounds.
        BitmapFactory.decodeFile(cacheImageFile.getPath(), options);
        video.setHeight(options.outHeight);
        video.setWidth(options.outWidth);

        // 上传封面
        Observable<String> coverObservable = createUploadObservable(
                "40001",
                cacheImageFile.getPath(),
                new ItemProgressListener(10, progressListener)
        );
        // 上传视频
        Observable<String> videoObservable = createUploadObservable(
                "50002",
                cacheFile.getPath(),
                new ItemProgressListener(20, progressListener)
        );
        // The cover and clip uploads are zipped, so both must succeed. The bean then holds the
        // cover link and the uploaded clip link in place of the local path.
        return Observable.zip(
                Observable.just(video),
                coverObservable,
                videoObservable,
                (videoBean, cover, source) -> {
                    videoBean.setCover(cover);
                    videoBean.setVideo(source);
                    return videoBean;
                }
        );
    }

    /**
     * 上传操作
     *
     * @param pathUrl
     * @param localFileName
     * @param listener
     * @return
     */
    private Observable<String> createUploadObservable(String pathUrl, String localFileName, OnProgressListener listener) {
        // A null or empty path yields an empty string with no upload, and an http or https address
        // is returned as is; neither case reports progress to the listener.
        if (localFileName == null || localFileName.length() == 0) {
            return Observable.just("");
        }
        if (localFileName.startsWith("http://") || localFileName.startsWith("https://")) {
            return Observable.just(localFileName);
        }
        return Observable.just(new InternalUploadTask(pathUrl, new File(localFileName)))
                .map(new RequestActuator<>())
                .map(new InternalUploadActuator(listener))
                .map((Function<Result<ResponseBean<OssBean>>, String>) result -> {
                    // Result 1 means success; anything else fails the stream.
                    if (result.data().getResult() != 1) {
                        throw new PointException("上传图片失败");
                    }
                    return result.data().getData().getLinkUrl();
                });
    }

    /**
     * Writes a JPEG at quality 100. Exceptions are only logged, and null is returned on failure.
     */
    private File saveBitmap(File path, Bitmap bitmap) {
        // The file goes into the given folder, named by the current time in milliseconds;
        // try-with-resources closes the stream on every path.
        File file = new File(path, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                return null;
            }
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * 创建任务
     *
     * @return
     */
    protected abstract T createTask();

    /**
     * Handles the final request's response; only a server result of 1 counts as success.
     */
    private class ResultConsumer implements Consumer<Result<ResponseBean<R>>> {
        UploadBean uploadBean;

        ResultConsumer(UploadBean uploadBean) {
            this.uploadBean = uploadBean;
        }

        @Override
        public void accept(Result<ResponseBean<R>> result) throws Throwable {
            ResponseBean<R> source = result.data();
            if (source.getResult() == 1) {
                Iterator<OnUploadProgressListener<T, R>> iterator = new ArrayList<>(listeners).iterator();
                while (iterator.hasNext()) {
                    OnUploadProgressListener<T, R> listener = iterator.next();
                    listener.onSuccess(uploadBean, source.getData());
                }
                // After success, if a default child with integral data exists, its moment count
                // goes up by one and a SwitchChildEventBean with 1 is posted on EventBus. This
                // runs after a successful upload from any subclass.
                if (CurrentData.children().getDefault() != null && CurrentData.children().getDefault().getIntegralBean() != null) {
                    CurrentData.children().getDefault().getIntegralBean().setMomentCount(CurrentData.children().getDefault().getIntegralBean().getMomentCount() + 1);
                    EventBus.getDefault().post(new SwitchChildEventBean(1, CurrentData.children().getDefault()));
                }
            } else {
                Iterator<OnUploadProgressListener<T, R>> iterator = new ArrayList<>(listeners).iterator();
                while (iterator.hasNext()) {
                    OnUploadProgressListener<T, R> listener = iterator.next();
                    // A server-side rejection reaches listeners as a PointException holding the
                    // server message, through the same callback used for thrown errors.
                    listener.onFailure(uploadBean, new PointException(source.getMsg()));
                }
                // The cleanup action removes the bean from the queue either way, so errorList is
                // where a failed bean stays reachable.
                if (!errorList.contains(uploadBean)) {
                    errorList.add(uploadBean);
                }
            }
        }
    }

    /**
     * Receives any exception from compression, cutting, a missing file, a non-1 media result or
     * the final request, and reports it to listeners through onFailure.
     */
    private class ErrorConsumer implements Consumer<Throwable> {
        private UploadBean uploadBean;

        ErrorConsumer(UploadBean uploadBean) {
            this.uploadBean = uploadBean;
        }

        @Override
        public void accept(Throwable throwable) {
            Iterator<OnUploadProgressListener<T, R>> iterator = new ArrayList<>(listeners).iterator();
            while (iterator.hasNext()) {
                OnUploadProgressListener<T, R> listener = iterator.next();
                listener.onFailure(uploadBean, throwable);
            }
            if (!errorList.contains(uploadBean)) {
                errorList.add(uploadBean);
            }
        }
    }

}
