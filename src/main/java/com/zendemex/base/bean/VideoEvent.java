/*
 * Carries a video event state as an int; the VideoEventState values 0 to 3 are source-only and not
 * checked on assignment.
 */
package com.zendemex.base.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VideoEvent {

    public int state;

    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoEventState {
        int changeAll = 1;
        int onLine = 2;
        int onOffLine = 0;
        int onMeUSerOffLine = 3; //顶号，视频异常
    }
}
