/*
 * A lazily created singleton over the "USER_INFO" preferences file. Reads return their defaults
 * until `init(Context)` has opened the file.
 */
package com.ixrorel.basic.cache;

import android.content.Context;

import androidx.annotation.NonNull;

public class UserDefaults extends SharedPreferencesBase {

    public static volatile UserDefaults sUserDefaults;

    public static final String SP_NAME = "USER_INFO";

    /**
     * Same double-checked locking as `SystemDefaults`, with `volatile` ensuring other threads see
     * a fully built instance.
     */
    public static UserDefaults getInstance() {
        if (sUserDefaults == null) {
            synchronized (UserDefaults.class) {
                if (sUserDefaults == null) {
                    sUserDefaults = new UserDefaults();
                }
            }
        }
        return sUserDefaults;
    }

    public static synchronized void init(@NonNull Context context) {
        getInstance().init(context, SP_NAME);
    }
}
