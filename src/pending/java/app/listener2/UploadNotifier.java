package app.listener2;

import com.zendemex.health.bean.UploadBean;

import g.a.a.d.f_2;

/**
 * Static helpers named after UploadListener callbacks; each takes the listener as its first
 * argument.
 */
public final class UploadNotifier {
    public static void notifyProgress(UploadListener o, UploadBean bean, float progress) {
    }

    public static void notifyResult(UploadListener o, UploadBean bean, Object result) {
    }

    public static void notifyError(UploadListener o, UploadBean bean, Throwable throwable) {
    }

    public static void notifyAttached(UploadListener o, f_2 subscription, UploadBean bean) {
    }

}
