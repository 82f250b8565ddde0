/*
 * Base splash screen that runs first-launch work before handing off to onActivityStart. On first
 * launch it may ask for READ_PHONE_STATE. Otherwise, or after the permission reply, it records the
 * IMEI on API 28 and lower, marks the system initialized and calls onActivityStart with true.
 * Later launches go straight to onActivityStart(false). onInitData is fixed to true and
 * onRequestData is empty, so BasicActivity's setup always runs but its delayed request does
 * nothing.
 */
package com.ixrorel.basic.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrorel.basic.bean.DeviceBean;
import com.ixrorel.basic.cache.SystemDefaults;
import com.ixrorel.basic.utils.DeviceUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 闪屏
 */
public abstract class SplashActivity extends BasicActivity {

    public static final int REQUEST_PHONE_PERMISSIONS = 1;

    @Override
    public final boolean onInitData() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onOrderStart();

    }

    /**
     * 弹窗形式申请电话权限
     */
    public void onOrderStart() {
        boolean isFirstInit = !SystemDefaults.getInstance().getValue("system_has_initialization", false);
        if (isFirstInit) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Runtime permissions exist only from API 23, and the upper bound of 28 matches
                // the IMEI read in setDeviceInfo.
                if (Build.VERSION.SDK_INT <= 28
                        && checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    /**
                     * 申请电话权限
                     */
                    requestPermissions(
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            REQUEST_PHONE_PERMISSIONS
                    );
                    return;
                }
            }
            setDeviceInfo();
        }
        onActivityStart(isFirstInit);
    }

    public abstract void onActivityStart(boolean isFirstStart);

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public final void onRequestData() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for any request code, whether or not permission was granted; a refused read is
        // swallowed in setDeviceInfo.
        setDeviceInfo();
        onActivityStart(true);
    }

    /**
     * 读取设备信息
     */
    private void setDeviceInfo() {
        try {
            if (Build.VERSION.SDK_INT <= 28) {
                DeviceBean.getInstance().setImei(DeviceUtil.getIMEI(getApplicationContext()));
            }
        } catch (Throwable ignored) {

        }

        // Set even when the IMEI read failed, so the permission prompt is not repeated on later
        // launches.
        SystemDefaults.getInstance().setValue("system_has_initialization", true);
    }

}
