package app.login

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.VideoView
import java.io.File
import java.util.concurrent.ExecutorService

/**
 * The login screens' background video when no copy stands in the login folder yet: copies the
 * asset once into the cache (remembered under key), then plays it muted and looping in the given
 * frame over the given colour. Without the asset the frame shows the colour alone.
 */
class LoginVideoLoader(
    private val cache: FileCacheManager,
    private val executor: ExecutorService,
    private val context: Context,
    private val key: String,
    private val assetPath: String
) {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun startPlay(frame: FrameLayout, color: String) {
        frame.setBackgroundColor(Color.parseColor(color))
        executor.execute {
            val path = cachedCopy() ?: return@execute
            mainHandler.post { play(frame, path) }
        }
    }

    private fun cachedCopy(): String? {
        val cached = cache.get(key)
        if (cached != null && File(cached).exists()) {
            return cached
        }
        return try {
            val target = File(context.cacheDir, File(assetPath).name)
            context.assets.open(assetPath).use { input ->
                target.outputStream().use { input.copyTo(it) }
            }
            cache.put(key, target.absolutePath)
            target.absolutePath
        } catch (e: Exception) {
            null
        }
    }

    private fun play(frame: FrameLayout, path: String) {
        val videoView = VideoView(context)
        frame.removeAllViews()
        frame.addView(videoView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        videoView.setVideoPath(path)
        videoView.setOnPreparedListener { player ->
            player.isLooping = true
            player.setVolume(0f, 0f)
        }
        videoView.start()
    }
}
