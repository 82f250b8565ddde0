package app.util2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

/**
 * The app's notifications: takes one off the status bar and tells whether notifications, or one
 * channel of them, are allowed.
 */
public class NotificationHelper {

    private static final NotificationHelper INSTANCE = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return INSTANCE;
    }

    /** Takes the notification with this id off the status bar. */
    public void cancel(int id) {
        Context context = AppContext.getContext();
        if (context != null) {
            NotificationManagerCompat.from(context).cancel(id);
        }
    }

    public void cancelNotification(int id) {
        cancel(id);
    }

    /** Whether the user allows the app's notifications at all. */
    public static boolean areNotificationsEnabled2(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Whether the channel is allowed to show (false when it is blocked; true when it doesn't exist yet). */
    public static boolean isChannelEnabled(Context context, String channelId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = manager == null ? null : manager.getNotificationChannel(channelId);
        return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }
}
