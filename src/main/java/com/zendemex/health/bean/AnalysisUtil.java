/*
 * Stores a JSON payload and its version string in UserDefaults under separate keys, through one
 * lazily created shared instance.
 */
package com.zendemex.health.bean;

import com.ixrorel.basic.cache.UserDefaults;

/**
 * Function:本地保存json数据及其版本
 */
public class AnalysisUtil {
    public static AnalysisUtil util;

    /**
     * Creates the instance on the first call and checks again inside the lock, so two racing
     * threads do not both build one.
     */
    public static AnalysisUtil get() {
        if (util == null) {
            synchronized (AnalysisUtil.class) {
                if (util == null) {
                    util = new AnalysisUtil();
                }
            }
        }
        return util;
    }

    /**
     * True when the given version differs from the stored one. The argument must be non-null,
     * because equals is called on it.
     */
    public boolean checkUpVersion(String version) {
        return !version.equals(getVersion());
    }

    public String getVersion() {
        return UserDefaults.getInstance().getValue("json_version", "");
    }


    public void initJson(String json) {
        // Saves only the payload. Call putVersion as well so that checkUpVersion reflects the new
        // data.
        UserDefaults.getInstance().setValue("address", json);
    }

    public void putVersion(String version) {
        UserDefaults.getInstance().setValue("json_version", version);
    }



}
