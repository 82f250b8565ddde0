package com.zendemex.health.dialog

import android.content.Context

/** Asks before something is deleted; the right button runs the confirm action. */
open class MusicDeleteDialog @JvmOverloads constructor(
    context: Context,
    message: CharSequence?,
    textSize: Float = 15f
) : ConfirmDialog(context, message) {
    init {
        messageTextSize = textSize
    }

    fun setOnConfirmListener(action: () -> Unit) {
        setRightAction(action)
    }
}
