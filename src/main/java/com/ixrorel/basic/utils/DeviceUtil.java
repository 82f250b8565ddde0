/*
 * Static helpers for device identity and screen facts. getDid prefers ANDROID_ID and otherwise
 * uses a UUID saved in the SharedPreferences file "device_util".
 */
package com.ixrorel.basic.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtil {

    /**
     * 设备标识：ANDROID_ID，取不到时使用本机首次生成并保存的随机id
     */
    public static String getDid(Context context) {
        String androidId = getAndroidId(context);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        // Because the UUID is saved once, the fallback id stays the same across launches until the
        // app's data is cleared. apply() writes it to disk in the background.
        SharedPreferences sp = context.getSharedPreferences("device_util", Context.MODE_PRIVATE);
        String did = sp.getString("did", null);
        if (TextUtils.isEmpty(did)) {
            did = UUID.randomUUID().toString();
            sp.edit().putString("did", did).apply();
        }
        return did;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // May return null or an empty string, which getDid treats as missing.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Needs READ_PHONE_STATE; throws SecurityException without it.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns null when there is no telephony service.
        return tm == null ? null : tm.getDeviceId();
    }

    public static DisplayMetrics getScreenSize(Context context) {
        // The metrics of the context's resources, with sizes in pixels.
        return context.getResources().getDisplayMetrics();
    }

    public static boolean isFullScreen(Activity activity) {
        // A mask test: true only when the FLAG_FULLSCREEN bit is set on the window's attributes.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }
}
