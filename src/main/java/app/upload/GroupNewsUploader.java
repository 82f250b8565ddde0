/*
 * UploadManager subclass whose shared INSTANCE queues uploads with GroupNewsBean results;
 * createTask gives each upload a fresh CreateMomentRequest, which UploadManager then fills with
 * params and media.
 */
package app.upload;

import com.zendemex.health.bean.GroupNewsBean;

import app.request.CreateMomentRequest;

/**
 * 上传资讯
 */

public class GroupNewsUploader extends UploadManager<GroupNewsBean, CreateMomentRequest> {

    public static GroupNewsUploader INSTANCE = new GroupNewsUploader();

    static public GroupNewsUploader getInstance() {
        return INSTANCE;
    }

    @Override
    public CreateMomentRequest createTask() {
        return new CreateMomentRequest(false);
    }
}
