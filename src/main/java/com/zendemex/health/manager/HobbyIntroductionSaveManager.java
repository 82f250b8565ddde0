/*
 * Eagerly created singleton upload manager for HobbyBean results; for each queued bean
 * UploadManager builds a fresh HobbySaveIntroductionRequest, constructed with false, and fills it
 * with the bean's params and uploaded media JSON.
 */
package com.zendemex.health.manager;

import com.zendemex.health.bean.HobbyBean;
import com.zendemex.health.task.HobbySaveIntroductionRequest;

/**
 * 保存小组修稿任务
 */
public class HobbyIntroductionSaveManager extends UploadManager<HobbyBean, HobbySaveIntroductionRequest> {

    private static HobbyIntroductionSaveManager uploadManager = new HobbyIntroductionSaveManager();

    private HobbyIntroductionSaveManager() {
    }

    public static HobbyIntroductionSaveManager getInstance() {
        return uploadManager;
    }

    @Override
    public HobbySaveIntroductionRequest createTask() {
        return new HobbySaveIntroductionRequest(false);
    }
}
