// Stand-in for the Aliyun player demo module's ToastUtils (not served): shows a plain Android Toast.
package com.aliyun.player.alivcplayerexpand.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String message, int duration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), message, duration).show();
    }
}
