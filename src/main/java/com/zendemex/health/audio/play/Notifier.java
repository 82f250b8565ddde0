/*
 * Builds and updates the music playback notification for a PlayService, with custom normal and
 * expanded layouts whose buttons broadcast to StatusBarReceiver. All state is static: init must
 * run first to store the service and NotificationManager and register the receiver. showPlay and
 * showPause then rebuild the shared notification and post it either in the foreground or as an
 * ordinary notification. Cover images load on background threads and re-post the notification when
 * a bitmap arrives. clearStaticValue unregisters the receiver and drops the state, so init is
 * needed again before any show call.
 */
package com.zendemex.health.audio.play;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import java.util.Map;
import java.util.WeakHashMap;

import androidx.core.app.NotificationCompat;

import app.health.util.StringUtils;
import com.zendemex.health.R;
import com.zendemex.health.bean.ThinkMusic;
import com.zendemex.health.ui.music.MusicPlayActivity;
import com.zendemex.health.utils.ImageLoadFresco;

public class Notifier {
    /**
     * One fixed id is used for startForeground and every notify call, so each post replaces the
     * same notification.
     */
    public static final int NOTIFICATION_ID = 0x111;

    private static PlayService playService;
    private static NotificationManager notificationManager;
    private static Notification notification;
    private static RemoteViews normalRemoteViews;
    private static RemoteViews bigRemoteViews;
    private static StatusBarReceiver receiver;
    /**
     * Maps a RemoteViews passed to setOtherView to the track it last showed, so a late cover
     * bitmap for an older track is dropped; weak keys let entries go once the views are no longer
     * referenced.
     */
    private static final Map<RemoteViews, ThinkMusic> coverMusic = new WeakHashMap<>();

    public static void init(PlayService playService) {
        Notifier.playService = playService;
        notificationManager = (NotificationManager) playService.getSystemService(Context.NOTIFICATION_SERVICE);
        receiver = new StatusBarReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The receiver is kept in a static field so clearStaticValue can unregister the same
        // instance.
        intentFilter.addAction("com.zendemex.health.STATUS_BAR_ACTIONS");
        playService.registerReceiver(receiver, intentFilter);

    }

    public static void showPlay(ThinkMusic music) {
        // Promotes the service to the foreground with the notification built for the playing
        // state, which shows the pressed pause drawable.
        playService.startForeground(NOTIFICATION_ID, buildNotification(playService, music, true));
    }

    public static void showPause(ThinkMusic music) {
        // stopForeground(false) leaves the notification in place, and the notify with the same id
        // then swaps it for the paused version, which stays after the service leaves the
        // foreground.
        playService.stopForeground(false);
        notificationManager.notify(NOTIFICATION_ID, buildNotification(playService, music, false));
    }

    public static void cancelAll() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    public static void clearStaticValue() {
        // Must follow init: playService has to be non-null, and unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        playService.unregisterReceiver(receiver);
        playService = null;
        notificationManager = null;
        notification = null;
        normalRemoteViews = null;
        bigRemoteViews = null;
    }

