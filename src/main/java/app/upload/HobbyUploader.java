/*
 * UploadManager subclass whose shared INSTANCE queues uploads that yield a HobbyBean; each upload
 * gets a fresh UpdateGroupDescriptionRequest, which UploadManager fills with params and media
 * links.
 */
package app.upload;

import com.zendemex.health.bean.HobbyBean;

import app.request.UpdateGroupDescriptionRequest;

/**
 * 上传群
 */

public class HobbyUploader extends UploadManager<HobbyBean, UpdateGroupDescriptionRequest> {

    public static HobbyUploader INSTANCE = new HobbyUploader();

    static public HobbyUploader getInstance() {
        return INSTANCE;
    }

    @Override
    public UpdateGroupDescriptionRequest createTask() {
        return new UpdateGroupDescriptionRequest(false);
    }
}
