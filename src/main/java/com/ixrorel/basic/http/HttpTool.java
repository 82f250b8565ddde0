/*
 * Wraps Request objects in RxJava Observables that emit a Result once RequestActuator has run the
 * request on a chosen scheduler. The `just` overloads only build cold Observables, so nothing is
 * sent until someone subscribes, and each subscription sends the request again. The `start`
 * overloads subscribe for the caller. They deliver results to a Response through ResultSubscribe
 * on the main thread or a given scheduler, log stream errors, and return a Disposable for
 * cancelling. The cache variants concatenate a cache-read stream ahead of the network stream, so a
 * cache hit that passes its filter reaches the callback before the network result does.
 */
package com.ixrorel.basic.http;

import android.content.Context;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.dao.CheckCacheActuator;
import com.ixrorel.basic.http.dao.ReadCacheActuator;
import com.ixrorel.basic.http.dao.WriteCacheActuator;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.http.internal.InternalUploadActuator;
import com.ixrorel.basic.http.internal.InternalUploadTask;
import com.ixrorel.basic.http.internal.ResultSubscribe;
import com.ixrorel.basic.http.oss.OssBean;
import com.ixrorel.basic.log.Log;
import com.ixrorel.basic.utils.ThreadOffice;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class HttpTool {

    /**
     * 发起网络请求
     *
     * @param request 实现Request接口的网络请求对象
     */
    public static <M, T extends Request<M>> Observable<Result<M>> just(T request) {
        // The default scheduler wraps the executor from ThreadOffice.getDefault() with
        // Schedulers.from.
        return just(Schedulers.from(ThreadOffice.getDefault()), request);
    }

    /**
     * 发起网络请求
     *
     * @param scheduler 指定线程
     * @param request   实现Request接口的网络请求对象
     */
    public static <M, T extends Request<M>> Observable<Result<M>> just(Scheduler scheduler, T request) {
        // subscribeOn moves the subscription, and with it the blocking HTTP call inside
        // RequestActuator, onto the given scheduler.
        return Observable.just(request).subscribeOn(scheduler)
                .map(new RequestActuator<>());
    }

    /**
     * 提交任务
     *
     * @param task     Http任务
     * @param response 响应接口实现对象
     */
    public static <T> Disposable start(InternalTask<T> task, Response<T> response) {
        // Passing nulls and a delay of 0 makes the five-argument start fall back to the highLevel
        // executor for work and the Android main thread for callbacks.
        return start(null, task, 0, null, response);
    }

    /**
     * 发起网络请求
     *
     * @param request 实现Request接口的网络请求对象
     * @param delay   延迟执行的毫秒数
     */
    public static <M, T extends Request<M>> Observable<Result<M>> just(T request, long delay) {
        return just(Schedulers.from(ThreadOffice.getDefault()), request, delay);
    }

    /**
     * 提交延迟任务
     *
     * @param task     Http任务
     * @param delay    延迟执行的毫秒数
     * @param response 响应接口实现对象
     */
    public static <T> Disposable start(InternalTask<T> task, long delay, Response<T> response) {
        return start(null, task, delay, null, response);
    }

    /**
     * 发起网络请求
     *
     * @param scheduler 指定线程
     * @param request   实现Request接口的网络请求对象
     * @param delay     延迟执行的毫秒数
     */
    public static <M, T extends Request<M>> Observable<Result<M>> just(Scheduler scheduler, T request, long delay) {
        // RxJava's delay operator re-emits on its computation scheduler, so the following map, and
        // therefore RequestActuator, runs on a computation thread. The given scheduler only
        // governs the subscription. This also holds with a delay of 0, which is what every start
        // overload without a delay passes.
        return Observable.just(request)
                .subscribeOn(scheduler)
                .delay(delay, TimeUnit.MILLISECONDS)
                .map(new RequestActuator<>());
    }


    /**
     * 指定线程执行提交任务
     *
     * @param scheduler                 执行线程
     * @param task                      任务
     * @param responseScheduler         响应回调所在线程
     * @param simpleResponseCallback    响应回调接口实现对象
     */
    public static <T> Disposable start(Scheduler scheduler, InternalTask<T> task, Scheduler responseScheduler, Response<T> simpleResponseCallback) {
        return start(scheduler, task, 0, responseScheduler, simpleResponseCallback);
    }

    /**
     * 指定线程执行提交任务
     *
     * @param scheduler                 执行线程
     * @param task                      任务
     * @param delay                     延迟执行的毫秒数
     * @param responseScheduler         响应回调所在线程
     * @param responseCallback          响应回调接口实现对象
     */
    public static <T> Disposable start(Scheduler scheduler, InternalTask<T> task, long delay, Scheduler responseScheduler, Response<T> responseCallback) {
        // A null scheduler selects the highLevel executor and a null response scheduler selects
        // the main thread. Errors reaching the subscriber's error handler are only logged, under
        // the tag "somao".
        return just(scheduler == null ? Schedulers.from(ThreadOffice.getInstance().highLevel()) : scheduler, task, delay)
                .observeOn(responseScheduler == null ? AndroidSchedulers.mainThread() : responseScheduler)
                .subscribe(new ResultSubscribe<>(responseCallback), e -> Log.e("somao", e));
    }

    /**
     * 优先从缓存读取数据
     *
     * @param context          全局上下文
     * @param useCache         是否第一次优先读取缓存
     * @param rewriteCache     是否重写本地缓存
     * @param task             任务对象
     * @param responseCallback 响应结果回调接口实现对象
     */
    public static <T> Disposable start(Context context, boolean useCache, boolean rewriteCache, InternalTask<T> task, Response<T> responseCallback) {
        // The network stream always passes its Result through WriteCacheActuator, and rewriteCache
        // is handed to it unchanged.
        Observable<Result<ResponseBean<T>>> taskRxObservable = just(task).map(new WriteCacheActuator<>(context, rewriteCache));
        // Without useCache only the network result is delivered, so the callback fires once.
        if (!useCache) {
            return taskRxObservable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscribe<>(responseCallback), throwable -> Log.w("HttpTool", throwable));
        }
        // concat subscribes to the network stream only after the cache stream completes, so the
        // cache read happens first, on the middleLevel executor. A cached value is passed on only
        // when its data is non-null and getResult() is 1. On such a hit the callback can receive
        // two results: the cached one, then the network one.
        return Observable.concat(Observable.just((Request<ResponseBean<T>>) task).subscribeOn(Schedulers.from(ThreadOffice.getInstance().middleLevel())).map(new ReadCacheActuator<>(context))
                        .filter(result -> result.data() != null && result.data().getResult() == 1), taskRxObservable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscribe<>(responseCallback), throwable -> Log.w("HttpTool", throwable));
    }


    /**
     * 上传文件到OSS
     *
     * @param scheduler 指定线程
     * @param task      任务对象
     * @param callback  进度回调接口实现对象
     */
    public static Observable<Result<ResponseBean<OssBean>>> just(Scheduler scheduler, InternalUploadTask task, OnProgressListener callback) {
        // The request's Result is passed through InternalUploadActuator together with the progress
        // callback. Unlike a download, a null scheduler here falls back to the highLevel executor.
        return just(scheduler == null ? Schedulers.from(ThreadOffice.getInstance().highLevel()) : scheduler, task)
                .map(new InternalUploadActuator(callback));
    }

    /**
     * 从OSS下载文件
     *
     * @param scheduler 指定线程
     * @param task      任务对象
     * @param callback  进度回调接口实现对象
     */
    public static Observable<Result<ResponseBean<File>>> just(Scheduler scheduler, OssDownloadTask task, OnProgressListener callback) {
        // The listener is stored on the task rather than chained as an operator, because
        // OssDownloadTask.onResponse reports progress itself while copying the body.
        task.setOnProgressChangedListener(callback);
        return just(scheduler == null ? Schedulers.from(ThreadOffice.getDefault()) : scheduler, task);
    }

    /**
     * 优先从缓存读取数据
     *
     * @param context          全局上下文
     * @param task             任务对象
     * @param responseCallback 响应结果回调接口实现对象
     */
    public static <T> Disposable start(Context context, InternalTask<T> task, Response<T> responseCallback) {
        // The cache branch also rejects expired data: a value whose expireTime is 1000 is used
        // only while System.currentTimeMillis() is at most 1000. If CheckCacheActuator filters the
        // request out, the network branch completes without emitting, and a valid cache hit is the
        // only result delivered. This network branch runs on the getDefault executor and writes
        // the cache through the context-only WriteCacheActuator.
        return Observable.concat(Observable.just((Request<ResponseBean<T>>) task).subscribeOn(Schedulers.from(ThreadOffice.getInstance().middleLevel())).map(new ReadCacheActuator<>(context))
                        .filter(result -> result.data() != null
                                && result.data().getResult() == 1
                                && System.currentTimeMillis() <= result.data().getExpireTime()),
                Observable.just((Request<ResponseBean<T>>) task).subscribeOn(Schedulers.from(ThreadOffice.getDefault())).filter(new CheckCacheActuator<>(context))
                        .map(new RequestActuator<>())
                        .map(new WriteCacheActuator<>(context)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscribe<>(responseCallback), throwable -> Log.w("HttpTool", throwable));
    }
}
