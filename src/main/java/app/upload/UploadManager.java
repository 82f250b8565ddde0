/*
 * Runs upload jobs one at a time: enqueue puts an UploadBean on a queue capped at 100, and
 * processNext starts the head only while no chain is held in disposable. Each chain waits 500 ms
 * on EXECUTOR. buildTask then uploads the bean's local images, videos and voices, writes the
 * returned links back into the media beans, and zips them with the bean's params into a task T
 * from the subclass's createTask. RequestActuator maps that task to a Result, and ResultConsumer
 * or ErrorConsumer informs every listener and records failures. When the chain finishes or is
 * disposed, disposable is cleared and the next queued bean starts.
 */
package app.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import androidx.annotation.Nullable;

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
import com.zendemex.health.bean.AppraisalImageBean;
import com.zendemex.health.bean.AppraisalVideoBean;
import com.zendemex.health.bean.UploadBean;
import com.zendemex.health.bean.VoiceBean;
import com.zendemex.health.bean.event.SwitchChildEventBean;

import app.listener2.UploadListener;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.schedulers.Schedulers;
import image.compress.CompressOptions;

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

/**
 * R is the payload of a successful response, handed to listeners through onSuccess2; T is the
 * request task built for each upload.
 */
public abstract class UploadManager<R, T extends InternalTask<R>> {

    // 执行上传的线程池
    public static ExecutorService EXECUTOR = ThreadOffice.getInstance().singleThread(1);

    /**
     * Every notification loop copies this list first, so a callback may add or remove listeners
     * without disturbing the loop in progress.
     */
    public List<UploadListener<T, R>> listeners = Collections.synchronizedList(new ArrayList<>());

    /**
     * Holds the running upload chain. While it is non-null processNext starts nothing; onFinished
     * clears it, and so does a failed start.
     */
    public Disposable disposable;

    // 等待执行队列
    public BlockingQueue<UploadBean> pendingQueue = new LinkedBlockingQueue<>(100);

    // 失败队列
    public List<UploadBean> failedBeans = Collections.synchronizedList(new ArrayList<>());

    public Gson gson = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create();

    /**
     * 处理下一个任务
     */
    private synchronized void processNext() {
        // This gate keeps uploads to one at a time: while a chain is held, new beans wait in the
        // queue until onFinished calls back here.
        if (disposable != null)
            return;
        try {
            // poll returns null on an empty queue instead of blocking, so with nothing pending the
            // manager simply stays idle.
            UploadBean item = pendingQueue.poll();
            if (item != null)
                upload(item);
        } catch (Exception e) {
            // Clearing the gate on a failed start lets a later enqueue try again.
            disposable = null;
            if (e instanceof NoSuchElementException) {
                Log.v("UPLOAD_MANAGER", "全部任务上传完成");
                return;
            }
            e.printStackTrace();
        }
    }

    /**
     * 获取等待队列迭代器
     *
     * @return 迭代器
     */
    public Iterator<UploadBean> getPendingIterator() {
        // LinkedBlockingQueue iterators are weakly consistent; they do not throw if beans are
        // polled or added during iteration.
        return pendingQueue.iterator();
    }

    /**
     * 获取失败迭代器
     *
     * @return 迭代器
     */
    public Iterator<UploadBean> getFailedIterator() {
        // The iterator of a synchronized list is not itself synchronized, so callers iterating
        // while uploads may fail should hold the failedBeans lock.
        return failedBeans.iterator();
    }

    public void dispose() {
        // Disposing fires the doOnDispose hook, which clears disposable and starts the next
        // pending bean; the queue itself is kept.
        if (disposable == null) return;
        disposable.dispose();
    }

    /**
     * 上传逻辑
     *
     * @param uploadBean 上传模型
     */
    private void upload(UploadBean uploadBean) {
        // 任务结束后清空当前任务并继续处理队列
        Action onFinished = () -> {
            // Locks the manager, the same monitor processNext holds, so clearing and restarting
            // cannot interleave with enqueue.
            synchronized (this) {
                disposable = null;
                processNext();
            }
        };
        // EXECUTOR runs the 500 ms delay and everything after it. Both hooks sit above flatMap, so
        // completion or disposal of the source triggers onFinished. subscribe returns the
        // Disposable that becomes the gate.
        disposable = Observable
                .just(uploadBean)
                .observeOn(Schedulers.from(EXECUTOR))
                .delay(500, TimeUnit.MILLISECONDS, Schedulers.from(EXECUTOR))
                .doOnComplete(onFinished)
                .doOnDispose(onFinished)
                .flatMap(item -> buildTask(item))
                .map(new RequestActuator())
                .subscribe(
                        new ResultConsumer(uploadBean),
                        new ErrorConsumer(uploadBean)
                );
    }

