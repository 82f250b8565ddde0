/*
 * Constant key strings for the music notification and for the list type and uid values.
 */
package app.notification;

public interface NotificationKeys {

    String NOTIFICATION_KEY = "com.example.music.notification";

    String MUSIC_LIST_TYPE_KEY = "music_list_type";

    String TING_UID_KEY = "ting_uid";
}
