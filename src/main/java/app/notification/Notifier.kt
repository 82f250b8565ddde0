/*
 * Keeps a single music playback notification for a PlayService. init stores the service, looks up
 * the NotificationManager and registers a StatusBarReceiver. showPlay and showPause go through
 * buildNotification: its first call builds collapsed and expanded RemoteViews plus the
 * Notification and stores them in object fields, and later calls only rewrite those stored views.
 * Cover art is loaded off the main thread by loadIcon, then posted again under the same
 * NOTIFICATION_ID. init must run before the show methods, and clearStaticValue undoes init and
 * drops all cached state so the next build starts fresh.
 */
package app.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Looper
import android.widget.RemoteViews
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import app.health.util.HealthLog
import app.health.util.StringUtils
import app.util2.ActivityTracker
import app.util2.ImageLoadFresco
import com.ixrorel.basic.log.Log
import com.google.gson.Gson
import com.zendemex.health.R
import com.zendemex.health.audio.play.PlayService
import com.zendemex.health.audio.play.StatusBarReceiver
import com.zendemex.health.bean.MusicBean
import com.zendemex.health.handler.GlobalHandler
import com.zendemex.health.ui.music.MusicPlayActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.reflect.Field
import java.util.ArrayList

object Notifier  {
    /**
     * Every startForeground and notify call uses this one id, so each update replaces the earlier
     * notification instead of adding another.
     */
    const val NOTIFICATION_ID = 0x111
    /**
     * Used both to create the channel on Android 8.0 and later and to build the notification
     * there, so the two must match.
     */
    const val NOTIFICATION_CHANNEL_ID = "music"

    /**
     * Set by init and cleared by clearStaticValue; the show methods and clearStaticValue
     * dereference it with !!, so calling them before init or after a clear throws.
     */
    private var playService: PlayService? = null
    @JvmStatic
    fun init(playService: PlayService) {
        Notifier.playService = playService
        notificationManager = playService.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        receiver = StatusBarReceiver()
        val filter = IntentFilter()
        filter.addAction("com.zendemex.health.STATUS_BAR_ACTIONS")
        // The receiver registered here is unregistered in clearStaticValue, so that call has to
        // follow this one on the same service.
        playService.registerReceiver(receiver, filter)
    }

    @JvmStatic
    fun showPlay(musicBean: MusicBean) {
        HealthLog.error("musicEvent", "showPlay--59")
        // Starting foreground with the built notification both posts it and keeps the service in
        // the foreground while music plays.
        playService!!.startForeground(NOTIFICATION_ID, buildNotification(playService!!, musicBean, true))
    }

    @JvmStatic
    fun showPause(musicBean: MusicBean) {
        HealthLog.error("musicEvent", "showPause--65")
        // Passing false leaves the notification posted when the service leaves the foreground; the
        // notify below then replaces it with the paused version.
        playService!!.stopForeground(false)
        notificationManager!!.notify(NOTIFICATION_ID, buildNotification(playService!!, musicBean, false))
    }

    @JvmStatic
    fun cancelAll() {
        // The ?. call does nothing when init has not run or clearStaticValue has already cleared
        // the manager.
        notificationManager?.cancelAll()
    }

    @JvmStatic
    fun clearStaticValue() {
        // Drops any cover-art updates still queued on the handler, so they do not reach views that
        // are released just below.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        playService!!.unregisterReceiver(receiver)
        playService = null
        notificationManager = null
        // With notification null, the next buildNotification takes its first-build branch and
        // creates new views and the channel again.
        notification = null
        normalRemoteViews = null
        bigRemoteViews = null
    }


