package com.zendemex.base;

import android.content.Context;
import android.content.Intent;

import com.ixrorel.basic.BasicApplication;

/**
 * The application as the base layer sees it: one process-wide instance and its context.
 */
public abstract class BaseApplication extends BasicApplication {

    public static Context mContext;

    private static BaseApplication instance;

    public static BaseApplication getInstace() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        mContext = getApplicationContext();
        super.onCreate();
    }

    /** Screens started from mContext (the application) open in a new task, as Android requires outside an activity. */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
