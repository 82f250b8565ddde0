/*
 * Passes playback events from the player service to two overridable hooks in a subclass. A
 * listener is added in onCreate, but only if the service is alive at that moment. Start and
 * track-change events call startWhatYouWant, stop calls stopWhatYouWant, and all other callbacks
 * are ignored. onDestroy removes the listener under the same key. closeMusic and restoreMusic act
 * on the same shared player.
 */
package com.zendemex.health.base

import android.os.Bundle
import app.notification.PlayerManager
import app.notification.PlaybackCallback
import com.zendemex.health.bean.MusicBean

abstract class MusicObserverActivity : IActivity() {

    fun closeMusic() {
        // Nothing happens when the service is not running.
        if (PlayerManager.getInstance().isServiceAlive) PlayerManager.getInstance().playService.releaseAndStop()
    }

    /** Resumes the music that was paused, if the play service is still there. */
    fun restoreMusic() {
        PlayerManager.getInstance().resume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key is the concrete subclass's simple name, the same string onDestroy uses to remove
        // it. If the service starts only after onCreate, this activity never gets events.
        if (PlayerManager.getInstance().isServiceAlive) PlayerManager.getInstance().playService.addListener(this@MusicObserverActivity.javaClass.simpleName, object : PlaybackCallback {
            override fun onStart() { startWhatYouWant() }
            override fun onStop() { stopWhatYouWant() }
            override fun onMusicChanged(musicBean: MusicBean?) { startWhatYouWant() }
            override fun onCompletion() { }
            override fun onPrepared() { }
            override fun onBufferUpdate(percent: Int) { }
            override fun onProgress(progress: Int) { }
            override fun onTimeUpdate(time: Long) { }
            // Always answers false, whatever the actual player state.
            override fun isPlaying(): Boolean { return false }

        })
    }

    override fun onDestroy() {
        // Removal checks the service again, since it may have stopped after the listener was
        // added.
        if (PlayerManager.getInstance().isServiceAlive) PlayerManager.getInstance().playService.removeListener(this@MusicObserverActivity.javaClass.simpleName)
        super.onDestroy()
    }

    /**
     * Both hooks do nothing by default, so subclasses override only the ones they need.
     */
    open fun startWhatYouWant() { }

    open fun stopWhatYouWant() { }
}
