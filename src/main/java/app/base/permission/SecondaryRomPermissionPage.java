package app.base.permission;

import android.app.Activity;
import android.content.Intent;

/**
 * The app's permission screen on Huawei phones (phone manager).
 */
public class SecondaryRomPermissionPage {

    public static void open(Activity activity) {
        Intent intent = RomChecker.component("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
        intent.putExtra("packageName", activity.getPackageName());
        RomChecker.open(activity, intent);
    }
}
