/*
 * Static helpers shaped like UploadListener's callbacks: each takes a listener and an UploadBean,
 * plus a progress value, a result, an error or a Disposable. Every body is empty, so a call
 * returns without notifying anyone.
 */
package app.listener2;

import com.zendemex.health.bean.UploadBean;

import io.reactivex.rxjava3.disposables.Disposable;

public final class UploadNotifier {
    public static void notifyProgress(UploadListener o, UploadBean bean, float progress) {
    }

    public static void notifyResult(UploadListener o, UploadBean bean, Object result) {
    }

    public static void notifyError(UploadListener o, UploadBean bean, Throwable throwable) {
    }

    public static void notifyAttached(UploadListener o, Disposable subscription, UploadBean bean) {
    }

}