    private var receiver: StatusBarReceiver? = null
    private var notificationManager: NotificationManager? = null
    /**
     * While this is non-null, buildNotification only rewrites the stored RemoteViews instead of
     * building a new Notification.
     */
    private var notification: Notification? = null
    private var normalRemoteViews: RemoteViews? = null
    private var bigRemoteViews: RemoteViews? = null
    /**
     * 构建通知
     *
     * @param context   上下文
     * @param isPlaying 用于区分播放/暂停
     */
    private fun buildNotification(context: Context, musicBean: MusicBean, isPlaying: Boolean): Notification? {
        ActivityTracker.instance.refresh()
        // 点击跳转播放器界面
        val intent = Intent(context, MusicPlayActivity::class.java)
        intent.putExtra("musicId", musicBean.musicId)

        intent.putExtra("goonPlay", true)
        //标记从通知打开
        intent.putExtra("com.example.music.notification", true)
        intent.action = Intent.ACTION_VIEW
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Request code 10 with FLAG_UPDATE_CURRENT replaces the extras of the existing
        // PendingIntent, so a tap opens the player for the latest musicId.
        val pi = PendingIntent.getActivity(context, 10, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        if (notification == null) {
            normalRemoteViews = getNormalView(context, musicBean, isPlaying)
            bigRemoteViews = getBigContentView(context, musicBean, isPlaying)
            val builder: NotificationCompat.Builder
            //适配 8.0及以上 必须写的代码
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is created before the builder that names it; createMusicChannel uses
                // notificationManager, so init must already have run.
                createMusicChannel()
                builder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
            } else {
                builder = NotificationCompat.Builder(context)
            }
            builder.setContentIntent(pi).setCustomContentView(normalRemoteViews)
                    .setCustomBigContentView(bigRemoteViews)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)).setOngoing(true).setSound(null)
            builder.priority = NotificationCompat.PRIORITY_MAX
            notification = builder.build()

        } else {
            // On later builds only the content intent and the stored views change; the button
            // intents set when the views were first built stay attached.
            notification!!.contentIntent = pi
            setOtherView(bigRemoteViews, musicBean, isPlaying)
            setOtherView(normalRemoteViews, musicBean, isPlaying)
        }
        return notification
    }
    /**
     * Updates an existing layout for a new track: resets the cover to the launcher icon, sets the
     * title, and shows the pressed pause drawable when isPlaying is true or the normal one
     * otherwise. loadIcon may swap in the real cover later, and the caller posts the notification.
     */
    fun setOtherView(remoteViews: RemoteViews?, musicBean: MusicBean, isPlaying: Boolean) {
        remoteViews!!.setImageViewResource(R.id.img_cover, R.mipmap.ic_launcher)
            //音乐名称 副标题
            remoteViews.setTextViewText(R.id.tv_name, musicBean.title + "")
        remoteViews.setImageViewResource(R.id.img_pause, if (isPlaying) R.drawable.ic_notification_pause_pressed else R.drawable.ic_notification_pause_normal)
        loadIcon(remoteViews, musicBean)
    }




    /**
     * Builds the collapsed layout with cover, title, play/pause icon and broadcast intents to
     * StatusBarReceiver for play_pause, next and clear_noificaion, using request codes 4, 5 and 6.
     */
    private fun getNormalView(context: Context, musicBean: MusicBean, isPlaying: Boolean): RemoteViews {
        var remoteViews: RemoteViews? = null
        remoteViews = RemoteViews(context.packageName, R.layout.notificartion_normal_view)
        remoteViews.setImageViewResource(R.id.img_cover, R.mipmap.ic_launcher)
            //音乐名称 副标题
            remoteViews.setTextViewText(R.id.tv_name, musicBean.title + "")
        //设置专辑icon
        loadIcon(remoteViews, musicBean)
        //点击继续播放暂停键
        val intent = Intent(context, StatusBarReceiver::class.java)
        intent.action = "play_pause"
        // Separate request codes give the collapsed and expanded views separate PendingIntents,
        // even for the same action.
        val pendingPlayPause = PendingIntent.getBroadcast(context, 4,
                intent, PendingIntent.FLAG_UPDATE_CURRENT)
        remoteViews.setImageViewResource(R.id.img_pause, if (isPlaying) R.drawable.ic_notification_pause_pressed else R.drawable.ic_notification_pause_normal)
        remoteViews.setOnClickPendingIntent(R.id.img_pause, pendingPlayPause)

        // 设置小通知上的下一曲
        val next = Intent(context, StatusBarReceiver::class.java)
        next.action = "next"
        val pendingNext = PendingIntent.getBroadcast(context, 5,
                next, PendingIntent.FLAG_UPDATE_CURRENT)
        remoteViews.setOnClickPendingIntent(R.id.img_next, pendingNext)

        // 设置小通知上的删除
        val close = Intent(context, StatusBarReceiver::class.java)
        close.action = "clear_noificaion"
        val pendingClose = PendingIntent.getBroadcast(context, 6,
                close, PendingIntent.FLAG_UPDATE_CURRENT)
        remoteViews.setOnClickPendingIntent(R.id.img_close, pendingClose)
        return remoteViews
    }
    /**
     * Builds the expanded layout the same way, with an extra previous-track button whose action is
     * last; its intents use request codes 0 to 3.
     */
    private fun getBigContentView(context: Context, musicBean: MusicBean, isPlaying: Boolean): RemoteViews {
        var remoteViews: RemoteViews? = null
        remoteViews = RemoteViews(context.packageName, R.layout.notificartion_big_view)
        // 设置专辑封面
        remoteViews.setImageViewResource(R.id.img_cover, R.mipmap.ic_launcher)
        //音乐名称 副标题
        remoteViews.setTextViewText(R.id.tv_name, musicBean.title + "")
        //设置专辑icon
        loadIcon(remoteViews, musicBean)
        //点击继续播放暂停键
        val intent = Intent(context, StatusBarReceiver::class.java)
        intent.action = "play_pause"
        val pendingPlayPause = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT)
        remoteViews.setImageViewResource(R.id.img_pause, if (isPlaying) R.drawable.ic_notification_pause_pressed else R.drawable.ic_notification_pause_normal)
        remoteViews.setOnClickPendingIntent(R.id.img_pause, pendingPlayPause)
        // 设置大通知上的下一曲
        val next = Intent(context, StatusBarReceiver::class.java)
        next.action = "next"
        val pendingNext = PendingIntent.getBroadcast(context, 1,
                next, PendingIntent.FLAG_UPDATE_CURRENT)
        remoteViews.setOnClickPendingIntent(R.id.img_next, pendingNext)

        // 上一曲
        val pre = Intent(context, StatusBarReceiver::class.java)
        pre.action = "last"
        val prePlayPause = PendingIntent.getBroadcast(context, 2,
                pre, PendingIntent.FLAG_UPDATE_CURRENT)
        remoteViews.setOnClickPendingIntent(R.id.img_pre, prePlayPause)
        // 设置大通知上的删除
        val close = Intent(context, StatusBarReceiver::class.java)
        close.action = "clear_noificaion"
        val pendingClose = PendingIntent.getBroadcast(context, 3,
                close, PendingIntent.FLAG_UPDATE_CURRENT)
        remoteViews.setOnClickPendingIntent(R.id.img_close, pendingClose)
        return remoteViews
    }
    /**
     * Created lazily on the main looper by loadIcon and released by clearStaticValue.
     */
    private var mHandler: GlobalHandler<Notifier>? = null
    private fun loadIcon(remoteViews: RemoteViews, musicBean: MusicBean) {
        if (mHandler == null) {
            val mainLooper = Looper.getMainLooper()
            mHandler = GlobalHandler(mainLooper, this)
        }
        // GlobalScope.launch runs on the default background dispatcher, so the file decode below
        // does not block the main thread.
        GlobalScope.launch {
            // Both checks end the coroutine and leave the placeholder cover when the cover list is
            // missing or empty.
            if (!StringUtils.isNotEmpty(musicBean.covers)) {
                return@launch
            }
            if (musicBean.covers.isNullOrEmpty()) {
                return@launch
            }
            // Only the first cover is used, and an image value that is empty or the literal text
            // "null" is skipped.
            val bean = musicBean.covers[0]
            bean.image?.let {
                if(it.isNullOrEmpty()||it=="null")
                    return@launch
                // A usable cached path is decoded from disk. A path that is empty or the text
                // "null" instead triggers cacheCover and a fresh fetch through ImageLoadFresco.
                var path = PlayService.getCachedCoverPath(it)

                if(!path.isNullOrEmpty()&&path!="null"){
                    var bitmap = BitmapFactory.decodeFile(path)
                   if(bitmap!=null)
                   // The view update and the repost run on the main thread, and a null result from
                   // decodeFile leaves the placeholder in place.
                   withContext(Dispatchers.Main){
                           removeRemoteViewBitmapCache(remoteViews)
                           remoteViews.setImageViewBitmap(R.id.img_cover, bitmap)
                       // Changing a RemoteViews does not change what is on screen, so the stored
                       // notification is posted again under NOTIFICATION_ID.
                       if (notification != null && notificationManager != null) {
                           notificationManager!!.notify(NOTIFICATION_ID, notification)
                       }
                   }
                }
                if(path.isNullOrEmpty()||path=="null"){
                    PlayService.cacheCover(musicBean)
                    ImageLoadFresco.getBitmap(it){
                        // The fetched bitmap is handed to the main looper through mHandler; once
                        // clearStaticValue has nulled the handler, the update is dropped.
                        mHandler?.post {
                            removeRemoteViewBitmapCache(remoteViews)
                            remoteViews.setImageViewBitmap(R.id.img_cover, it)
                            if (notification != null && notificationManager != null) {
                                notificationManager!!.notify(NOTIFICATION_ID, notification)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses reflection to reach the private bitmap cache of the RemoteViews, recycles every cached
     * Bitmap and empties the list, so a new cover does not pile onto earlier ones inside the
     * views. Any failure, such as a missing field, is caught and logged as JSON, and the caller
     * goes on to set the new bitmap.
     */
    private fun removeRemoteViewBitmapCache(remoteViews: RemoteViews) {
        try {
            val field = remoteViews.javaClass.getDeclaredField("mBitmapCache")
            field.isAccessible = true
            val mBitmapCacheObj = field.get(remoteViews)
            val bitmapListField: Field = mBitmapCacheObj.javaClass.getDeclaredField("mBitmaps")
            bitmapListField.isAccessible = true
            val mBitmaps = bitmapListField.get(mBitmapCacheObj)
            val list = mBitmaps as ArrayList<Bitmap>
            if(list.isNotEmpty()){
                for (bitmap in list) {
                    bitmap.recycle()
                }
                list.clear()
            }
        } catch (e: Throwable) {
            Log.d("musicEvent","清空通知异常---"+Gson().toJson(e))
        }
    }
    /**
     * 创建渠道
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun createMusicChannel() {
        // High importance with lights, vibration and sound turned off, so the channel ranks high
        // but stays silent.
        val importance = NotificationManager.IMPORTANCE_HIGH  //设置为高重要性
        val channel = NotificationChannel(NOTIFICATION_CHANNEL_ID, "音乐", importance)
        channel.description = "音乐播放"
        channel.enableLights(false)
        channel.enableVibration(false)
        channel.vibrationPattern = longArrayOf(0)
        //去除声音提醒
        channel.setSound(null, null)
        // Creating a channel whose id already exists is allowed; Android keeps the user's existing
        // settings for that channel.
        notificationManager!!.createNotificationChannel(channel)
    }

}
