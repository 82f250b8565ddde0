/*
 * Prepares app-wide state when the application starts: `onCreate` registers with EventBus, decides
 * whether this is the main process by comparing the current process name with the package name,
 * and only there opens both preference stores, initialises `RequestSigner` and, once the privacy
 * flag is set, fills the shared `DeviceBean` singleton. It then calls the subclass `onCreate`
 * hook, sets up Fresco and the activity lifecycle callbacks in the main process, and finally calls
 * one build-type hook. The main-process flag and `firstRun` are computed once and passed to every
 * hook. Network status events refresh the network field of the same `DeviceBean`.
 */
package com.ixrorel.basic;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDexApplication;

import com.ixrorel.basic.bean.DeviceBean;
import com.ixrorel.basic.bean.event.NetworkStatusEventBean;
import com.ixrorel.basic.cache.SystemDefaults;
import com.ixrorel.basic.cache.UserDefaults;
import com.ixrorel.basic.fresco.FrescoConfig;
import com.ixrorel.basic.http.internal.InternalHeader;
import com.ixrorel.basic.system.AppStatusHandle;
import com.ixrorel.basic.utils.ChannelUtil;
import com.ixrorel.basic.utils.DeviceUtil;
import com.ixrorel.basic.utils.MD5;
import com.ixrorel.basic.utils.NetworkUtil;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasicApplication extends MultiDexApplication {

    /**
     * 初始化Config
     *
     * @param mainProcess 主进程
     * @param firstRun    第一次运行
     */
    private void initConfig(boolean mainProcess, boolean firstRun) {
        // Release and any unrecognised build type take the release path. Debug and ceshi call
        // onDebugMode, and beta calls onBetaMode.
        if ("release".equals(AppBuildConfig.BUILD_TYPE)) {
            onReleaseMode(mainProcess, firstRun);
        } else if ("debug".equals(AppBuildConfig.BUILD_TYPE)) {
            onDebugMode(mainProcess, firstRun);
        } else if ("ceshi".equals(AppBuildConfig.BUILD_TYPE)) {
            onDebugMode(mainProcess, firstRun);
        } else if ("beta".equals(AppBuildConfig.BUILD_TYPE)) {
            onBetaMode(mainProcess, firstRun);
        } else {
            onReleaseMode(mainProcess, firstRun);
        }
    }

    /**
     * Searches the running app processes for the given pid. It returns "" when the
     * ActivityManager, the process list or a match is missing, and `mainProcess` treats "" as not
     * the main process.
     */
    public String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return "";
    }

    /**
     * 网络请求初始化
     */
    public void initRequest(boolean firstRun) {
        // Fields are written into the process-wide `DeviceBean` singleton. The device id is the
        // MD5 of `DeviceUtil.getDid`, not the raw value.
        DeviceBean devices = DeviceBean.getInstance();
        // 后台标识
        devices.setDeviceId(MD5.encode(DeviceUtil.getDid(getApplicationContext())));
        devices.setAndroidId(DeviceUtil.getAndroidId(getApplicationContext()));
        // The IMEI is read only on a run after the first and on SDK 28 or lower. A failure is
        // printed and skipped, so the remaining fields are still set.
        if (!firstRun && Build.VERSION.SDK_INT <= 28) {  //android 9 及以下可以获取IMEI
            try {
                devices.setImei(DeviceUtil.getIMEI(getApplicationContext()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ChannelUtil util = new ChannelUtil();
        //客户端当前系统使用的语言
        devices.setLanguage(Locale.getDefault().getLanguage());
        //系统当前版本号（字符串）
        devices.setSystemVersion(Build.VERSION.RELEASE);
        //应用当前版本
        devices.setAppVersion(AppBuildConfig.VERSION_NAME);
        //设备品牌
        devices.setDeviceName(Build.BRAND);
        //设备名
        devices.setModel(Build.MODEL);
        // Debug and ceshi builds report the fixed channel "ceshi", so only other build types read
        // the channel through `ChannelUtil`.
        if ("debug".equals(AppBuildConfig.BUILD_TYPE) || "ceshi".equals(AppBuildConfig.BUILD_TYPE)) {
            devices.setChannel("ceshi");
        } else {
            //渠道
            devices.setChannel(util.getChannel(this));
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        //App的屏幕宽（像素）
        devices.setWidth(displayMetrics.widthPixels);
        //App的屏幕高（像素）
        devices.setHeight(displayMetrics.heightPixels);
        //mac地址
        devices.setMacAddress(new NetworkUtil(this).getLocalMacAddress());
        // A static field is shared by every user of `InternalHeader`, so this call replaces any
        // earlier value.
        InternalHeader.cs = util.getCs(this);
    }

    /**
     * 判断是否为主进程
     *
     * @return 是否为主进程
     */
    public boolean mainProcess() {
        // The process counts as main only when its name equals the package name exactly. A
        // secondary process named "pkg:push", for example, gives false.
        String processName = getProcessName(this, android.os.Process.myPid());
        if (!TextUtils.isEmpty(processName)) {
            return processName.equals(getPackageName());
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 注册EventBus
        EventBus.getDefault().register(this);
        boolean mainProcess = mainProcess();
        if (mainProcess) {
            // 初始化SharedPreferences
            UserDefaults.init(getApplicationContext());
            SystemDefaults.init(getApplicationContext());
            // `RequestSigner` is set up only in the main process, after the preference stores are
            // opened.
            RequestSigner.init(this);
        }
        // `firstRun` stays true until "system_has_initialization" is stored as true, and that key
        // is not written here. Outside the main process `SystemDefaults` is never initialised, so
        // `getValue` returns the default false and `firstRun` is always true there.
        boolean firstRun = !SystemDefaults.getInstance().getValue("system_has_initialization", false);
        if (mainProcess) {
            // `initRequest` runs only after a nonzero "privateNotice" is stored. An exception from
            // reading the flag or filling device data is printed so that start-up continues.
            try {
                // 是否已经同意用户隐私协议
                if (UserDefaults.getInstance().getValue("privateNotice",0) != 0) {
                    // 初始化网络请求参数
                    initRequest(firstRun);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // OnCreate
        onCreate(mainProcess, firstRun);
        // These steps run after the subclass hook, so the hook cannot rely on Fresco being ready.
        if (mainProcess) {
            // 初始化图片库
            new FrescoConfig().initFrescoConfig(getApplicationContext());
            // 注册APP状态
            registerActivityLifecycleCallbacks(new AppStatusHandle());
        }
        // 初始化环境配置
        initConfig(mainProcess, firstRun);
    }

    /**
     * The handler runs on a background thread and ignores the event's contents. It re-reads the
     * current network type each time one is posted.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onReceivedEvent(NetworkStatusEventBean networkStatusEventBean) {
        DeviceBean.getInstance().setNetwork(new NetworkUtil(BasicApplication.this).getNetworkType());
    }

    /**
     * The hook runs after the preferences and device data are prepared, but before Fresco, the
     * lifecycle callbacks and the build-type hook.
     */
    public abstract void onCreate(boolean main, boolean firstRun);

    /**
     * The three mode hooks are empty by default, and `initConfig` calls exactly one of them per
     * start.
     */
    public void onReleaseMode(boolean main, boolean firstRun) {

    }

    public void onDebugMode(boolean main, boolean firstRun) {

    }

    public void onBetaMode(boolean main, boolean firstRun) {

    }

}
