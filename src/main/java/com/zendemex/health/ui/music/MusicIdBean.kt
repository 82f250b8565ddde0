package com.zendemex.health.ui.music

/**
 * A track of a music list kept in MusicState under its list code.
 */
class MusicIdBean(var musicId: String? = null)
