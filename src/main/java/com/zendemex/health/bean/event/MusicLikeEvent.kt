package com.zendemex.health.bean.event

/**
 * Posted when a piece of music is liked or unliked, or a music page is opened from a tab (type 1);
 * the music lists reload on it.
 */
class MusicLikeEvent(val type: Int = 0, val status: Int = 0, val data: Any? = null)
