package app.base.permission;

import android.app.Activity;
import android.content.Intent;

/**
 * The app's permission screen on Meizu phones (security center).
 */
public class QuinaryRomPermissionPage {

    public static void open(Activity activity) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.putExtra("packageName", activity.getPackageName());
        RomChecker.open(activity, intent);
    }
}
