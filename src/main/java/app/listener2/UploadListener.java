package app.listener2;

import com.zendemex.health.bean.UploadBean;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * T and R match UploadManager's task and result types; only R appears in the callbacks.
 */
public interface UploadListener<T,R> {

    void onSuccess2(UploadBean uploadBean, R result);

    void onProgress(UploadBean uploadBean, float progress);

    void onError(UploadBean uploadBean, Throwable throwable);

    void onSubscribed(Disposable disposable, UploadBean uploadBean);

}
