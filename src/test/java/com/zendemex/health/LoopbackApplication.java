package com.zendemex.health;

import com.ixrorel.basic.cache.SystemDefaults;

/**
 * MyApplication as it starts after the server switch (ChangeSeverActivity) has stored the backend
 * stand-in's address: the stored setting is in place before the app reads it.
 */
public class LoopbackApplication extends MyApplication {

    /** System property naming the stand-in's host:port; tests set it before the app starts. */
    public static final String HOST_PROPERTY = "backend.host";

    @Override
    public void onCreate() {
        SystemDefaults.sSystemDefaults = null; // a fresh store for this start, not an earlier test's
        SystemDefaults.init(this);
        SystemDefaults.getInstance().setValue("app_info_server_scheme", "http://");
        SystemDefaults.getInstance().setValue("app_info_server_host", System.getProperty(HOST_PROPERTY, "127.0.0.1:8080"));
        super.onCreate();
    }
}
