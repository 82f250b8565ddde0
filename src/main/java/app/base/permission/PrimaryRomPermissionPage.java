package app.base.permission;

import android.app.Activity;
import android.content.Intent;

/**
 * The app's permission screen on Xiaomi phones (MIUI security center).
 */
public class PrimaryRomPermissionPage {

    public static void open(Activity activity) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        RomChecker.open(activity, intent);
    }
}
