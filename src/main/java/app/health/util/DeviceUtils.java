/*
 * Static helpers for app and device facts. They cover package, meta-data and version lookups
 * through PackageManager, and vendor ROM detection that reads the system build.prop file through
 * the nested BuildProp class. There are also network, telephony and wifi queries, regex checks for
 * phone numbers, email, ID numbers and six-digit codes, a double-click guard, and typeface
 * setting. Several lookups swallow their failure and return an empty string, zero or false. The
 * click guard keeps one static timestamp, so every caller in the process shares its window.
 */
package app.health.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixrorel.basic.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class DeviceUtils {
    /**
     * Property keys whose presence in build.prop marks a vendor ROM; isMiui, isEmui and isFlyme2
     * each test one group of three, and DISPLAY_ID is searched for FLYME_TAG.
     */
    public static final String MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    public static final String MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    public static final String MIUI_STORAGE = "ro.miui.internal.storage";
    public static final String EMUI_VERSION = "ro.build.version.emui";
    public static final String EMUI_API_LEVEL = "ro.build.hw_emui_api_level";
    public static final String HW_SYSTEM_VERSION = "ro.confg.hw_systemversion";
    public static final String DISPLAY_ID = "ro.build.display.id";
    public static final String FLYME_TAG = "Flyme";
    public static final String FLYME_ICON_PROP = "persist.sys.use.flyme.icon";
    public static final String FLYME_SETUP_PROP = "ro.meizu.setupwizard.flyme";
    public static final String FLYME_PUBLISHED_PROP = "ro.flyme.published";

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns "" when the key is absent, when it holds a non-string value, or when any exception
     * occurs, including the call on a null meta-data bundle when the app declares none.
     */
    public static String getMetaData(Context context, String key) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String value = ai.metaData.getString(key);

            if (value != null) {
                return value;
            }
        } catch (Exception e) {
            // ignore
        }
        return "";
    }

    /**
     * Uses the long accessor on API 28 (P) and later and the int field before that; returns 0 when
     * the package is not found.
     */
    public static int getVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return info.versionCode;
            } else {
                return (int) info.getLongVersionCode();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getVersionName(Context context) {
        // Any failure leaves the initial "", unlike getVersionNameOrUnknown, which returns a fixed
        // placeholder label.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(getPackageName(context), 0).versionName;

        } catch (Exception e) {
            // ignore
        }
        return versionName;
    }

    /**
     * Catches only NameNotFoundException, and then returns a fixed placeholder label rather than
     * an empty string.
     */
    public static String getVersionNameOrUnknown(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "未知版本";
        }
    }

    public static boolean isMiui() {
        // True if any of the three keys has a value in build.prop; a read failure counts as false.
        return hasAnyProperty(MIUI_VERSION_CODE, MIUI_VERSION_NAME, MIUI_STORAGE);
    }

    public static String getSubscriberId2(Context context) {
        // There is no try/catch here, so exceptions from the telephony call reach the caller.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSubscriberId();
    }


    /**
     * 判断当前网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is checked; a null result means none is active and gives false.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * 手机号格式验证，含掩码"***"时直接视为有效
     */
    public static boolean isPhoneNumberOrMasked(String number) {
        // The mask check runs before the empty check, so any string containing "***" passes.
        // Otherwise the number must be 1, then a digit 3-9, then nine more digits: eleven in all.
        if (number != null && number.contains("***")) {
            return true;
        }
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        return (number.matches("[1][3-9]\\d{9}"));
    }

    /**
     * 是否为华为手机
     */
    public static boolean isEmui() {
        // Same rule as isMiui, with a different key group.
        return hasAnyProperty(EMUI_VERSION, EMUI_API_LEVEL, HW_SYSTEM_VERSION);
    }

    public static boolean isMainProcess(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        // Returns false for a null or empty process list. Otherwise it finds the entry for this
        // pid and checks that its name equals the package name, which holds for the default
        // process but not for processes with a suffixed name.
        if (mActivityManager.getRunningAppProcesses() == null || mActivityManager.getRunningAppProcesses().size() == 0) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return context.getApplicationInfo().packageName.equals(appProcess.processName);
            }
        }
        return false;
    }

    /**
     * 获取设备型号
     *
     * @return 设备型号
     */
    public static String getDeviceModel() {
        String model = android.os.Build.MODEL;
        return TextUtils.isEmpty(model) ? "" : model;
    }

    /**
     * 手机号格式验证
     */
    public static boolean isValidPhone(String phone) {
        // Same eleven-digit pattern as isPhoneNumberOrMasked, without the mask shortcut.
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        String regex = "[1][3-9]\\d{9}";
        return phone.matches(regex);
    }

    /**
     * 获取操作系统版本号
     *
     * @return 操作系统版本号
     */
    public static String getOsVersion() {
        String release = android.os.Build.VERSION.RELEASE;
        return TextUtils.isEmpty(release) ? "" : release;
    }

    /**
     * 是否为魅族手机
     */
    public static boolean isFlyme2() {
        try {
            // Tries the three property keys first. If none is set, it reloads build.prop and looks
            // for the tag inside the display id. hasAnyProperty swallows its own read errors, so
            // this catch only sees the second load fail.
            if (hasAnyProperty(FLYME_ICON_PROP, FLYME_SETUP_PROP, FLYME_PUBLISHED_PROP)) {
                return true;
            }
            BuildProp buildProp = BuildProp.create();
            if (buildProp.hasKey(DISPLAY_ID)) {
                final String rom = buildProp.getProperty(DISPLAY_ID);
                return !TextUtils.isEmpty(rom) && rom.contains(FLYME_TAG);
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 格式化时间{'mm': '分', 'ss': '秒'}
     */
    public static String formatTime(String format, long seconds) {
        // Divides the input as milliseconds: 125000 gives minute 2 and second 5, so "mm:ss"
        // becomes "02:05".
        int minute = (int) (seconds / (60 * 1000));
        int second = (int) ((seconds / 1000) % 60);

        String minuteStr = String.format(Locale.getDefault(), "%02d", minute);
        String secondStr = String.format(Locale.getDefault(), "%02d", second);
        // Replaces every "mm", then every "ss"; a format with neither token comes back unchanged.
        return format.replace("mm", minuteStr).replace("ss", secondStr);
    }

    /***
     * 校验邮箱
     */
    public static boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        // The local part and domain allow letters, digits, underscore, hyphen and dot; the last
        // label must be 2 to 4 letters, so a longer one fails.
        String regEx = "^([A-Za-z0-9_\\-\\.])+\\@([A-Za-z0-9_\\-\\.])+\\.([A-Za-z]{2,4})$";
        return email.matches(regEx);
    }

    public static boolean isValidIdCard(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        // Checks only the shape of an 18-character ID: six digits not starting with 0, a year
        // beginning 18, 19, 2 or 3, month 01-12, day 01-31, three digits, and a final digit or X.
        // It does not verify the check character or the calendar.
        String regEx = "^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$";
        return id.matches(regEx);
    }

    public static boolean isUnsupported() {
        return false;
    }

    /**
     * Shared by all callers; it starts at 0, so the first call passes.
     */
    public static long lastClickTime = 0L;
    public static final int TIMEOUT_MS = 800;

    public static boolean isNotDoubleClick() {
        long currentClickTime = System.currentTimeMillis();
        //进行点击间隔时间判断，获取当前时间判断间隔是否大于指定间隔时间
        boolean flag = (currentClickTime - lastClickTime) >= TIMEOUT_MS;
        lastClickTime = currentClickTime;//重新更新下时间戳
        return flag;
    }

    public static String getMacAddress2(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Returns whatever the wifi service reports, with no fallback or exception handling.
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    public static String getDeviceId2(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        // Falls back to the secure-settings ANDROID_ID when the telephony id is null or empty.
        if (TextUtils.isEmpty(deviceId)) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }


    public static String getLocalIp() {
        String ip = "";
        try {
            // Walks every interface's addresses, skipping IPv6 and the IPv4 loopback text. The
            // break ends only the current interface's address loop, so the kept value is the first
            // match on the last interface that has one. Returns "" when nothing matches or
            // enumeration throws.
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!(inetAddress instanceof Inet6Address) && !"127.0.0.1".equals(inetAddress.getHostAddress())) {
                        ip = inetAddress.getHostAddress();
                        break;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.i("dev", "SocketException");
            ex.printStackTrace();
        }
        return ip;
    }

    public static boolean hasAnyProperty(String... properties) {
        // Null or empty arguments give false. Otherwise build.prop is loaded afresh on each call,
        // and the loop stops at the first key with a non-null value; an unreadable file also gives
        // false.
        if (properties == null || properties.length == 0) {
            return false;
        }
        try {
            BuildProp buildProp = BuildProp.create();
            for (String property : properties) {
                if (buildProp.getProperty(property) != null) {
                    return true;
                }
            }
        } catch (IOException ignore) {

        }
        return false;
    }

    // 六位数字校验
    public static boolean isSixDigitCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        return code.matches("\\d{6}");
    }

    /**
     * Snapshot of the system partition's build.prop, loaded once in the constructor. The accessors
     * read that snapshot, and the key, value and entry sets are live views of the backing
     * Properties.
     */
    public static final class BuildProp {
        public final Properties properties;

        public BuildProp() throws IOException {
            this.properties = new Properties();
            // try-with-resources closes the stream even when load throws; the IOException then
            // leaves the constructor, so no partly loaded object is returned.
            try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
                this.properties.load(in);
            }
        }

        public static BuildProp create() throws IOException {
            return new BuildProp();
        }

        public boolean hasKey(Object key) {
            return properties.containsKey(key);
        }

        public boolean hasValue(Object value) {
            return properties.containsValue(value);
        }

        public Set<Object> getKeys() {
            return properties.keySet();
        }

        public Enumeration<Object> getKeyEnumeration() {
            return properties.keys();
        }

        public int getSize() {
            return properties.size();
        }

        public Collection<Object> getValues() {
            return properties.values();
        }

        public Set<Map.Entry<Object, Object>> getEntries() {
            return properties.entrySet();
        }

        public boolean isEmpty() {
            return properties.isEmpty();
        }

        public String getProperty(String name) {
            return properties.getProperty(name);
        }

        public String getPropertyOrDefault(String name, String defValue) {
            // Returns defValue when the name is absent from the loaded file.
            return properties.getProperty(name, defValue);
        }
    }

    public static void applyBoldFont(Context context, TextView textView) {
        applyFont(context, textView, true);
    }

    public static void applyFont(Context context, TextView textView, boolean isBold) {
        // Does nothing when either argument is null. Bold calls createFromAsset for the bundled
        // font on each call; false resets the view to the platform default typeface.
        if (textView == null || context == null) {
            return;
        }
        if (isBold) {
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "DINBold.otf"));
        } else {
            textView.setTypeface(Typeface.DEFAULT);
        }
    }

}
