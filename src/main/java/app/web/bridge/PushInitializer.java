package app.web.bridge;

import android.app.Application;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.ixrorel.basic.bean.DeviceBean;
import com.ixrorel.basic.fresco.FrescoConfig;
import com.ixrorel.basic.log.Log;
import com.zendemex.base.cacheweb.PreloadWebView;
import com.zendemex.base.util.UmPushTool;

/**
 * The SDK and cache set-up that SplashActivity runs once the privacy notice is accepted. Push registers
 * through UmPushTool (its SDKs are stand-ins that answer a failure); the crash-report and debug SDKs
 * aren't served: those steps are plain stand-ins that only log.
 */
public class PushInitializer {

    private static final String TAG = "PushInitializer";
    private static final PushInitializer INSTANCE = new PushInitializer();

    public static PushInitializer getInstance() {
        return INSTANCE;
    }

    /** Screen size and android id into the device info every request sends. */
    public void initDeviceConfig(Application app) {
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        DeviceBean device = DeviceBean.getInstance();
        device.setWidth(metrics.widthPixels);
        device.setHeight(metrics.heightPixels);
        device.setAndroidId(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** Keeps a web view ready for the first web page. */
    public void initWebViewCache(Application app) {
        PreloadWebView.getInstance().preload();
    }

    public void initImageLoader(Application app) {
        new FrescoConfig().initFrescoConfig(app);
    }

    /** Registers push: the device brand's channel, else Umeng; the token it gets is uploaded. */
    public void initAliPush(Application app) {
        new UmPushTool().intPush(app, false);
    }

    /** The analytics SDK is started by MyApplication. */
    public void initSensorsData(Application app) {
        Log.d(TAG, "analytics started by the application");
    }

    /** Stand-in: the crash-report SDK isn't served. */
    public void initCrashReport(Application app) {
        Log.d(TAG, "crash report SDK not available");
    }

    /** Stand-in: no debug tools in this build. */
    public void initDebugTools(Application app) {
        Log.d(TAG, "debug tools not available");
    }
}
