/*
 * Eagerly created singleton upload manager for TutorialsBean results; for each queued bean
 * UploadManager builds a fresh TutorialsEditRequest, constructed with false, and fills it with
 * params and media JSON.
 */
package com.zendemex.health.manager;

import com.zendemex.health.bean.TutorialsBean;
import com.zendemex.health.task.TutorialsEditRequest;

public class TutorialsPublishManager extends UploadManager<TutorialsBean, TutorialsEditRequest> {

    private static TutorialsPublishManager uploadManager = new TutorialsPublishManager();

    private TutorialsPublishManager() {
    }

    public static TutorialsPublishManager getInstance() {
        return uploadManager;
    }

    @Override
    public TutorialsEditRequest createTask() {
        return new TutorialsEditRequest(false);
    }
}