    /**
     * 加入新的上传任务
     *
     * @param uploadBean 任务
     */
    public void enqueue(UploadBean uploadBean) {
        // The size check keeps add from throwing on the 100-slot queue. A bean offered when the
        // queue is full is dropped without notice, though processNext still runs.
        if (pendingQueue.size() < 100)
            pendingQueue.add(uploadBean);
        processNext();
    }


    public void removeListener(UploadListener<T, R> listener) {
        // Presence is judged by equals; removing a listener that is not registered is a no-op.
        if (listeners.contains(listener))
            listeners.remove(listener);
        Log.d("tagger", listeners.toString());
    }

    public void addListener(UploadListener<T, R> listener) {
        // A listener already present by equals is not added twice, so it receives each callback
        // once.
        if (listeners.contains(listener))
            return;
        listeners.add(listener);
    }

    /**
     * 统计一个上传任务的整体进度
     */
    public class ProgressTracker {

        public UploadBean uploadBean;
        /**
         * Sum of the per-file budgets: 100 units for each local file found when the tracker is
         * built.
         */
        public float totalWork;
        /**
         * Units reported so far by the FileProgressListener and VideoProgressListener instances
         * for this bean.
         */
        public float uploaded;
        /**
         * The last percentage sent, used to skip repeat notifications.
         */
        public float lastPercent;

        public ProgressTracker(UploadBean uploadBean) {

            this.uploadBean = uploadBean;

            // Each local video, image or voice file that exists counts as 100 units. Sources starting
            // with "http" add nothing, because they are not uploaded again.
            if (uploadBean.getVideos() != null) {
                for (AppraisalVideoBean videoBean : uploadBean.getVideos()) {
                    if (videoBean.getVideo().startsWith("http")) {
                        continue;
                    }
                    File file = new File(videoBean.getVideo());
                    if (file.exists()) {
                        totalWork += 100.0;
                    }
                }
            }

            if (uploadBean.getImages() != null) {
                for (AppraisalImageBean imageBean : uploadBean.getImages()) {
                    if (imageBean.getSource().startsWith("http")) {
                        continue;
                    }
                    File file = new File(imageBean.getSource());
                    if (file.exists()) {
                        totalWork += 100F;
                    }
                }
            }

            if (uploadBean.getVoices() != null) {
                for (VoiceBean voiceBean : uploadBean.getVoices()) {
                    if (voiceBean.getPlayUrl().startsWith("http")) {
                        continue;
                    }
                    File file = new File(voiceBean.getPlayUrl());
                    if (file.exists()) {
                        totalWork += 100F;
                    }
                }
            }

            // Each listener learns that this bean's upload has begun and receives the manager's
            // current disposable.
            for (UploadListener<T, R> listener : new ArrayList<>(listeners)) {
                listener.onSubscribed(disposable, uploadBean);
            }

        }

        /**
         * Converts units to a percentage of totalWork. Example: one local image plus one local
         * video gives totalWork 200, so after 50 units the listeners receive 25.
         */
        public void addProgress(float newProgress) {

            uploaded += newProgress;
            float result = (uploaded / totalWork) * 100F;

            // An unchanged percentage is not re-sent, so listeners see only changes.
            if (lastPercent == result) {
                return;
            }
            lastPercent = result;

            for (UploadListener<T, R> listener : new ArrayList<>(listeners)) {
                listener.onProgress(uploadBean, lastPercent);
            }

        }
    }

