/*
 * UploadManager subclass whose shared INSTANCE queues uploads that yield a TutorialsBean;
 * createTask supplies a fresh ReplaceSubjectRequest for UploadManager to fill with params and
 * media.
 */
package app.upload;

import com.zendemex.health.bean.TutorialsBean;

import app.request.ReplaceSubjectRequest;

/**
 * 上传辅导
 */

public class TutorialUploader extends UploadManager<TutorialsBean, ReplaceSubjectRequest> {

    public static TutorialUploader INSTANCE = new TutorialUploader();

    static public TutorialUploader getInstance() {
        return INSTANCE;
    }

    @Override
    public ReplaceSubjectRequest createTask() {
        return new ReplaceSubjectRequest(false);
    }
}
