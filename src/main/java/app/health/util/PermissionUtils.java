package app.health.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks. The lacks/missing/denied/request names are true when at least one
 * permission is not granted; the has/check names when all are granted.
 */
public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean check(Context context, String permission) {
        return hasPermission(context, permission);
    }

    public static boolean lacksPermission(Context context, String permission) {
        return !hasPermission(context, permission);
    }

    public static boolean lacksPermissions(Context context, String permission) {
        return !hasPermission(context, permission);
    }

    public static boolean lacksPermissions(Context context, String[] permissions) {
        return !hasPermissions(context, permissions);
    }

    public static boolean lacks(Context context, String permission) {
        return !hasPermission(context, permission);
    }

    public static boolean lacks(Context context, String[] permissions) {
        return !hasPermissions(context, permissions);
    }

    public static boolean hasMissingPermissions(Context context, String[] permissions) {
        return !hasPermissions(context, permissions);
    }

    public static boolean hasDeniedPermission(Context context, String[] permissions) {
        return !hasPermissions(context, permissions);
    }

    public static boolean shouldRequest(Context context, String... permissions) {
        return !hasPermissions(context, permissions);
    }

    public static boolean needsRequest(Context context, String[] permissions) {
        return !hasPermissions(context, permissions);
    }
}
