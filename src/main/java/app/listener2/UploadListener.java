package app.listener2;

import com.zendemex.health.bean.UploadBean;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * T and R match UploadManager's task and result types; only R appears in the callbacks. Progress
 * and subscription are optional to hear.
 */
public interface UploadListener<T,R> {

    void onSuccess2(UploadBean uploadBean, R result);

    default void onProgress(UploadBean uploadBean, float progress) {
    }

    void onError(UploadBean uploadBean, Throwable throwable);

    default void onSubscribed(Disposable disposable, UploadBean uploadBean) {
    }

}
