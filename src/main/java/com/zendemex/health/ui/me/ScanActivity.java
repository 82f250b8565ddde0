/*
 * Camera QR and barcode scanner that routes the first decoded result and then closes. onStart
 * checks permissions on Android 6.0 and up and either asks for them or starts scanning; the
 * permission callback starts the scan or leaves. onStop stops the camera each time the screen is
 * hidden, and onStart restarts it. On a decode, the device vibrates and spotting stops. Link-like
 * text goes to the router and any other text goes to the web-login confirm screen.
 */
package com.zendemex.health.ui.me;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.ixrorel.basic.view.UIToast;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.BaseActivity;
import com.zendemex.base.widgets.TopNavigationWidgets;
import com.zendemex.health.R;

import app.health.util.HealthLog;
import app.health.util.PermissionUtils;
import app.consult.route.ConsultRouter;

public class ScanActivity extends BaseActivity implements QRCodeView.Delegate {

    public ZXingView qrCodeView;
    public TopNavigationWidgets topNavigation;


    @Override
    public int getContentView() {
        return R.layout.activity_scan_layout;
    }

    @Override
    public void onFindView() {
        qrCodeView = findViewById(R.id.zxingview);

    }

    @Override
    public void onInitView() {

        topNavigation = findViewById(R.id.topbar);
        topNavigation.getTitleView().setTextColor(Color.WHITE);
        qrCodeView = findViewById(R.id.zxingview);
        // This activity receives the decode, camera-error and brightness callbacks from the
        // scanner view.
        qrCodeView.setDelegate(this);
    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onRequestData() {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }


    /**
     * 开启预览并开始扫码
     */
    private void startScan() {
        // The camera starts first, then the scan style and all barcode types are set, and spotting
        // begins with the scan frame shown.
        qrCodeView.startCamera();
        qrCodeView.changeToScanQRCodeStyle();
        qrCodeView.setType(BarcodeType.ALL, null);
        qrCodeView.startSpotAndShowRect();
    }

    // 扫码权限
    public static final int REQUEST_PERMISSION = 5;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // Fewer or more than three results counts as a refusal, for example when the
            // permission dialog is cancelled and an empty array comes back.
            if (grantResults.length != 3) {
                UIToast.show(getApplicationContext(), "缺少必要权限，扫码功能无法使用");
                finish();
                return;
            }
            // Only the first two results (camera and read storage) are checked against 0, which is
            // PERMISSION_GRANTED.
            if (grantResults[0] == 0 && grantResults[1] == 0) {
                startScan();
            } else {
                UIToast.show(getApplicationContext(), "缺少必要权限，扫码功能无法使用");
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The scanner view is released before the activity's own teardown.
        qrCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        HealthLog.error("somao--", "    扫码结果 s  " + result);
        vibrateDevice();
        // Spotting stops at once so no second decode fires while the result is handled.
        qrCodeView.stopSpot();
        if (!TextUtils.isEmpty(result)) {
            // Text starting with "zdhealth" or "http" is opened as a link; any other non-empty
            // text is sent to the login confirm screen as "code".
            if (result.startsWith("zdhealth") || result.startsWith("http")) {
                ConsultRouter.INSTANCE.openUrl(ScanActivity.this, result, null);
            } else {
                Intent intent = new Intent(activity, SureWebLoginActivity.class);
                intent.putExtra("code", result);
                startActivity(intent);
            }

        }
        // The scanner closes after every result, including an empty one.
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    /**
     * 支持 22 以上判断权限
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Asked on every start, so a permission revoked while the screen was in the background
            // is requested again.
            if (PermissionUtils.shouldRequest(this,
                    new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                requestPermissions(new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
            } else {
                startScan();
            }
        } else {
            startScan();
        }

    }

    @Override
    public void onStop() {
        // Stopping the camera here frees it while the screen is hidden; onStart turns it back on.
        qrCodeView.stopCamera();
        super.onStop();
    }

    /**
     * 振动器
     */
    @SuppressLint("MissingPermission")
    private void vibrateDevice() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 ms as feedback that a code was read.
        vibrator.vibrate(200);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }
}
