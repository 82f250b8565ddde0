package app.base.permission;

import android.app.Activity;
import android.content.Intent;

/**
 * The app's permission screen on OPPO phones (security center).
 */
public class TertiaryRomPermissionPage {

    public static void open(Activity activity) {
        Intent intent = RomChecker.component("com.coloros.securitypermission", "com.coloros.securitypermission.permission.PermissionAppAllPermissionActivity");
        intent.putExtra("packageName", activity.getPackageName());
        RomChecker.open(activity, intent);
    }
}
