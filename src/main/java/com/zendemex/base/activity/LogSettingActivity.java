/*
 * Shows a hashed device identifier and the current log level, lets the user pick a new level from
 * a dialog, send a USER log report, and point the UDP logger at a typed host and port. onInitView
 * writes into the view fields that onFindView assigns, so the views must be bound first. onClick
 * routes each button by its view id. The level dialog passes the chosen index to applyLogLevel,
 * which updates the label, the live Config and the stored preference together.
 */
package com.zendemex.base.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.ixrorel.basic.log.Config;
import com.ixrorel.basic.utils.DeviceUtil;
import com.ixrorel.basic.utils.MD5;
import com.ixrorel.basic.view.UIToast;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.BaseActivity;
import com.zendemex.base.R;
import com.zendemex.base.view.LocalConfigItemView;
import com.zendemex.base.view.dialog.UIAlertController;

import app.log.LogReporter;
import app.log.UdpLogger;
import com.zendemex.base.view.dialog.AlertText;

/**
 * 日志配置
 */
public class LogSettingActivity extends BaseActivity {

    public LocalConfigItemView deviceIdView;
    public LocalConfigItemView logLevelView;

    public EditText addressInput;
    public EditText portInput;

    /**
     * The index is the log level: Config.getLogLevel() and the dialog's item index both look up a
     * name here, so the seven entries must stay in level order.
     */
    public String[] levelNames = new String[]{
            "全部",
            "开发",
            "信息",
            "警告",
            "错误",
            "崩溃",
            "关闭"
    };

    @Override
    public int getContentView() {
        return R.layout.activity_log_setting;
    }

    @Override
    public void onInitView() {
        // The shown id is MD5 of (MD5 of the device id plus a fixed suffix), so the raw device id
        // itself is not shown on this screen.
        deviceIdView.setContent(MD5.encode(MD5.encode(DeviceUtil.getDid(currentActivity)) + "123321"));
        // The stored level must lie in 0..6, or this lookup throws ArrayIndexOutOfBoundsException.
        logLevelView.setContent(levelNames[Config.getLogLevel()]);
    }

    @Override
    public void onFindView() {
        deviceIdView = findViewById(R.id.tv_id);
        logLevelView = findViewById(R.id.channel_tv);
        addressInput = findViewById(R.id.input_address);
        portInput = findViewById(R.id.input_port);
    }

    @Override
    public void onRequestData() {

    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void initPresenter() {

    }

    @Override
    public boolean onInitData() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.channel_tv) {
            // One action per name, in the same order, so the clicked index is the level number
            // that applyLogLevel receives.
            AlertText[] action = new AlertText[levelNames.length];
            for (int i = 0; i < levelNames.length; i++) {
                action[i] = new AlertText(levelNames[i]);
            }
            UIAlertController.Builder builder = new UIAlertController.Builder(currentActivity);
            builder.addActions(action);
            builder.addAction(new AlertText("取消", false, 0.0F, Color.RED));
            builder.setOnItemClickListener((dialog, which) -> {
                applyLogLevel(which);
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            });
            builder.create().show();
        } else if (v.getId() == R.id.btn_ok) {
            // The button stays disabled and unclickable for the rest of this screen, so one visit
            // sends the USER report once.
            v.setClickable(false);
            v.setEnabled(false);
            LogReporter.getInstance(getApplicationContext()).send("USER");
        } else if (v.getId() == R.id.btn_save) {
            saveLogServer();
        }
        // Runs after every branch, including back.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void applyLogLevel(int level) {
        // A negative index is ignored, which leaves the label, Config and the preference
        // unchanged.
        if (level < 0) return;
        logLevelView.setContent(levelNames[level]);
        Config.seLevel(level);
        // Stored under system_setting / log_level. apply() writes to disk in the background, so
        // the new value is readable at once but saved later.
        getSharedPreferences("system_setting", MODE_PRIVATE)
                .edit()
                .putInt("log_level", level)
                .apply();
    }

    // 设置日志服务器的地址和端口
    private void saveLogServer() {
        String address = addressInput.getText().toString();
        String port = portInput.getText().toString();
        // An empty or non-numeric port makes parseInt throw NumberFormatException. That, and any
        // exception from configure, ends in the failure toast; success shows nothing.
        try {
            UdpLogger.getInstance()
                    .configure(address, Integer.parseInt(port));
        } catch (Exception e) {
            UIToast.show(currentActivity, "设置失败");
        }
    }

}