    /**
     * Runs inside flatMap after the delay. The tracker is built first so that totalWork is known
     * before any file reports progress.
     */
    private ObservableSource<T> buildTask(final UploadBean uploadBean) {

        final ProgressTracker progressTracker = new ProgressTracker(uploadBean);

        // Each of the four sources emits exactly one item, so zip emits one task. zip subscribes
        // in argument order, and the media work runs inside map and flatMap callbacks on the
        // executor thread, so images are handled before videos, then voices.
        return Observable.zip(
                Observable.just(uploadBean),
                buildImages(uploadBean, progressTracker),
                buildVideos(uploadBean, progressTracker),
                buildVoices(uploadBean, progressTracker),
                (baseBean, images, videos, voice) -> {
                    // 处理子类的创建
                    T t = createTask();
                    // Every param stored on the bean is copied to the fresh task before the media
                    // JSON is added.
                    for (Map.Entry<String, String> item : baseBean.getParams().entrySet()) {
                        t.addParams(item.getKey(), item.getValue());
                    }
                    // 加入可选参数
                    addOptionalParams(images, videos, voice, uploadBean.getExt(), t);
                    return t;
                });
    }

    private Observable<EmptyOptional<String>> buildVoices(UploadBean uploadBean, ProgressTracker tracker) {
        // With no voices, one EmptyOptional holding null still feeds zip. Otherwise each voice is
        // uploaded and the whole list becomes a single JSON string.
        if (uploadBean.getVoices() == null || uploadBean.getVoices().size() == 0) {
            return Observable.just(new EmptyOptional<>(null));
        }
        return Observable.fromIterable(uploadBean.getVoices())
                .flatMap(voiceBean -> uploadVoice(voiceBean, tracker))
                .toList().toObservable()
                .map(voiceBeans -> new EmptyOptional<>(gson.toJson(voiceBeans)));
    }

    private Observable<EmptyOptional<String>> buildVideos(UploadBean uploadBean, ProgressTracker tracker) {
        // Same shape as buildVoices: an absent or empty video list yields a null optional,
        // otherwise one JSON string of the uploaded video beans.
        if (uploadBean.getVideos() == null || uploadBean.getVideos().size() == 0) {
            return Observable.just(new EmptyOptional<>(null));
        }
        return Observable.fromIterable(uploadBean.getVideos())
                .flatMap(appraisalVideoBean -> uploadVideo(uploadBean, appraisalVideoBean, tracker))
                .toList().toObservable()
                .map(appraisalVideoBeans -> new EmptyOptional<>(gson.toJson(appraisalVideoBeans)));
    }

    private Observable<EmptyOptional<String>> buildImages(UploadBean uploadBean, ProgressTracker progressTracker) {
        // Same shape for images: one optional item either way, so zip is never left waiting on
        // this source.
        if (uploadBean.getImages() == null || uploadBean.getImages().size() == 0) {
            return Observable.just(new EmptyOptional<>(null));
        }
        return Observable.fromIterable(uploadBean.getImages())
                .flatMap(appraisalImageBean -> uploadImage(appraisalImageBean, progressTracker))
                .toList().toObservable()
                .map(appraisalImageBeans -> new EmptyOptional<>(gson.toJson(appraisalImageBeans)));
    }

    private ObservableSource<AppraisalImageBean> uploadImage(final AppraisalImageBean image, final ProgressTracker tracker) throws Exception {
        // Sources already starting with http pass through untouched, matching ProgressTracker,
        // which gave them no units.
        if (image.getSource().startsWith("http")) {
            return Observable.just(image);
        }
        File file = new File(image.getSource());
        // A local path that no longer exists fails the whole upload through ErrorConsumer.
        if (!file.exists()) {
            throw new PointException("视频文件不存在");
        }

        // Compressed copies go to the app's cache/update folder under external storage, named by
        // the current millisecond.
        CompressOptions compressOptions = new CompressOptions(
                new File(
                        Environment.getExternalStorageDirectory(),
                        "/Android/data/com.zendemex.health/cache/update/"
                ).getPath()
        );

        // From here on the compressed copy, not the original, is measured and uploaded.
        file = compressOptions
                .setMaxWidth(1280f)
                .setMaxHeight(1280f)
                .setQuality(90)
                .setFormat(Bitmap.CompressFormat.JPEG)
                .compressTo(
                        new File(image.getSource()),
                        System.currentTimeMillis() + ".jpg"
                );
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile read only the header, filling outWidth and outHeight
        // without allocating pixels, so the bean records the compressed image's size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        image.setHeight(options.outHeight);
        image.setWidth(options.outWidth);

        // Uses the same token as video covers; this single transfer carries the image's whole
        // 100-unit budget.
        final InternalUploadTask uploadTask = new InternalUploadTask(
                "40001",
                file
        );
        return Observable.zip(
                Observable.just(image),
                Observable.just(uploadTask)
                        .map(new RequestActuator())
                        .map(new InternalUploadActuator(
                                new FileProgressListener(100, tracker)
                        ))
                        .map((Function<Result<ResponseBean<OssBean>>, String>) ossResult -> {
                            // Any result other than 1 fails the image with the server message; on
                            // 1 the link URL becomes the bean's new source through
                            // ImageUrlCombiner.
                            if (ossResult.data().getResult() != 1) {
                                throw new PointException("上传图片失败:" + ossResult.data().getMsg());
                            }
                            return ossResult.data().getData().getLinkUrl();
                        }),
                ImageUrlCombiner.INSTANCE
        );
    }