    /**
     * The Notification is built once and reused. Later calls replace the content intent and both
     * RemoteViews, which are rebuilt with the current title, cover and pause icon. Button click
     * intents are recreated with the same request codes.
     */
    private static Notification buildNotification(Context context, ThinkMusic music, boolean isPlaying) {
        // The extras carry the current track into MusicPlayActivity; CLEAR_TOP with SINGLE_TOP
        // lets an existing instance on top receive it instead of stacking a new one, and NEW_TASK
        // is needed when starting from outside an activity.
        Intent intent = new Intent(context, MusicPlayActivity.class);
        intent.putExtra("music", music);
        intent.putExtra("me.wcy.music.notification", true);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // notification is null on the first call after init and again after clearStaticValue, and
        // either case leads to a full rebuild including the channel.
        if (notification == null) {
            int flag;
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
            // Request code 10 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
            // extras, so a tap opens the latest track rather than the first one posted.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 10, intent, flag);
            normalRemoteViews = getNormalView(context, music, isPlaying);
            bigRemoteViews = getBigContentView(context, music, isPlaying);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setOngoing(true)
                    .setContent(normalRemoteViews)
                    .setCustomBigContentView(bigRemoteViews)
                    .setPriority(NotificationCompat.PRIORITY_MAX);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channel id 1 must match setChannelId below; lights, vibration and sound are
                // turned off so repeated play and pause updates don't alert the user.
                NotificationChannel notificationChannel = new NotificationChannel("1", "music", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);
                notificationChannel.setVibrationPattern(new long[]{0});
                notificationChannel.setSound(null, null);
                notificationManager.createNotificationChannel(notificationChannel);
                builder.setChannelId("1");
            }
            notification = builder.build();
        } else {
            int flag;
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 10, intent, flag);
            // The same Notification object is changed in place, so the cover callbacks, which
            // notify with the static notification, post these new views.
            notification.contentIntent = pendingIntent;
            normalRemoteViews = getNormalView(context, music, isPlaying);
            bigRemoteViews = getBigContentView(context, music, isPlaying);
            notification.contentView = normalRemoteViews;
            notification.bigContentView = bigRemoteViews;

        }
        return notification;
    }

    private static RemoteViews getBigContentView(Context context, ThinkMusic music, boolean isPlaying) {
        // The default cover and the title are set at once, so the notification is complete before
        // any bitmap arrives; a null title shows as the text null because of the string
        // concatenation.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notificartion_big_view);
        views.setImageViewResource(R.id.img_cover, R.drawable.iv_music_default);
        views.setTextViewText(R.id.tv_music_name, music.title + "");
        if (StringUtils.listIsNotEmpty(music.covers)) {
            new Thread(() -> {
                // Only the first cover is used. The callback writes the bitmap into this views
                // object and re-posts the current notification, which carries the bitmap only if
                // these views are still attached to it; a null or recycled bitmap keeps the
                // default.
                ImageLoadFresco.Companion.getBitmap(music.covers.get(0).getImage(), context, bitmap -> {
                    try {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            views.setImageViewBitmap(R.id.img_cover, bitmap);
                            if (notification != null && notificationManager != null) {
                                notificationManager.notify(NOTIFICATION_ID, notification);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                });
            }).start();
        }
        Intent mPlayPauseIntent = new Intent(context, StatusBarReceiver.class);
        mPlayPauseIntent.setAction("play_pause");
        int id = 0;
        // Request codes 0 to 3 here and 4 to 6 in the normal view keep each button's PendingIntent
        // separate, since with FLAG_UPDATE_CURRENT matching intents under one code would share a
        // single PendingIntent.
        PendingIntent mPlayPausePendingIntent = PendingIntent.getBroadcast(context, id,
                mPlayPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The pressed pause drawable marks the playing state and the normal one the paused state.
        views.setImageViewResource(R.id.img_pause, isPlaying ?
                R.drawable.ic_notification_pause_pressed : R.drawable.ic_notification_pause_normal);

        views.setOnClickPendingIntent(R.id.img_pause, mPlayPausePendingIntent);

        //下一首
        Intent mNexIntent = new Intent(context, StatusBarReceiver.class);
        mNexIntent.setAction("next");
        PendingIntent mNextPendingIntent = PendingIntent.getBroadcast(context, 1, mNexIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.img_next, mNextPendingIntent);



        //上一首
        Intent mPreIntent = new Intent(context, StatusBarReceiver.class);
        mPreIntent.setAction("last");
        PendingIntent mPrePendingIntent = PendingIntent.getBroadcast(context, 2, mPreIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.img_pre, mPrePendingIntent);

        //关闭
        Intent mCloseIntent = new Intent(context, StatusBarReceiver.class);
        mCloseIntent.setAction("clear_noificaion");
        PendingIntent mClosePendingIntent = PendingIntent.getBroadcast(context, 3, mCloseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.img_close, mClosePendingIntent);
        return views;
    }

    private static RemoteViews getNormalView(Context context, ThinkMusic music, boolean isPlaying) {
        // The compact layout handles cover and title the same way as the expanded view, but wires
        // only play/pause, next and close, with no last button.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notificartion_normal_view);
        views.setImageViewResource(R.id.img_cover, R.drawable.iv_music_default);
        views.setTextViewText(R.id.tv_music_name, music.title + "");
        if (StringUtils.listIsNotEmpty(music.covers)) {
            new Thread(() -> {
                ImageLoadFresco.Companion.getBitmap(music.covers.get(0).getImage(), context, bitmap -> {
                    try {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            views.setImageViewBitmap(R.id.img_cover, bitmap);
                            if (notification != null && notificationManager != null) {
                                notificationManager.notify(NOTIFICATION_ID, notification);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                });
            }).start();
        }
        Intent mPlayPauseIntent = new Intent(context, StatusBarReceiver.class);
        mPlayPauseIntent.setAction("play_pause");
        int id = 4;
        PendingIntent mPlayPausePendingIntent = PendingIntent.getBroadcast(context, id,
                mPlayPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setImageViewResource(R.id.img_pause, isPlaying ?
                R.drawable.ic_notification_pause_pressed : R.drawable.ic_notification_pause_normal);

        views.setOnClickPendingIntent(R.id.img_pause, mPlayPausePendingIntent);
        //下一首
        Intent mNexIntent = new Intent(context, StatusBarReceiver.class);
        mNexIntent.setAction("next");
        PendingIntent mNextPendingIntent = PendingIntent.getBroadcast(context, 5, mNexIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        views.setOnClickPendingIntent(R.id.img_next, mNextPendingIntent);

        //关闭
        Intent mCloseIntent = new Intent(context, StatusBarReceiver.class);
        mCloseIntent.setAction("clear_noificaion");
        PendingIntent mClosePendingIntent = PendingIntent.getBroadcast(context, 6, mCloseIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        views.setOnClickPendingIntent(R.id.img_close, mClosePendingIntent);
        return views;
    }

    public static void setOtherView(Context context,RemoteViews views,ThinkMusic music,boolean isPlaying){
        views.setTextViewText(R.id.tv_music_name, music.title + "");
        views.setImageViewResource(R.id.img_cover, R.drawable.iv_music_default);
        // Recorded before the load starts, so a newer call for the same views replaces the entry
        // and wins: call with track A, then B, and when A's bitmap arrives get(views) returns B,
        // so A's bitmap is ignored.
        coverMusic.put(views, music);
        if (StringUtils.listIsNotEmpty(music.covers)) {
            new Thread(() -> {
                ImageLoadFresco.Companion.getBitmap(music.covers.get(0).getImage(), context, bitmap -> {
                    // Posts to the main looper so the identity check and setImageViewBitmap run on
                    // the main thread.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        try {
                            // Uses ==, so the check is on the exact ThinkMusic instance, not on an
                            // equal copy.
                            if (coverMusic.get(views) == music && bitmap != null && !bitmap.isRecycled()) {
                                views.setImageViewBitmap(R.id.img_cover, bitmap);
                                if (notification != null && notificationManager != null) {
                                    notificationManager.notify(NOTIFICATION_ID, notification);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    return null;
                });
            }).start();
        }
        views.setImageViewResource(R.id.img_pause, isPlaying ?
                R.drawable.ic_notification_pause_pressed : R.drawable.ic_notification_pause_normal);

    }
}
