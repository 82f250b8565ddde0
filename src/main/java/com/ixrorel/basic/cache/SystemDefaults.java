/*
 * A lazily created singleton store over the private preferences file named by `SP_NAME`.
 * `init(Context)` must run before values are read from or saved to disk.
 */
package com.ixrorel.basic.cache;

import android.content.Context;

import androidx.annotation.NonNull;

public class SystemDefaults extends SharedPreferencesBase {

    public static volatile SystemDefaults sSystemDefaults;

    public static final String SP_NAME = "yixia_app_sp";

    /**
     * Double-checked locking on the volatile field creates exactly one instance, even when threads
     * race.
     */
    public static SystemDefaults getInstance() {
        if (sSystemDefaults == null) {
            synchronized (SystemDefaults.class) {
                if (sSystemDefaults == null) {
                    sSystemDefaults = new SystemDefaults();
                }
            }
        }
        return sSystemDefaults;
    }

    public static synchronized void init(@NonNull Context context) {
        getInstance().init(context, SP_NAME);
    }
}
