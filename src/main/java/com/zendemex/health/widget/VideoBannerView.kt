package com.zendemex.health.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView

/**
 * The doctor page's banner of videos and pictures. The video player is a device that can't be had
 * on the JVM host: this is a plain stand-in that shows the first picture and keeps the player's
 * state (paused, position) without playing.
 */
class VideoBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var consultantName: String? = null
        private set
    var consultantId: String? = null
        private set
    var videoPaused = true
        private set
    var position = 0
        private set
    var images: List<String> = emptyList()
        private set

    fun setConsultant(name: String?, id: String?) {
        consultantName = name
        consultantId = id
    }

    fun setData(videos: Any?, images: List<String>, requestCode: Int, type: Int = 0) {
        this.images = images
        removeAllViews()
        if (images.isNotEmpty() && Fresco.hasBeenInitialized()) {
            addView(SimpleDraweeView(context).apply { setImageURI(images[0]) }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    fun pause() {
        videoPaused = true
    }

    fun setPaused(paused: Boolean) {
        videoPaused = paused
    }

    fun seekTo(position: Int) {
        this.position = position
    }

    fun release() {
        videoPaused = true
        position = 0
    }
}
