package com.zendemex.health.ui.course

/**
 * What CourseMediaPlayService tells the course page that plays through it: prepared, paused, resumed, the position
 * (ms) while playing, buffering (%), completion, an error (MediaPlayer's what and extra), and data of type T.
 */
interface OnMediaPlayListener<T> {
    fun onPrepared()
    fun onPlayerPause()
    fun onPlayerResume()
    fun onPlayProgress(progress: Int)
    fun onBufferingUpdate(progress: Int)
    fun onComplete()
    fun onError(code: Int, extra: Int)
    fun onData(data: T)
}
