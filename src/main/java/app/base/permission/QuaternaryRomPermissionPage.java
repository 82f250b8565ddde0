package app.base.permission;

import android.app.Activity;
import android.content.Intent;

/**
 * The app's permission screen on vivo phones (i Manager).
 */
public class QuaternaryRomPermissionPage {

    public static void open(Activity activity) {
        Intent intent = RomChecker.component("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
        intent.putExtra("packagename", activity.getPackageName());
        RomChecker.open(activity, intent);
    }
}