    static public AppraisalImageBean withImageSource(AppraisalImageBean appraisalImageBean, String imageUrl) throws Throwable {
        // Mutates the passed bean in place. If the link starts with http and the same UploadBean
        // is enqueued again, this image is not uploaded a second time.
        appraisalImageBean.setSource(imageUrl);
        return appraisalImageBean;
    }

    private ObservableSource<AppraisalVideoBean> uploadVideo(final UploadBean uploadBean, final AppraisalVideoBean video, final ProgressTracker tracker) throws Exception {

        // Already-remote videos are returned as they are and were given no units by
        // ProgressTracker.
        if (video.getVideo().startsWith("http")) {
            return Observable.just(video);
        }
        File file = new File(video.getVideo());
        if (!file.exists()) {
            throw new PointException("视频文件不存在");
        }

        // Cropped output goes under cache/cropVideo, named by whole seconds of the current time.
        File cropFile = new File(
                new File(
                        Environment.getExternalStorageDirectory(),
                        "/Android/data/com.zendemex.health/cache/cropVideo/"
                ).getPath(),
                (System.currentTimeMillis() / 1000) + ".mp4"
        );

        File cacheFile = cropFile.getParentFile();
        // A plain file occupying the folder name is deleted first, then the folder is created if
        // missing; either failure aborts the upload.
        if (cacheFile.exists() && !cacheFile.isDirectory() && !cacheFile.delete()) {
            throw new PointException("删除错误目录失败");
        }

        if (!cacheFile.exists() && !cacheFile.mkdirs()) {
            throw new PointException("创建缓存文件夹失败");
        }

        // CutVideo can consult isStop, which returns true once the UploadBean is disabled.
        CutVideo cutVideo = new CutVideo() {
            @Override
            public boolean isStop() {
                return !uploadBean.isEnable();
            }
        };
        // Cutting carries 70 of this video's 100 units; the cover upload (10) and the video upload
        // (20) below carry the rest.
        cutVideo.setProgressListener(new VideoProgressListener(70, tracker));
        int result = cutVideo.start(
                video.getVideo(),
                cropFile.getPath(),
                video.getStartTime() / 1000,
                (video.getStartTime() + video.getDuration()) / 1000
        );
        // Any return value other than 1 fails the upload, with the code included in the message.
        if (result != 1) {
            throw new PointException(String.format(Locale.CHINA, "压缩视频失败(%d)", result));
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(cropFile.getPath());
        // getFrameAtTime takes microseconds, so this asks for the sync frame nearest 1 ms into the
        // cropped clip, to use as the cover.
        Bitmap bitmap = retriever.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        // A null frame makes bitmap.compress throw inside saveBitmap's try, so null comes back and
        // the cover-save error follows.
        File coverFile = saveBitmap(cacheFile, bitmap);
        // Released before the null check, so it is also freed on that failure path.
        retriever.release();
        if (coverFile == null) {
            throw new PointException("保存封面失败");
        }

        // The video's width and height are taken from the saved cover frame.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(coverFile.getPath(), options);
        video.setHeight(options.outHeight);
        video.setWidth(options.outWidth);

        // The cover uses token 40001, as images do; the cropped video below uses 50002, as voices
        // do.
        Observable<String> coverObservable = uploadFile(
                "40001",
                coverFile.getPath(),
                new FileProgressListener(10, tracker)
        );

        Observable<String> videoObservable = uploadFile(
                "50002",
                cropFile.getPath(),
                new FileProgressListener(20, tracker)
        );
        // zip waits for both links; VideoUrlCombiner then sets the cover and video on the same
        // bean.
        return Observable.zip(
                Observable.just(video),
                coverObservable,
                videoObservable,
                VideoUrlCombiner.INSTANCE
        );
    }

    /**
     * Overwrites the local video path and cover in place with the returned links.
     */
    static public AppraisalVideoBean withVideoUrls(AppraisalVideoBean video, String coverUrl, String videoUrl) throws Throwable {
        video.setCover(coverUrl);
        video.setVideo(videoUrl);
        return video;
    }

    private ObservableSource<VoiceBean> uploadVoice(final VoiceBean uploadVoice, final ProgressTracker tracker) throws Exception {

        if (uploadVoice.getPlayUrl().startsWith("http")) {
            return Observable.just(uploadVoice);
        }
        File file = new File(uploadVoice.getPlayUrl());
        if (!file.exists()) {
            throw new PointException("语音文件不存在");
        }

        // Voices are uploaded as they are, with no compression; this single transfer carries the
        // full 100 units.
        final InternalUploadTask uploadTask = new InternalUploadTask(
                "50002",
                new File(uploadVoice.getPlayUrl())
        );
        return Observable.zip(
                Observable.just(uploadVoice),
                Observable.just(uploadTask)
                        .map(new RequestActuator())
                        .map(new InternalUploadActuator(new FileProgressListener(100, tracker)))
                        .map((Function<Result<ResponseBean<OssBean>>, String>) ossResult -> {
                            // A result other than 1 fails the voice with the server message;
                            // otherwise VoiceUrlCombiner stores the link.
                            if (ossResult.data().getResult() != 1) {
                                throw new PointException("上传语音失败:" + ossResult.data().getMsg());
                            }
                            return ossResult.data().getData().getLinkUrl();
                        }),
                VoiceUrlCombiner.INSTANCE
        );

    }

    static public VoiceBean withVoiceUrl(VoiceBean voiceBean, String voiceUrl) throws Throwable {
        // Overwrites the local play path in place with the remote link.
        voiceBean.setPlayUrl(voiceUrl);
        return voiceBean;
    }

    /**
     * 上传文件
     *
     * @param bizToken 上传标识
     * @param path     文件路径
     * @param listener 进度监听
     * @return 文件链接
     */
    private Observable<String> uploadFile(String bizToken, @Nullable String path, OnProgressListener listener) {
        // A null or empty path yields an empty link rather than an error.
        if (path == null || path.length() == 0) {
            return Observable.just("");
        }

        if (path.startsWith("http://") || path.startsWith("https://")) {
            return Observable.just(path);
        }

        final InternalUploadTask uploadTask = new InternalUploadTask(
                bizToken,
                new File(path)
        );
        return Observable
                .just(uploadTask)
                .map(new RequestActuator())
                .map(new InternalUploadActuator(listener))
                .map((Function<Result<ResponseBean<OssBean>>, String>) ossResult -> {
                    // Unlike uploadImage and uploadVoice, this failure message carries no server
                    // text.
                    if (ossResult.data().getResult() != 1) {
                        throw new PointException("上传图片失败");
                    }
                    return ossResult.data().getData().getLinkUrl();
                });
    }

    /**
     * Called once per upload inside buildTask. It should return a new task each time, since params
     * are added to whatever it returns.
     */
    public abstract T createTask();

    /**
     * A key is added only when its optional is not empty, so a bean with no images sends no imgs
     * param.
     */
    public void addOptionalParams(EmptyOptional<String> images, EmptyOptional<String> videos, EmptyOptional<String> voices, String exp, T task) {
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
     * 将 Bitmap 保存为 JPEG 文件
     *
     * @param path   目录
     * @param bitmap bitmap
     * @return 生成的文件
     */
    private File saveBitmap(File path, Bitmap bitmap) {
        // 缓存图片文件
        File file = new File(
                path,
                System.currentTimeMillis() + ".jpg"
        );
        // On a write error the stack trace is printed and null is returned.
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            // A false return yields null, which uploadVideo treats as a failed cover save.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                return null;
            }
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * Turns byte progress for one transfer into tracker units; progress is that transfer's share
     * of the 100-unit budget.
     */
    public class FileProgressListener implements OnProgressListener {

        public final int progress;
        public final ProgressTracker tracker;
        public float total;

        public FileProgressListener(int progress, ProgressTracker tracker) {
            this.progress = progress;
            this.tracker = tracker;
        }

        @Override
        public void onStart(long l) {
            this.total = (int) l;
        }

        @Override
        public void onProgressChanged(long l) {
            // Worked case: with total 1000 and budget 20, a call with l = 500 adds 10 units to the
            // tracker.
            float scale = ((float) l) / total;
            float sharpness = scale * progress;
            tracker.addProgress(sharpness);
        }
    }

    /**
     * Converts CutVideo progress into tracker units, sending only the increase since the previous
     * report.
     */
    public class VideoProgressListener implements com.ixrorel.basic.media.ffmeng.OnProgressListener {

        public float duration;
        public final int total;
        public final ProgressTracker tracker;
        public float lastProgress;

        public VideoProgressListener(int total, ProgressTracker tracker) {
            this.total = total;
            this.tracker = tracker;
        }

        @Override
        public void onStart(int duration) {
            this.duration = duration;
        }

        @Override
        public void onProgressChanged(int progress) {
            // Non-increasing reports are ignored. Because lastProgress starts at 0, a first report
            // of 0 adds nothing.
            if (progress <= lastProgress) {
                return;
            }
            // Worked case: duration 100 and budget 70, with reports of 10 then 30, add 7 then 14
            // units.
            float scale = (progress - lastProgress) / duration;
            float sharpness = scale * total;
            tracker.addProgress(sharpness);
            lastProgress = progress;
        }
    }

    /**
     * Handles any error from the chain: every listener gets onError, then the bean is kept in
     * failedBeans.
     */
    public class ErrorConsumer implements Consumer<Throwable> {

        public UploadBean uploadBean;

        public ErrorConsumer(UploadBean uploadBean) {
            this.uploadBean = uploadBean;
        }

        @Override
        public void accept(Throwable throwable) {
            for (UploadListener<T, R> listener : new ArrayList<>(listeners)) {
                listener.onError(uploadBean, throwable);
            }

            // contains uses equals, so a bean that fails twice is listed once.
            if (!failedBeans.contains(uploadBean))
                failedBeans.add(uploadBean);
        }
    }

    /**
     * Receives the final response. Result 1 means success; any other result is reported as a
     * PointException built from the server message.
     */
    public class ResultConsumer implements Consumer<Result<ResponseBean<R>>> {

        public UploadBean uploadBean;

        public ResultConsumer(UploadBean uploadBean) {
            this.uploadBean = uploadBean;
        }

        @Override
        public void accept(Result<ResponseBean<R>> responseBean) throws Throwable {
            if (responseBean.data().getResult() == 1) {
                for (UploadListener<T, R> listener : new ArrayList<>(listeners)) {
                    listener.onSuccess2(uploadBean, responseBean.data().getData());
                }
                // Runs for every subclass on success, but only when a current child with an
                // integral bean exists: its moment count rises by one and SwitchChildEventBean(1,
                // child) is posted on the default EventBus.
                if (CurrentData.getDataHolder().getCurrentChild() != null && CurrentData.getDataHolder().getCurrentChild().getIntegralBean() != null) {
                    CurrentData.getDataHolder().getCurrentChild().getIntegralBean().setMomentCount(CurrentData.getDataHolder().getCurrentChild().getIntegralBean().getMomentCount() + 1);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new SwitchChildEventBean(1, CurrentData.getDataHolder().getCurrentChild()));
                }
            } else {
                for (UploadListener<T, R> listener : new ArrayList<>(listeners)) {
                    listener.onError(uploadBean, new PointException(responseBean.data().getMsg()));
                }

                // Server-side rejections join failedBeans just as thrown errors do, at most once
                // per bean.
                if (!failedBeans.contains(uploadBean))
                    failedBeans.add(uploadBean);
            }
        }
    }


}
