/*
 * Developer settings page. Channel, version, cs tag, build type and build time are filled once
 * when the view is set up. The server address and log level are read again on every resume, so
 * changes made in ChangeSeverActivity and LogSettingActivity show on return. The develop-mode
 * switch is kept in SystemDefaults, and clicks open the server and log screens, a fixed web page
 * through ActivityRouter, or a crash-test dialog.
 */
package com.zendemex.base.activity;

import android.content.Intent;
import android.view.View;

import app.health.router.ActivityRouter;
import com.zendemex.base.view.dialog.AlertText;

import com.ixrorel.basic.AppBuildConfig;
import com.ixrorel.basic.cache.SystemDefaults;
import com.ixrorel.basic.gson.GsonUtil;
import com.ixrorel.basic.http.net.ConfigConstant;
import com.ixrorel.basic.log.Config;
import com.ixrorel.basic.utils.ChannelUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.BaseActivity;
import com.zendemex.base.R;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.view.LocalConfigItemView;
import com.zendemex.base.view.dialog.UIAlert;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LocalConfigActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_local_config;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void onFindView() {

    }

    @Override
    public boolean onInitData() {
        return true;
    }

    @Override
    public void onInitView() {
        // These values cannot change while the app runs, so they are set only once.
        initDevelopSwitch();
        showChannel();
        showVersion();
        showCsTag();
        showBuildType();
        showBuildTime();
    }

    @Override
    public void onRequestData() {

    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed here rather than in onInitView because the screens opened from this page
        // change these values.
        showServerAddress();
        showLogLevel();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
        } else if (view.getId() == R.id.item_server_address) {
            startActivity(new Intent(currentActivity, ChangeSeverActivity.class));
        } else if (view.getId() == R.id.item_log) {
            startActivity(new Intent(currentActivity, LogSettingActivity.class));
        } else if (view.getId() == R.id.item_crash) {
            // Shows a confirmation first; the crash happens only if the positive button is
            // pressed.
            doNothing();
        } else if (view.getId() == R.id.item_h5) {
            // Opens the web activity by its class name, passing a title flag and a fixed URL.
            ActivityRouter
                    .getInstance()
                    .put("html_title", true)
                    .put("url", "http://test.m.service.example/about/dev.html")
                    .open("com.zendemex.health.ui.WebActivity", false, currentActivity);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showCsTag() {
        ((LocalConfigItemView) findViewById(R.id.tv_cs_tag)).setContent(new ChannelUtil().getCs(getApplicationContext()));
    }

    /**
     * Produces "v<VERSION_NAME>  |  v<API_VERSION_NAME>(api)", with two spaces on each side of the
     * bar.
     */
    private void showVersion() {
        ((LocalConfigItemView) findViewById(R.id.tv_version)).setContent(String.format(Locale.CHINA, "v%s  |  v%s(api)", AppBuildConfig.VERSION_NAME, AppBuildConfig.API_VERSION_NAME));
    }

    /**
     * DateFormat.format(Object) accepts a Date or a Number of milliseconds and formats it in the
     * device's default time zone.
     */
    private void showBuildTime() {
        ((LocalConfigItemView) findViewById(R.id.build_time_tv)).setContent(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(AppBuildConfig.TIMESTAMP));
    }

    private void showBuildType() {
        ((LocalConfigItemView) findViewById(R.id.build_types_tv)).setContent(AppBuildConfig.BUILD_TYPE);
    }

    private void showChannel() {
        ((LocalConfigItemView) findViewById(R.id.channel_tv)).setContent(new ChannelUtil().getChannel(getApplicationContext()));
    }

    private void showLogLevel() {
        // Seven labels indexed by Config.getLogLevel(), so the level must be 0 to 6; any other
        // value throws ArrayIndexOutOfBoundsException.
        String[] logLevelArray = {"全部", "开发", "信息", "警告", "错误", "崩溃", "关闭"};
        ((LocalConfigItemView) findViewById(R.id.item_log)).setContent(logLevelArray[Config.getLogLevel()]);
    }

    private void initDevelopSwitch() {
        // Defaults to false when the key has never been stored.
        boolean developMode = SystemDefaults.getInstance().getValue("local_config_develop", false);
        LocalConfigItemView configSwitch = findViewById(R.id.config_switch);
        configSwitch.setOnChecked(developMode);
        configSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Every toggle is saved at once, with no separate save step.
            SystemDefaults.getInstance().setValue("local_config_develop", isChecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
    }

    /**
     * Scheme and host are joined with nothing between them, so the stored scheme must carry the
     * "://".
     */
    private void showServerAddress() {
        ((LocalConfigItemView) findViewById(R.id.item_server_address)).setContent(String.format(Locale.CHINA, "%s%s", ConfigConstant.SCHEME, ConfigConstant.HOST));
    }

    private void saveLocalConfig() {
        // Only fields marked @Expose are written into the JSON stored under "local_config".
        SystemDefaults.getInstance().setValue("local_config", GsonUtil.builder().excludeFieldsWithoutExposeAnnotation().create().toJson(CurrentData.getLocalConfig()));
    }

    private void doNothing() {
        UIAlert.Builder builder = new UIAlert.Builder(currentActivity);
        builder.setTitle(new AlertText("你确定要测试崩溃吗？"));
        builder.setContent(new AlertText("没事瞎测试，被我抓到打死你！"));
        builder.setNegativeButton(new AlertText("取消"));
        builder.setPositiveButton(new AlertText("给我蹦"), (dialog, which) -> {
            // Parsing a non-numeric string throws NumberFormatException inside the click handler,
            // so the tracking call below is never reached.
            System.out.println(Integer.parseInt("崩溃测试"));
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        builder.build().show();
    }

}
