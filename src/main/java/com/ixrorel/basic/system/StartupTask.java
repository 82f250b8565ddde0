package com.ixrorel.basic.system;

import android.app.Activity;
import android.content.Context;

/**
 * 启动任务
 */
public interface StartupTask {

    /**
     * 是否终止
     */
    boolean isTermination();

    /**
     * 在UI线程启动
     */
    StartupTask onUi(Activity activity) throws Exception;

    /**
     * 在后台线程启动
     */
    StartupTask onBackstage(Context context) throws Exception;

}
