/*
 * Eagerly created singleton upload manager for GroupNewsBean results; for each queued bean
 * UploadManager builds a fresh GroupNewsPublishRequest, constructed with false, and fills it with
 * params and media JSON.
 */
package com.zendemex.health.manager;

import com.zendemex.health.bean.GroupNewsBean;
import com.zendemex.health.task.GroupNewsPublishRequest;

public class GroupNewsPublishManager extends UploadManager<GroupNewsBean, GroupNewsPublishRequest> {

    private static GroupNewsPublishManager uploadManager = new GroupNewsPublishManager();

    private GroupNewsPublishManager() {
    }

    public static GroupNewsPublishManager getInstance() {
        return uploadManager;
    }

    @Override
    public GroupNewsPublishRequest createTask() {
        return new GroupNewsPublishRequest(false);
    }
}
