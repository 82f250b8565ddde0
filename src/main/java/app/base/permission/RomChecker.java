package app.base.permission;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Tells the phone makers apart whose permission screens sit outside the system settings, and opens
 * the app's system settings page for the others.
 */
public class RomChecker {

    /** Xiaomi (MIUI). */
    public static boolean isPrimaryRom() {
        return is("xiaomi");
    }

    /** Huawei and Honor (EMUI). */
    public static boolean isSecondaryRom() {
        return is("huawei") || is("honor");
    }

    /** OPPO (ColorOS). */
    public static boolean isTertiaryRom() {
        return is("oppo");
    }

    /** vivo (Funtouch OS). */
    public static boolean isQuaternaryRom() {
        return is("vivo");
    }

    /** Meizu (Flyme). */
    public static boolean isQuinaryRom() {
        return is("meizu");
    }

    private static boolean is(String maker) {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains(maker);
    }

    /** The app's page in the system settings. */
    public static void openDefaultPermissionPage(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Opens the maker's permission screen, or the system settings page when the phone lacks it.
     */
    static void open(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            openDefaultPermissionPage(activity);
        }
    }

    static Intent component(String pkg, String cls) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pkg, cls));
        return intent;
    }
}
